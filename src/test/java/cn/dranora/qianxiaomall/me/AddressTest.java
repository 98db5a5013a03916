/*
 * Drives the address screens reached from the Me tab. It fills the new-address form, picks a
 * region level by level in the picker dialog, and checks toasts, list rows and default ticks.
 * Tests set up state with direct server calls, through address and call, and then check both what
 * the list shows and what the server stored. Flow's back resumes the list screen so it reloads,
 * and pull refreshes it or loads its next page. The checkout test gives the chosen address back to
 * the confirm screen by passing the chooser's result intent to receiveResult by hand.
 */
package cn.dranora.qianxiaomall.me;

import static cn.dranora.qianxiaomall.Backend.row;
import static cn.dranora.qianxiaomall.Backend.tapRow;
import static cn.dranora.qianxiaomall.StartApp.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.ListView;

import backend.J;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.activity.AddressManagerActivity;
import cn.dranora.qianxiaomall.activity.ConfirmOrderActivity;
import cn.dranora.qianxiaomall.activity.NewAddressActivity;
import cn.dranora.qianxiaomall.dialog.CheckAddressTypesDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AddressTest extends Flow {

    /** Me tab → account management → address management */
    AddressManagerActivity addressList() throws Exception {
        // The inner open builds the account screen from the Me tab, and the outer one builds the
        // address list from it; each waits for that screen's requests through next.
        return open(open(meTab(), R.id.tv_account_manage), R.id.ll_address_manage);
    }

    /** taps, level by level, the named rows of the region picker */
    static void pick(String... names) throws Exception {
        for (String name : names) {
            // The list view is fetched again for each name, so every search runs over the rows
            // shown after the previous level's tap.
            ListView rows = (ListView) dialog(CheckAddressTypesDialog.class).findViewById(R.id.check_goods_type_listview);
            int i = 0;
            // The first row whose texts include the name is the one tapped, so a name must not
            // also appear inside an earlier row of the same level.
            while (!row(rows, i).contains(name)) {
                i++;
            }
            tapRow(rows, i);
        }
    }

    /** the default mark of each row (the filled tick) */
    static List<Boolean> defaults(Activity a) {
        List<Boolean> marks = new ArrayList<>();
        for (int i = 0; i < list(a).getCount(); i++) {
            // A row counts as default only if its tick drawable was created from R.mipmap.dui; any
            // other image gives false.
            marks.add(shadowOf(((ImageView) inRow(list(a), i, R.id.iv_default)).getDrawable()).getCreatedFromResId() == R.mipmap.dui);
        }
        return marks;
    }

    @Test
    public void addThroughTheRegionPickerThenEditAndChangeTheRegion() throws Exception {
        AddressManagerActivity addresses = addressList();
        NewAddressActivity form = open(addresses, R.id.btn_add_address);
        type(form, R.id.et_name, "张三");
        type(form, R.id.et_tel, "13900000000");
        type(form, R.id.et_addr, "天河路1号");
        click(form, R.id.et_diqu);
        // Three levels: province, city, then district.
        pick("广东省", "深圳市", "南山区");
        click(form, R.id.tv_right);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        // Resuming the list makes it reload, so the new row appears.
        back(addresses);
        // The third text joins province, city, district and street with no separator.
        assertEquals(Arrays.asList("张三", "13900000000", "广东省深圳市南山区天河路1号"), row(list(addresses), 0).subList(0, 3));
        // The only address becomes the default.
        assertEquals(Arrays.asList(true), defaults(addresses));

        // The edit view comes from a freshly drawn row, and its click handler starts the form that
        // next then builds.
        inRow(list(addresses), 0, R.id.ll_edit).performClick();
        NewAddressActivity edit = next(addresses);
        assertTrue(texts(edit).containsAll(Arrays.asList("编辑收货地址", "张三", "13900000000", "广东省深圳市南山区", "天河路1号")));
        type(edit, R.id.et_name, "李四");
        // a new province and city without a district leave no region to save
        click(edit, R.id.et_diqu);
        // Clicking tv1 first lets picking start again from the province level, as the following
        // pick shows.
        click(dialog(CheckAddressTypesDialog.class).findViewById(R.id.tv1));
        pick("浙江省", "杭州市");
        // Cancelling leaves only a province and a city chosen.
        dialog(CheckAddressTypesDialog.class).cancel();
        click(edit, R.id.tv_right);
        assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());
        click(edit, R.id.et_diqu);
        click(dialog(CheckAddressTypesDialog.class).findViewById(R.id.tv1));
        // Two taps are enough here, because the saved record below repeats the same name as both
        // province and city.
        pick("北京市", "朝阳区");
        click(edit, R.id.tv_right);
        back(addresses);

        // The stored record shows that the edit changed the existing address rather than adding a
        // second one.
        J saved = (J) ((List<?>) call("/Api/UserAddress/List")).get(0);
        assertEquals(Arrays.asList("李四", "北京市", "北京市", "朝阳区", "天河路1号"),
                Arrays.asList(saved.s("Reciever"), saved.s("ProvinceName"), saved.s("CityName"), saved.s("CountyName"), saved.s("Address")));
        assertEquals(1, list(addresses).getCount());
        assertEquals(Arrays.asList("李四", "13900000000", "北京市北京市朝阳区天河路1号"), row(list(addresses), 0).subList(0, 3));
    }

    @Test
    public void saveRefusesAFormWithoutRegionOrWithABadPhone() throws Exception {
        NewAddressActivity form = open(addressList(), R.id.btn_add_address);
        type(form, R.id.et_name, "张三");
        // Seven digits, too short for a phone number.
        type(form, R.id.et_tel, "1390000");
        type(form, R.id.et_addr, "天河路1号");
        click(form, R.id.tv_right);
        // The missing region is reported first, even though the phone is also bad.
        assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());

        click(form, R.id.et_diqu);
        pick("浙江省", "杭州市", "西湖区");
        click(form, R.id.tv_right);

        // Only once a region is chosen does the phone check show, and the form stays open.
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        // Neither refused save reached the server.
        assertEquals(0, ((List<?>) call("/Api/UserAddress/List")).size());
    }

    /** the first address is the default; a tapped tick moves it; deleting the default passes it to the next one */
    @Test
    public void defaultFollowsTheTappedTickAndPassesOnWhenTheDefaultIsDeleted() throws Exception {
        // Three addresses saved in order, so the first of them is the default.
        address("甲");
        address("乙");
        address("丙");
        AddressManagerActivity addresses = addressList();
        assertEquals(Arrays.asList(true, false, false), defaults(addresses));

        // Tapping the third row's tick moves the default there, and the server agrees.
        click(inRow(list(addresses), 2, R.id.iv_default));
        assertEquals(Arrays.asList(false, false, true), defaults(addresses));
        assertEquals("丙", ((J) call("/Api/UserAddress/GetDefault/")).s("Reciever"));

        // Deleting the default row drops it from the list straight away.
        click(inRow(list(addresses), 2, R.id.ll_del));
        assertEquals(2, list(addresses).getCount());
        // After the reload the first remaining address, 甲, holds the default.
        back(addresses);
        assertEquals("甲", row(list(addresses), 0).get(0));
        assertEquals(Arrays.asList(true, false), defaults(addresses));
    }

    @Test
    public void listLoadsTenAtATimeUntilTheEnd() throws Exception {
        // Opened while the server has no addresses, so the first load is empty.
        AddressManagerActivity addresses = addressList();
        // added meanwhile (on another device): a refresh after the empty first load shows them
        for (int i = 1; i <= 13; i++) {
            address("收货人" + i);
        }
        // A refresh loads only the first page: 10 of the 13.
        pull(addresses, false);
        assertEquals(10, list(addresses).getCount());
        // a next page that failed is asked for again
        server.answerOnce("/Api/UserAddress/List", new MockResponse().setResponseCode(500));
        pull(addresses, true);
        assertEquals("加载更多失败", ShadowToast.getTextOfLatestToast());

        // The retry fetches page two, which holds the remaining three, for 13 rows.
        pull(addresses, true);
        assertEquals(13, list(addresses).getCount());
        assertEquals("收货人13", row(list(addresses), 12).get(0));
        // A further load finds nothing more and leaves the count unchanged.
        pull(addresses, true);
        assertEquals("已经到底了", ShadowToast.getTextOfLatestToast());
        assertEquals(13, list(addresses).getCount());
        // A refresh drops back to the first page of ten.
        pull(addresses, false);
        assertEquals(10, list(addresses).getCount());
    }

    @Test
    public void addressChosenAtCheckoutReceivesTheOrder() throws Exception {
        address("甲");
        address("乙");
        // Two units of SKU 1041 are put into the cart.
        call("/Api/Cart/Add", "SkuID", 1041, "Quantity", 2);
        Activity main = meTab();
        click(main, R.id.ll_shopping_car);
        click(main, R.id.iv_all_select);
        ConfirmOrderActivity confirm = open(main, R.id.tv_go_pay);
        // The confirm screen starts with the default, the first address.
        assertTrue(texts(confirm).contains("甲"));

        AddressManagerActivity choose = open(confirm, R.id.ll_addr);
        tapRow(list(choose), 1);
        assertTrue(choose.isFinishing());
        // The two screens are driven apart here, so the chooser's result code and intent are
        // handed to the confirm screen by hand.
        shadowOf(confirm).receiveResult(shadowOf(confirm).getNextStartedActivityForResult().intent, shadowOf(choose).getResultCode(),
                shadowOf(choose).getResultIntent());
        assertTrue(texts(confirm).contains("乙"));
        click(confirm, R.id.ll_go_pay);

        // The server's first order carries the receiver that was chosen.
        assertEquals("乙", orders.orders.get(0).s("Reciever"));
    }
}
