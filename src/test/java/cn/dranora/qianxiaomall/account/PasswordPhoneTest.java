/*
 * Covers resetting a forgotten password from the login screen, changing the password, and changing
 * the phone against a backend started for each test. Changing the password and the phone begins
 * from account management, opened for a user that Backend.signIn registers with password "123456"
 * and saves as the app's session before MainActivity is built. Each test compares toasts and
 * finished screens with the password or phone the server now holds, and with what a later login
 * accepts.
 */
package cn.dranora.qianxiaomall.account;

import static cn.dranora.qianxiaomall.Backend.text;
import static cn.dranora.qianxiaomall.account.Steps.PHONE;
import static cn.dranora.qianxiaomall.account.Steps.click;
import static cn.dranora.qianxiaomall.account.Steps.open;
import static cn.dranora.qianxiaomall.account.Steps.smsCode;
import static cn.dranora.qianxiaomall.account.Steps.toast;
import static cn.dranora.qianxiaomall.account.Steps.type;
import static cn.dranora.qianxiaomall.account.Steps.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import backend.MallServer;
import cn.dranora.qianxiaomall.Backend;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.activity.AccountManageActivity;
import cn.dranora.qianxiaomall.activity.FindPwdActivity;
import cn.dranora.qianxiaomall.activity.LoginActivity;
import cn.dranora.qianxiaomall.activity.MainActivity;
import cn.dranora.qianxiaomall.activity.ModifyPhoneActivity;
import cn.dranora.qianxiaomall.activity.ModifyPwdActivity;
import cn.dranora.qianxiaomall.fragment.MeFragmet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 6, 7 and 8: find password, modify password, modify phone. */
@RunWith(RobolectricTestRunner.class)
public class PasswordPhoneTest {

    /**
     * The phone the user moves to; once masked it shows as 139****0002.
     */
    private static final String NEW_PHONE = "13900000002";
    private MallServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    /**
     * The server keeps passwords keyed by user ID; this throws if no user has this phone, since
     * server.user gives null then.
     */
    private String password(String phone) {
        return server.db.passwords.get(server.user(phone).l("ID"));
    }

    /** a logged-in user's account management screen, from the Me tab */
    private AccountManageActivity accountManage() throws Exception {
        // The session is saved before MainActivity is built, so the Me tab starts logged in.
        Backend.signIn(server, PHONE);
        MainActivity main = Steps.main().get();
        click(Steps.tab(main, R.id.ll_me, MeFragmet.class), R.id.tv_account_manage);
        return open(main, AccountManageActivity.class);
    }

    /**
     * Types both fields and taps login on the given screen; the caller checks the toast.
     */
    private static void login(LoginActivity login, String phone, String pwd) throws Exception {
        type(view(login), R.id.et_phone, phone);
        type(view(login), R.id.et_pwd, pwd);
        click(view(login), R.id.btn_login);
    }

    @Test
    public void findPasswordFromTheLoginScreenThenLoginWithTheNewOne() throws Exception {
        server.account(PHONE, "123456");
        LoginActivity login = Steps.loginFromMeTab(Steps.main().get());
        click(view(login), R.id.tv_find_pwd);
        FindPwdActivity find = open(login, FindPwdActivity.class);
        type(view(find), R.id.et_phone, PHONE);
        smsCode(server, view(find), PHONE);
        type(view(find), R.id.et_pwd, "newpwd");
        type(view(find), R.id.et_pwd_again, "newpwd");
        click(view(find), R.id.btn_submit);

        assertEquals("密码重置成功", toast());
        assertTrue(find.isFinishing());
        assertEquals("newpwd", password(PHONE));
        // The login screen left open behind FindPwdActivity now accepts the new password.
        login(login, PHONE, "newpwd");
        assertEquals("登录成功", toast());
    }

