/*
 * Drives the address book and the real-goods exchange through their screens, checking what the
 * screens show and what reaches the user's address and exchange records in backend state. The save
 * helper fills and submits the address form, picking a province on the popup wheel, and returns
 * once the form finishes. The row helper reaches a list row past the list's header views, and
 * confirmRealGoods opens a goods page and steps to its confirm view. A screen that opened another
 * is brought back with returnTo, and a picked address is handed back to the page with
 * receiveResult.
 */
package com.fentelor.lc.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.fentelor.lc.R;
import com.fentelor.lc.activity.EditOrModifyAddrActivity;
import com.fentelor.lc.activity.ExchangeRecordsActivity;
import com.fentelor.lc.activity.ManageUserAddrActivity;
import com.fentelor.lc.activity.SelectDeliveryAddrActivity;
import com.fentelor.lc.activity.ShopItemDetailActivity;
import com.fentelor.lc.widget.WheelView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

import stubserver.RewardApi;
import stubserver.State;

/** Job 25: delivery addresses, managed and offered by the exchange of real goods. */
public class DeliveryAddressTest extends RewardTest {

    /** Types the form; picks the province at the given place on the area wheel; saves. */
    private static void save(EditOrModifyAddrActivity form, String name, int province, boolean isDefault) {
        ((EditText) form.findViewById(R.id.id_add_delivery_name)).setText(name);
        ((EditText) form.findViewById(R.id.id_add_delivery_phone)).setText("13812345678");
        ((EditText) form.findViewById(R.id.id_add_delivery_postcode)).setText("510000");
        ((EditText) form.findViewById(R.id.id_addr_detail_et)).setText("天河路1号");
        // Clicking the area field opens a popup window, which is then taken as the latest popup on
        // the application's shadow, so no other popup may open between the click and this read.
        form.findViewById(R.id.id_addr).performClick();
        View wheels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((WheelView) wheels.findViewById(R.id.id_province_wheelview)).setCurrentItem(province);
        // Confirming writes the chosen area into the form; as the tests show, wheel place 2 gives
        // 广东省 广州市 越秀区 and place 1 gives 上海市 上海市 黄浦区.
        wheels.findViewById(R.id.id_confirm_btn).performClick();
        ((CheckBox) form.findViewById(R.id.id_default_addr_cb)).setChecked(isDefault);
        form.findViewById(R.id.id_save_addr_btn).performClick();
        // Waiting until the form finishes is how the caller knows the save went through before it
        // returns to the list.
        waitUntil("the address saved", form::isFinishing);
    }

