/*
 * Drives registration, phone login and third-party login through the app's own screens against a
 * backend started fresh for each test. It then checks both the server's records (users, passwords,
 * card numbers) and what the app shows and saves. Each test starts on MainActivity from
 * Steps.main. The helpers reach the login screen from the Me tab, fill the register form, and
 * return to MainActivity so its Me tab is read after the other screen finishes. Server data such
 * as an account, a balance or a cart line is seeded before the UI acts, so the app's requests find
 * it.
 */
package cn.dranora.qianxiaomall.account;

import static cn.dranora.qianxiaomall.Backend.text;
import static cn.dranora.qianxiaomall.account.Steps.PHONE;
import static cn.dranora.qianxiaomall.account.Steps.click;
import static cn.dranora.qianxiaomall.account.Steps.open;
import static cn.dranora.qianxiaomall.account.Steps.shown;
import static cn.dranora.qianxiaomall.account.Steps.toast;
import static cn.dranora.qianxiaomall.account.Steps.type;
import static cn.dranora.qianxiaomall.account.Steps.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import backend.J;
import backend.MallServer;
import backend.Orders;
import cn.dranora.commonlibrary.utils.SPUtils;
import cn.dranora.qianxiaomall.Backend;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.StartApp;
import cn.dranora.qianxiaomall.activity.LoginActivity;
import cn.dranora.qianxiaomall.activity.MainActivity;
import cn.dranora.qianxiaomall.activity.ModifyPwdActivity;
import cn.dranora.qianxiaomall.activity.RegisterActivity;
import cn.dranora.qianxiaomall.fragment.CommonRegisterFragment;
import cn.dranora.qianxiaomall.fragment.MeFragmet;
import cn.dranora.qianxiaomall.fragment.ShoppingCarFragmet;
import cn.dranora.qianxiaomall.fragment.VipRegisterFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Jobs 3, 4 and 5: register (common and VIP), login from the Me tab and the cart, third-party login. */
@RunWith(RobolectricTestRunner.class)
public class LoginRegisterTest {

    /**
     * One server per test, so accounts and codes never carry over between tests.
     */
    private MallServer server;
    /**
     * MainActivity's controller is kept so Steps.back can bring the test back to it; main.get()
     * gives the activity for tabs and the cart badge.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        // Backend.start runs before MainActivity is built, so the proxy settings already point at
        // this server and FragmentFactory's cached tabs are cleared, which gives each test new tab
        // fragments.
        server = Backend.start();
        main = Steps.main();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    private LoginActivity loginFromMeTab() throws Exception {
        return Steps.loginFromMeTab(main.get());
    }

    /** the register screen from the login screen, its form filled for phone (with a good SMS code) */
    private RegisterActivity registerForm(boolean vip, String phone) throws Exception {
        // Registration is reached the way a user reaches it, through the login screen opened from
        // the Me tab.
        LoginActivity login = loginFromMeTab();
        click(view(login), R.id.tv_register);
        RegisterActivity register = open(login, RegisterActivity.class);
        // The VIP form is the one shown first; the common form needs a tap on its tab.
        if (!vip) {
            click(view(register), R.id.tv_common_register);
        }
        // Fields are looked up inside the chosen fragment's view, because both forms reuse the
        // same ids such as et_phone and et_pwd.
        View form = Backend.fragmentView(register, vip ? VipRegisterFragment.class : CommonRegisterFragment.class);
        type(form, R.id.et_phone, phone);
        // The SMS code must be requested for the same phone typed above, or the register request
        // is refused.
        Steps.smsCode(server, form, phone);
        type(form, R.id.et_pwd, "abc123");
        type(form, R.id.et_pwd_again, "abc123");
        // Only the VIP form has card number, school and name fields; the card number is later
        // checked against the server's CardNO.
        if (vip) {
            type(form, R.id.et_vip_card_number, "VIP0001");
            type(form, R.id.et_school, "第一中学");
            type(form, R.id.et_name, "张三");
        }
        ((CheckBox) register.findViewById(R.id.cb_agreement)).setChecked(true);
        // The agreement box is ticked, so the tests that tap register reach the server and are not
        // stopped by the app first.
        return register;
    }