    @Test
    public void findPasswordRefusesAnUnknownPhoneAndMismatchedPasswords() throws Exception {
        // Built on its own, without an account; settle lets its startup requests come back before
        // typing.
        FindPwdActivity find = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
        Backend.settle();
        type(view(find), R.id.et_phone, PHONE);
        smsCode(server, view(find), PHONE);
        // The server refuses to send a code to a phone that has no account.
        assertEquals("该手机号未注册", toast());

        // Any code will do here, because the mismatch of the two passwords is refused first.
        type(view(find), R.id.et_msg_code, "123456");
        type(view(find), R.id.et_pwd, "newpwd");
        type(view(find), R.id.et_pwd_again, "newpwe");
        click(view(find), R.id.btn_submit);
        assertEquals("两次输入密码不一致", toast());
        // After a mismatch both password fields are emptied.
        assertEquals("", text(view(find), R.id.et_pwd) + text(view(find), R.id.et_pwd_again));
        assertFalse(find.isFinishing());
    }

    @Test
    public void modifyPasswordWithTheSmsCodeSentToTheUsersPhone() throws Exception {
        AccountManageActivity account = accountManage();
        click(view(account), R.id.ll_modify_pwd);
        ModifyPwdActivity modify = open(account, ModifyPwdActivity.class);
        // The screen shows the session's phone masked, the one that receives the code.
        assertEquals("138****0001", text(view(modify), R.id.tv_phone));
        smsCode(server, view(modify), PHONE);
        type(view(modify), R.id.et_pwd, "newpwd");
        type(view(modify), R.id.et_pwd_again, "newpwd");
        click(view(modify), R.id.btn_submit);

        assertEquals("密码修改成功", toast());
        assertTrue(modify.isFinishing());
        assertEquals("newpwd", password(PHONE));
    }

    @Test
    public void modifyPhoneThenLoginWithTheNewPhone() throws Exception {
        AccountManageActivity account = accountManage();
        click(view(account), R.id.ll_modify_phone);
        ModifyPhoneActivity modify = open(account, ModifyPhoneActivity.class);
        // The current password is the one Backend.signIn registered.
        type(view(modify), R.id.et_pwd, "123456");
        type(view(modify), R.id.et_phone, NEW_PHONE);
        smsCode(server, view(modify), NEW_PHONE);
        click(view(modify), R.id.btn_submit);

        assertEquals("修改成功", toast());
        assertTrue(modify.isFinishing());
        // The account moved to the new phone: the old phone finds no user.
        assertNull(server.user(PHONE));
        // 修改密码 now sends its code to the new phone
        assertEquals("139****0002", text(view(Robolectric.buildActivity(ModifyPwdActivity.class).setup().get()), R.id.tv_phone));
        // A fresh login screen proves that the server now knows the account by the new phone.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login(login, NEW_PHONE, "123456");
        assertEquals("登录成功", toast());
        assertTrue(login.isFinishing());
    }

    @Test
    public void modifyPhoneAndPasswordRefuseEmptyFieldsAWrongPasswordAndAWrongSmsCode() throws Exception {
        AccountManageActivity account = accountManage();
        click(view(account), R.id.ll_modify_phone);
        ModifyPhoneActivity phone = open(account, ModifyPhoneActivity.class);
        // With nothing typed, the password is the first field asked for.
        click(view(phone), R.id.btn_submit);
        assertEquals("请输入密码", toast());
        type(view(phone), R.id.et_pwd, "654321");
        type(view(phone), R.id.et_phone, NEW_PHONE);
        smsCode(server, view(phone), NEW_PHONE);
        click(view(phone), R.id.btn_submit);
        // A wrong current password is refused even with a good code, and no user appears at the
        // new phone.
        assertEquals("密码错误", toast());
        assertNull(server.user(NEW_PHONE));

        click(view(account), R.id.ll_modify_pwd);
        ModifyPwdActivity pwd = open(account, ModifyPwdActivity.class);
        // A real code is sent first and then replaced by a wrong one, so the refusal comes from
        // the code check alone.
        smsCode(server, view(pwd), PHONE);
        type(view(pwd), R.id.et_msg_code, "9" + server.lastSms(PHONE));
        type(view(pwd), R.id.et_pwd, "newpwd");
        type(view(pwd), R.id.et_pwd_again, "newpwd");
        click(view(pwd), R.id.btn_submit);
        assertEquals("短信验证码错误", toast());
        // The password stays the one Backend.signIn registered.
        assertEquals("123456", password(PHONE));
    }
}