    /**
     * Positions count from the first data row: the refreshable list puts header views ahead of the
     * rows, so the header count is added before getChildAt, and only rows on screen are children.
     */
    private static View row(Activity screen, int position) {
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.id_delivery_listview)).getRefreshableView();
        return list.getChildAt(position + list.getHeaderViewsCount());
    }

    @Test
    public void addressesAreAddedEditedMadeDefaultAndDeleted() {
        State.User user = loggedIn("13900000041", "pass1234");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManageUserAddrActivity.class);
        intent.putExtra("from_where", 1);
        // The new user has no addresses, so the list opens on its empty text.
        ActivityController<ManageUserAddrActivity> manage = open(ManageUserAddrActivity.class, intent);
        Activity list = manage.get();
        waitUntil("the empty list", () -> texts(content(list)).contains("暂无收货地址"));

        list.findViewById(R.id.id_add_delivery_btn).performClick();
        EditOrModifyAddrActivity form = follow(list, EditOrModifyAddrActivity.class);
        // The first address is saved as the default, at wheel place 2.
        save(form, "张三", 2, true);
        assertEquals("广东省 广州市 越秀区", text(form, R.id.id_addr_tv));
        // After the form closes, the list screen is run back to resumed; the wait that follows is
        // for the saved address to appear.
        returnTo(manage);
        waitUntil("the address", () -> texts(content(list)).contains("张三"));
        // A row joins province, city, area, detail and post code with no spaces, unlike the form's
        // spaced area text, and marks the default.
        assertTrue(texts(content(list)).containsAll(List.of("广东省广州市越秀区天河路1号(510000)", "默认地址")));

        row(list, 0).findViewById(R.id.id_edit_delivery_layout).performClick();
        form = follow(list, EditOrModifyAddrActivity.class);
        assertEquals("修改收货地址", text(form, R.id.title_text));
        assertEquals("张三", text(form, R.id.id_add_delivery_name));
        // The edit renames the address and keeps it default; the second address, at wheel place 0,
        // is added without the default flag.
        save(form, "李四", 2, true);
        list.findViewById(R.id.id_add_delivery_btn).performClick();
        save(follow(list, EditOrModifyAddrActivity.class), "王五", 0, false);
        returnTo(manage);
        waitUntil("both addresses", () -> texts(content(list)).containsAll(List.of("李四", "王五")));

        // Tapping the second row's default button sets the flag on address 1; the wait reads
        // backend state, not the screen.
        row(list, 1).findViewById(R.id.id_default_select_btn).performClick();
        waitUntil("the new default", () -> user.rewards.addresses.get(1).isDefault);
        requestsAnswered(); // the list shows it already; its answer must not meet the deletion's flag
        // Only one address keeps the default flag: the first one lost it.
        assertFalse(user.rewards.addresses.get(0).isDefault);

        row(list, 0).findViewById(R.id.id_delete_delivery_layout).performClick();
        // The dialog's button1 confirms the deletion, as the toast and the row's removal that
        // follow show.
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        waitUntil("the deletion", () -> "已删除".equals(toast()) && !texts(content(list)).contains("李四"));
        // Deleting row 0 removed the first address, so only the second is left in backend state.
        assertEquals(1, user.rewards.addresses.size());
        assertEquals("王五", user.rewards.addresses.get(0).name);
    }

    /**
     * Opens the detail page for goods G301 as real goods and waits for its name. It then taps
     * exchange, which moves to the confirm view on the same activity, seen once the exchange name
     * field fills in. The controller is returned so that callers can come back to the page after
     * its child screens close.
     */
    private static ActivityController<ShopItemDetailActivity> confirmRealGoods() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopItemDetailActivity.class);
        intent.putExtra("Goods_Id", "G301");
        intent.putExtra("is_real_goods", true);
        ActivityController<ShopItemDetailActivity> controller = open(ShopItemDetailActivity.class, intent);
        Activity page = controller.get();
        waitUntil("the goods", () -> text(page, R.id.id_shop_details_name).equals("定制保温杯"));
        page.findViewById(R.id.id_shop_details_exchange_btn).performClick();
        waitUntil("the confirm page", () -> text(page, R.id.id_shop_exchange_name).equals("定制保温杯"));
        return controller;
    }

    @Test
    public void anAddressAddedFromTheExchangeIsTheOneItShipsTo() {
        State.User user = loggedIn("13900000042", "pass1234");
        // With 1000 beans the user can pay for the goods; the exchange costs 800, as the 200 left
        // afterwards shows.
        user.beans = 1000;
        ActivityController<ShopItemDetailActivity> controller = confirmRealGoods();
        Activity page = controller.get();
        View none = page.findViewById(R.id.id_null_address_layout);
        waitUntil("no address", () -> none.getVisibility() == View.VISIBLE);
        // While there is no address, the empty-address layout shows and the exchange button stays
        // disabled.
        assertFalse(page.findViewById(R.id.id_shop_details_exchange_btn).isEnabled());

        none.performClick();
        SelectDeliveryAddrActivity select = follow(page, SelectDeliveryAddrActivity.class);
        select.findViewById(R.id.id_add_delivery_btn).performClick();
        save(follow(select, EditOrModifyAddrActivity.class), "张三", 1, false);
        // The select screen closes itself once an address is saved from it, so no row has to be
        // picked.
        assertTrue(select.isFinishing());
        returnTo(controller);
        waitUntil("the address", () -> text(page, R.id.id_delivery_name_tv).equals("张三"));
        assertEquals("上海市上海市黄浦区天河路1号(510000)", text(page, R.id.id_delivery_address_tv));

        page.findViewById(R.id.id_shop_details_exchange_btn).performClick();
        waitUntil("the result", () -> texts(content(page)).contains("您已成功兑换定制保温杯"));
        // The exchange target joins name, phone and full address with single spaces.
        assertEquals("张三 13812345678 上海市上海市黄浦区天河路1号(510000)", user.rewards.exchanges.get(0).target);
        assertEquals(200, user.beans);

        click(content(page), "查看兑换记录");
        ExchangeRecordsActivity records = follow(page, ExchangeRecordsActivity.class);
        // 实物商品 is the label of a tab too: the record's row shows it a second time.
        waitUntil("the record", () -> Collections.frequency(texts(content(records)), "实物商品") == 2);
        records.findViewById(R.id.id_exchange_show_hide_btn).performClick();
        // The clock is moved on so that the part opened by the toggle shows before its texts are
        // read.
        advance(100);
        assertTrue(texts(content(records)).containsAll(List.of("物流号：", "暂无物流信息")));
    }

    @Test
    public void theAddressPickedFromTheListIsTheOneSent() {
        State.User user = loggedIn("13900000043", "pass1234");
        user.beans = 1000;
        // Two addresses that differ only in id, phone, area and default flag; the first is the
        // default.
        for (String name : new String[] {"张三", "李四"}) {
            RewardApi.Address a = new RewardApi.Address();
            a.id = name.equals("张三") ? "A1" : "A2";
            a.name = name;
            a.phone = name.equals("张三") ? "13811111111" : "13822222222";
            a.province = "北京市";
            a.city = "北京市";
            a.area = name.equals("张三") ? "东城区" : "海淀区";
            a.detailAddress = "长安街1号";
            a.post = "100000";
            a.isDefault = name.equals("张三");
            user.rewards.addresses.add(a);
        }
        ActivityController<ShopItemDetailActivity> controller = confirmRealGoods();
        Activity page = controller.get();
        // The confirm page opens on the default address.
        waitUntil("the default address", () -> text(page, R.id.id_delivery_name_tv).equals("张三"));

        page.findViewById(R.id.id_has_address_layout).performClick();
        // Peeking leaves the start in place for follow to take, and the request intent kept here
        // is used to hand the select screen's result back.
        Intent asked = shadowOf(page).peekNextStartedActivityForResult().intent;
        SelectDeliveryAddrActivity select = follow(page, SelectDeliveryAddrActivity.class);
        waitUntil("the list", () -> texts(content(select)).contains("李四"));
        row(select, 1).findViewById(R.id.id_select_basic_info_layout).performClick();
        assertTrue(select.isFinishing());
        // The select screen's result code and intent are delivered to the page by hand before it
        // resumes, so the page can show the picked address.
        shadowOf(page).receiveResult(asked, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        returnTo(controller);
        assertEquals("李四", text(page, R.id.id_delivery_name_tv));

        page.findViewById(R.id.id_shop_details_exchange_btn).performClick();
        waitUntil("the result", () -> texts(content(page)).contains("您已成功兑换定制保温杯"));
        // The exchange is sent to the picked address, not to the default.
        assertEquals("李四 13822222222 北京市北京市海淀区长安街1号(100000)", user.rewards.exchanges.get(0).target);
    }
}
