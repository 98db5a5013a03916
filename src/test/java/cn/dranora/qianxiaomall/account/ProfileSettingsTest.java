/*
 * Covers the profile editor, the real-name card dialog and the settings screens for a user who is
 * signed in and holds one cart line before MainActivity is built. The Me tab view captured in
 * setUp is read again after other screens finish, so the checks see that fragment update in place.
 * chooseFromGallery plays out by hand the photo round trip between the profile screen,
 * PhotoActivity and the system picker. Results are checked against the server's user fields,
 * uploads and suggestions as well as the texts shown.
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
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.NumberPicker;

import backend.J;
import backend.MallServer;
import backend.Orders;
import cn.dranora.commonlibrary.utils.NetUtils;
import cn.dranora.qianxiaomall.Backend;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.StartApp;
import cn.dranora.qianxiaomall.activity.MainActivity;
import cn.dranora.qianxiaomall.activity.PhotoActivity;
import cn.dranora.qianxiaomall.activity.SettingActivity;
import cn.dranora.qianxiaomall.activity.SuggestionActivity;
import cn.dranora.qianxiaomall.activity.UserInfoActivity;
import cn.dranora.qianxiaomall.activity.WebViewActivity;
import cn.dranora.qianxiaomall.fragment.MeFragmet;
import cn.dranora.qianxiaomall.fragment.ShoppingCarFragmet;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 9 and 10: the profile and the real-name card, the settings (about, suggestion, logout). */
@RunWith(RobolectricTestRunner.class)
public class ProfileSettingsTest {