    /** the Me tab once back on MainActivity */
    private View meTab() throws Exception {
        // Steps.back returns to MainActivity first, so the Me tab is read after it resumes with
        // the new session.
        Steps.back(main);
        return Steps.tab(main.get(), R.id.ll_me, MeFragmet.class);
    }

    /** the session dropped (as logging out in the settings does) and MainActivity shown again */
    private void loggedOut() throws Exception {
        // Only the token is cleared; the saved user and phone stay, which is enough for the Me tab
        // to show a logged-out state here.
        SPUtils.newIntance(main.get()).clearToken();
        Steps.back(main);
    }

    @Test
    public void registerCommonWithImageAndSmsCodeLogsIn() throws Exception {
        RegisterActivity register = registerForm(false, PHONE);
        click(view(register), R.id.btn_register);

        assertEquals("注册成功", toast());
        assertTrue(register.isFinishing());
        J user = server.user(PHONE);
        // The server keeps passwords apart from users, keyed by the user's ID.
        assertEquals("abc123", server.db.passwords.get(user.l("ID")));
        // The app must have saved the very token the server issued to the new user, which shows
        // the registration also logged in.
        assertEquals(user.s("Token"), SPUtils.newIntance(register).getToken());
        assertEquals("普通会员>", text(meTab(), R.id.tv_status));
        // 修改密码 sends its code to the phone kept at login
        assertEquals("138****0001", text(view(Robolectric.buildActivity(ModifyPwdActivity.class).setup().get()), R.id.tv_phone));
    }

    @Test
    public void registerVipKeepsCardAndSchoolAndLogsIn() throws Exception {
        RegisterActivity register = registerForm(true, PHONE);
        click(view(register), R.id.btn_register);

        assertTrue(register.isFinishing());
        assertEquals("VIP0001", server.user(PHONE).s("CardNO"));
        assertEquals("第一中学", server.user(PHONE).s("Schools"));
        View me = meTab();
        assertEquals("张三", text(me, R.id.tv_name));
        assertEquals("VIP会员>", text(me, R.id.tv_status));
        // A VIP member gets no offer to become one, so the upgrade link is hidden.
        assertFalse(shown(me, R.id.tv_to_vip));
    }

    @Test
    public void registerRefusesAWrongImageCodeAWrongSmsCodeAndAUsedCard() throws Exception {
        // A second account already owns VIP0001, so the card typed in the form is in use.
        server.account("13800000009", "123456");
        server.user("13800000009").put("CardNO", "VIP0001");
        RegisterActivity register = registerForm(true, PHONE);
        View form = Backend.fragmentView(register, VipRegisterFragment.class);
        // Refreshing the image code and typing "x" makes the request for an SMS code fail on the
        // image check.
        click(form, R.id.img_photo_code);
        type(form, R.id.et_img_code, "x");
        click(form, R.id.tv_get_code);
        assertEquals("图形验证码错误", toast());

        // The attempts fix one field at a time. Each toast therefore names the check reached next:
        // the card first, then the SMS code, then the password match.
        click(view(register), R.id.btn_register);
        assertEquals("该VIP卡号已被使用", toast());
        type(form, R.id.et_vip_card_number, "VIP0002");
        // Putting "9" in front makes the code differ from the last one the server sent to this
        // phone.
        type(form, R.id.et_msg_code, "9" + server.lastSms(PHONE));
        click(view(register), R.id.btn_register);
        assertEquals("短信验证码错误", toast());
        type(form, R.id.et_pwd_again, "abc124");
        click(view(register), R.id.btn_register);
        assertEquals("两次输入密码不一致", toast());
        assertFalse(register.isFinishing());
        // None of the refused attempts left a user behind on the server.
        assertNull(server.user(PHONE));
    }

    @Test
    public void loginFromTheMeTabShowsTheServersAccount() throws Exception {
        server.account(PHONE, "123456");
        // The balance lives in the server's Orders data and comes back in the login reply; the Me
        // tab shows 12.5 as tv_yue.
        Orders.of(server).setBalance(PHONE, 12.5);
        LoginActivity login = loginFromMeTab();
        type(view(login), R.id.et_phone, PHONE);
        type(view(login), R.id.et_pwd, "123456");
        click(view(login), R.id.btn_login);

        assertEquals("登录成功", toast());
        assertTrue(login.isFinishing());
        View me = meTab();
        assertEquals("普通会员>", text(me, R.id.tv_status));
        assertEquals("12.5", text(me, R.id.tv_yue));
    }