    /**
     * The common library's right-hand title bar action, which the profile screen uses as its save
     * button.
     */
    private static final int LIB_RIGHT = cn.dranora.commonlibrary.R.id.tv_right;
    private MallServer server;
    private ActivityController<MainActivity> main;
    /**
     * The Me tab view from setUp, reused after other screens finish so its refreshed texts can be
     * read.
     */
    private View me;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Backend.signIn(server, PHONE);
        // One product with quantity 2, so the cart shows one row before logout.
        Orders.of(server).addToCart(PHONE, 1011, 2);
        main = Steps.main();
        me = Steps.tab(main.get(), R.id.ll_me, MeFragmet.class);
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    /** a picture chosen from the gallery for the screen, as PhotoActivity uploads and hands it back */
    private static void chooseFromGallery(Activity screen, byte[] picture) throws Exception {
        click(Steps.latestDialog(), "从相册获取");
        // The screen started PhotoActivity for a result; PhotoActivity is then built with that
        // same intent.
        ShadowActivity.IntentForResult photoIntent = shadowOf(screen).getNextStartedActivityForResult();
        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, photoIntent.intent).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(photo).getNextStartedActivityForResult();
        // PhotoActivity in turn asks the system picker for an image.
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A temporary file holding the bytes plays the picked picture.
        File file = File.createTempFile("picture", ".jpg");
        Files.write(file.toPath(), picture);
        // The pick's result goes back to PhotoActivity, which uploads the file; settle waits for
        // the upload reply.
        shadowOf(photo).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Backend.settle();
        assertTrue(photo.isFinishing());
        // PhotoActivity's result code and intent are handed to the screen as its own result,
        // completing the round trip.
        shadowOf(screen).receiveResult(photoIntent.intent, shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());
    }

    @Test
    public void editTheProfileWithAvatarBirthdayNamesAndSexAndTheMeTabShowsIt() throws Exception {
        click(me, R.id.img_head_icon);
        UserInfoActivity info = open(main.get(), UserInfoActivity.class);
        View form = view(info);
        click(form, R.id.img_head_icon);
        byte[] picture = "a picture".getBytes("UTF-8");
        chooseFromGallery(info, picture);
        click(form, R.id.tv_birth_day);
        // The birthday dialog has separate year, month and day pickers; 1990, 5 and 20 are saved
        // as "1990-05-20".
        View date = Steps.latestDialog();
        ((NumberPicker) date.findViewById(R.id.np_year)).setValue(1990);
        ((NumberPicker) date.findViewById(R.id.np_month)).setValue(5);
        ((NumberPicker) date.findViewById(R.id.np_day)).setValue(20);
        click(date, R.id.tv_confirm);
        type(form, R.id.et_nick_name, "小王");
        type(form, R.id.et_name, "王小明");
        click(form, R.id.tv_sex);
        android.support.v7.app.AlertDialog sex = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListView choices = sex.getListView();
        // Choice 1 confirmed shows 男 and is sent as Sex "1".
        choices.performItemClick(null, 1, 1);
        click(sex.getButton(DialogInterface.BUTTON_POSITIVE), "确定");
        assertEquals("男", text(form, R.id.tv_sex));
        // a sex tapped and then cancelled is not saved
        click(form, R.id.tv_sex);
        sex = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Choice 2 is tapped and then cancelled, which must leave the earlier choice in place.
        sex.getListView().performItemClick(null, 2, 2);
        click(sex.getButton(DialogInterface.BUTTON_NEGATIVE), "取消");
        assertEquals("男", text(form, R.id.tv_sex));
        click(form, LIB_RIGHT);

        assertEquals("修改成功", toast());
        assertTrue(info.isFinishing());
        J user = server.user(PHONE);
        String avatar = user.s("Avatar");
        // The last path segment of the avatar URL is the key of the stored upload, whose bytes
        // must equal those picked.
        assertArrayEquals(picture, server.db.uploads.get(avatar.substring(avatar.lastIndexOf('/') + 1)));
        assertEquals("1990-05-20", user.s("BirthDate"));
        assertEquals("小王 王小明 1", user.s("NickName") + " " + user.s("UserName") + " " + user.s("Sex"));
        Steps.back(main);
        assertEquals("王小明", text(me, R.id.tv_name));
    }

    @Test
    public void theRealNameCardFromTheMeTabMakesAVipMember() throws Exception {
        // A common member is offered the card, so the link is shown.
        assertTrue(shown(me, R.id.tv_to_vip));
        click(me, R.id.tv_to_vip);
        AlertDialog card = ShadowAlertDialog.getLatestAlertDialog();
        // The card number goes into the dialog's et field.
        type(view(card), R.id.et, "VIP0009");
        click(card.getButton(DialogInterface.BUTTON_POSITIVE), "确定");

        assertEquals("激活成功", toast());
        assertEquals("VIP0009", server.user(PHONE).s("CardNO"));
        // The Me tab updates in place to a VIP member and hides the offer, without leaving the
        // screen.
        assertEquals("VIP会员>", text(me, R.id.tv_status));
        assertFalse(shown(me, R.id.tv_to_vip));
    }

    @Test
    public void profileAndCardRefuseEmptyNamesAndACardInUse() throws Exception {
        // Another account already owns VIP0009, so activating it here is refused.
        server.account("13800000009", "123456");
        server.user("13800000009").put("CardNO", "VIP0009");
        click(me, R.id.tv_to_vip);
        AlertDialog card = ShadowAlertDialog.getLatestAlertDialog();
        // An empty card number is refused in the app before any request.
        click(card.getButton(DialogInterface.BUTTON_POSITIVE), "确定");
        assertEquals("vip卡号不能为空", toast());
        click(me, R.id.tv_to_vip);
        card = ShadowAlertDialog.getLatestAlertDialog();
        type(view(card), R.id.et, "VIP0009");
        click(card.getButton(DialogInterface.BUTTON_POSITIVE), "确定");
        assertEquals("该VIP卡号已被使用", toast());
        // Neither refused attempt changed the member status.
        assertEquals("普通会员>", text(me, R.id.tv_status));

        click(me, R.id.img_head_icon);
        UserInfoActivity info = open(main.get(), UserInfoActivity.class);
        // The nickname is checked before the name, so each empty field is refused in turn and
        // nothing is saved.
        type(view(info), R.id.et_nick_name, "");
        click(view(info), LIB_RIGHT);
        assertEquals("请输入昵称", toast());
        type(view(info), R.id.et_nick_name, "小王");
        click(view(info), LIB_RIGHT);
        assertEquals("请输入姓名", toast());
        assertFalse(info.isFinishing());
    }

    private SettingActivity settings() throws Exception {
        click(me, R.id.img_setting);
        return open(main.get(), SettingActivity.class);
    }

    @Test
    public void settingsOpenTheAboutPageInTheWebView() throws Exception {
        SettingActivity settings = settings();
        click(view(settings), R.id.ll_about_we);
        WebViewActivity web = open(settings, WebViewActivity.class);

        // The title passed in the intent is shown on the common title bar.
        assertEquals(web.getIntent().getStringExtra("title"), text(view(web), cn.dranora.commonlibrary.R.id.lib_tv_title));
        assertEquals(NetUtils.ABOUT_QIANXIAO, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void settingsSendASuggestionButNotAnEmptyOne() throws Exception {
        SettingActivity settings = settings();
        click(view(settings), R.id.ll_suggestion);
        SuggestionActivity suggestion = open(settings, SuggestionActivity.class);
        click(view(suggestion), R.id.btn_submit);
        assertEquals("请输入您的意见或建议", toast());
        type(view(suggestion), R.id.et_content, "希望多些文具");
        click(view(suggestion), R.id.btn_submit);

        assertEquals("提交成功，感谢您的反馈", toast());
        assertTrue(suggestion.isFinishing());
        // The server records each suggestion with the sender's user ID.
        J sent = Orders.of(server).suggestions.get(0);
        assertEquals("希望多些文具 " + server.user(PHONE).s("ID"), sent.s("Content") + " " + sent.s("UserID"));
    }

    @Test
    public void logoutTurnsTheMeAndCartTabsBackToLoggedOut() throws Exception {
        // The cart tab is opened first, so its view exists and holds the seeded line before
        // logout.
        View cart = Steps.tab(main.get(), R.id.ll_shopping_car, ShoppingCarFragmet.class);
        assertEquals(1, ((ListView) cart.findViewById(R.id.listview)).getAdapter().getCount());
        // The Me tab is shown again so its settings icon can be tapped; this replaces the view
        // captured in setUp.
        me = Steps.tab(main.get(), R.id.ll_me, MeFragmet.class);
        SettingActivity settings = settings();
        click(view(settings), R.id.btn_login_out);

        assertTrue(settings.isFinishing());
        // The cart tab resets without being opened again: no rows, no edit action, and a total of
        // ￥0.0.
        assertTrue(shown(cart, R.id.ll_no_login));
        assertEquals(0, ((ListView) cart.findViewById(R.id.listview)).getAdapter().getCount());
        assertFalse(shown(cart, R.id.tv_edit));
        assertEquals("￥0.0", text(cart, R.id.tv_total));
        Steps.back(main);
        // Back on MainActivity, the Me tab offers login, hides the status row, and the cart badge
        // is 0.
        assertEquals("登录/注册", text(me, R.id.tv_name));
        assertFalse(shown(me, R.id.rl_status));
        assertEquals(0, StartApp.cartBadge(main.get()));
    }
}