    @Test
    public void loginFromTheCartsGoLoginShowsTheCart() throws Exception {
        server.account(PHONE, "123456");
        // Product 1011 with quantity 2: the cart list then has one row, while the badge counts
        // quantity and shows 2.
        Orders.of(server).addToCart(PHONE, 1011, 2);
        // The cart tab is opened before login and its view kept, so the later checks show the same
        // fragment refreshing after LoginActivity finishes.
        View cart = Steps.tab(main.get(), R.id.ll_shopping_car, ShoppingCarFragmet.class);
        assertTrue(shown(cart, R.id.ll_no_login));
        click(cart, R.id.tv_login);
        LoginActivity login = open(main.get(), LoginActivity.class);
        type(view(login), R.id.et_phone, PHONE);
        type(view(login), R.id.et_pwd, "123456");
        click(view(login), R.id.btn_login);

        assertTrue(login.isFinishing());
        assertFalse(shown(cart, R.id.ll_no_login));
        assertTrue(shown(cart, R.id.tv_edit));
        assertEquals(1, ((ListView) cart.findViewById(R.id.listview)).getAdapter().getCount());
        Steps.back(main);
        assertEquals(2, StartApp.cartBadge(main.get()));
    }

    @Test
    public void loginRefusesEmptyFieldsAndShowsTheServersMsgForAWrongPassword() throws Exception {
        server.account(PHONE, "123456");
        LoginActivity login = loginFromMeTab();
        // Empty fields are refused in the app, phone before password, before any request is sent.
        click(view(login), R.id.btn_login);
        assertEquals("请输入手机号码", toast());
        type(view(login), R.id.et_phone, PHONE);
        click(view(login), R.id.btn_login);
        assertEquals("请输入密码", toast());
        type(view(login), R.id.et_pwd, "654321");
        click(view(login), R.id.btn_login);

        assertEquals("密码错误", toast());
        assertFalse(login.isFinishing());
        // No token was saved after the refused login.
        assertEquals("", SPUtils.newIntance(login).getToken());
    }

    @Test
    public void thirdPartyLoginBindsAPhoneTheFirstTimeAndGoesStraightInTheSecond() throws Exception {
        LoginActivity login = loginFromMeTab();
        click(view(login), R.id.iv_qq);
        // The first QQ login has no account yet, so a dialog asks for a phone to bind.
        View bind = Steps.latestDialog();
        type(bind, R.id.et_phone, PHONE);
        Steps.smsCode(server, bind, PHONE);
        click(bind, R.id.tv_bind_phone);

        assertTrue(login.isFinishing());
        // The bound account takes its nickname from the third-party platform.
        assertEquals("QQ用户", server.user(PHONE).s("NickName"));
        assertEquals(server.user(PHONE).s("Token"), SPUtils.newIntance(login).getToken());
        assertEquals("普通会员>", text(meTab(), R.id.tv_status));

        loggedOut();
        LoginActivity again = loginFromMeTab();
        // The second QQ login finds the account already bound and finishes the screen at once,
        // with no dialog.
        click(view(again), R.id.iv_qq);
        assertTrue(again.isFinishing());
        // The token matches the same bound user, so no second account was made.
        assertEquals(server.user(PHONE).s("Token"), SPUtils.newIntance(login).getToken());
    }

    @Test
    public void thirdPartyLoginMaySkipBindingForWechatAndWeibo() throws Exception {
        // Each round starts logged out, because the previous round left the app signed in.
        for (int icon : new int[]{R.id.iv_wx, R.id.iv_sina}) {
            loggedOut();
            LoginActivity login = loginFromMeTab();
            click(view(login), icon);
            // Tapping tv_login in the dialog skips binding a phone and still logs in.
            click(Steps.latestDialog(), R.id.tv_login);
            assertTrue(login.isFinishing());
            assertEquals("普通会员>", text(meTab(), R.id.tv_status));
        }
        // The expected text holds no phone, so both accounts were created unbound; it lists
        // WeChat's account before Weibo's, in the order the loop logged in.
        StringBuilder names = new StringBuilder();
        for (J u : server.db.users.values()) {
            names.append(u.s("NickName")).append(u.s("Phone")).append(' ');
        }
        assertEquals("Wechat用户 SinaWeibo用户 ", names.toString());
    }
}
