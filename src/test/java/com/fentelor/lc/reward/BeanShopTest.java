/*
 * Tests the golden-bean shop end to end against the stub backend: beans earned by signing in,
 * goods pages, the confirm step, exchange results, exchange and bean records, refusals, and the
 * banner that advances on its own. Each test logs in a user and sets their bean balance directly
 * in the backend state, then drives the screens and reads the state back to see what an exchange
 * changed. goods opens a goods page the way the shop grid does and waits for its name.
 * exchangeButton presses the one button that starts an exchange on the goods page and, once the
 * same activity shows the confirm step, confirms it.
 */
package com.fentelor.lc.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fentelor.lc.R;
import com.fentelor.lc.activity.ExchangeRecordsActivity;
import com.fentelor.lc.activity.GoldenBeanShopActivity;
import com.fentelor.lc.activity.ShopItemDetailActivity;
import com.fentelor.lc.activity.UserInfo_Detail_Activity;
import com.fentelor.lc.widget.ImageCycleView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.RewardApi;
import stubserver.State;

/** Job 24: golden beans and the bean shop, from the goods to the exchange records. */
public class BeanShopTest extends RewardTest {

    /** The goods' page as the shop's grid opens it. */
    private static ShopItemDetailActivity goods(String id, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopItemDetailActivity.class);
        intent.putExtra("Goods_Id", id);
        ShopItemDetailActivity page = start(ShopItemDetailActivity.class, intent);
        // The name only appears once the goods data has loaded.
        waitUntil("the goods", () -> text(page, R.id.id_shop_details_name).equals(name));
        return page;
    }

    private static void exchangeButton(Activity page) {
        page.findViewById(R.id.id_shop_details_exchange_btn).performClick();
    }

    @Test
    public void beansFromSigningInBuyACouponThatShowsInTheRecords() {
        State.User user = loggedIn("13900000031", "pass1234");
        // 95 plus the 5 beans from signing in makes exactly 100, the price the coupon's page
        // shows.
        user.beans = 95;
        Activity sign = start(UserInfo_Detail_Activity.class, detail(UserInfo_Detail_Activity.USERINFO_SIGN));
        waitUntil("the sign-in info", () -> text(sign, R.id.sign_days_value).equals("0天"));
        sign.findViewById(R.id.sign_today).performClick();
        // Waits for both the balance in the backend and the day count on the screen.
        waitUntil("the sign-in", () -> user.beans == 100 && text(sign, R.id.sign_days_value).equals("1天"));

        GoldenBeanShopActivity shop = start(GoldenBeanShopActivity.class);
        waitUntil("the goods", () -> texts(content(shop)).contains("10元现金券"));
        assertEquals("100金豆", text(shop, R.id.id_shop_goldenbean_count));
        tapRow(content(shop), "10元现金券");
        ShopItemDetailActivity page = follow(shop, ShopItemDetailActivity.class);
        waitUntil("the goods", () -> text(page, R.id.id_shop_details_useful_goldenbean).equals("100"));
        assertEquals("剩余500件", text(page, R.id.id_shop_details_status));

        // The first press turns the goods page into the confirm step inside the same activity, so
        // the same page is read afterwards.
        exchangeButton(page);
        waitUntil("the confirm page", () -> text(page, R.id.title_text).equals("确认兑换")
                && text(page, R.id.id_shop_exchange_name).equals("10元现金券"));
        assertEquals("100金豆", text(page, R.id.id_shop_exchange_goldenbean));
        exchangeButton(page);
        waitUntil("the result", () -> texts(content(page)).contains("您已成功兑换10元现金券"));
        // 100 − 100 leaves nothing; the coupon is worth 10 and has status "0".
        assertEquals(0, user.beans);
        State.Coupon coupon = user.coupons.get(0);
        assertEquals(10, coupon.value, 0);
        assertEquals("0", coupon.status);

        click(content(page), "查看兑换记录");
        ExchangeRecordsActivity records = follow(page, ExchangeRecordsActivity.class);
        waitUntil("the record", () -> texts(content(records)).contains("10元现金券"));
        // The record lists the kind, the beans paid and the count; the assertion message prints
        // all the texts seen.
        assertTrue(texts(content(records)).toString(), texts(content(records)).containsAll(List.of("虚拟商品", "100", "1")));

        Activity beans = start(UserInfo_Detail_Activity.class, detail(UserInfo_Detail_Activity.USERINFO_GOLDEN_BEAN));
        waitUntil("the bean records", () -> texts(content(beans)).contains("兑换10元现金券"));
        // The bean log holds both the spend and the sign-in reward.
        assertTrue(texts(content(beans)).toString(), texts(content(beans)).containsAll(List.of("-100", "签到奖励", "+5")));
        assertEquals("0", text(beans, R.id.id_goldenbean_header_count));

        // Filtered to what was spent, the count is the beans spent.
        beans.findViewById(R.id.title_text_right).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.out).performClick();
        // Filtered, the header shows the beans spent, 100, instead of the balance 0, and the +5
        // income row disappears.
        waitUntil("the spent beans", () -> text(beans, R.id.id_goldenbean_header_count).equals("100"));
        waitUntil("the spent records", () -> !texts(content(beans)).contains("+5"));
        assertTrue(texts(content(beans)).contains("-100"));
    }

    @Test
    public void tooFewBeansAreRefusedOnTheGoodsPageAndAgainOnConfirming() {
        State.User user = loggedIn("13900000032", "pass1234");
        user.beans = 50;
        ShopItemDetailActivity page = goods("G101", "10元现金券");
        exchangeButton(page);
        // 50 beans is below the coupon's 100, so the goods page refuses and stays on its details.
        waitUntil("the refusal", () -> "您的金豆不足".equals(toast()));
        assertEquals("商品详情", text(page, R.id.title_text));

        user.beans = 150;
        page = goods("G101", "10元现金券");
        // With 150 beans a second coupon (200 in all) is out of reach, so plus refuses and the
        // count stays at 1.
        page.findViewById(R.id.id_plus_button).performClick();
        assertEquals("您的金豆不足", toast());
        assertEquals("1", ((EditText) page.findViewById(R.id.id_avaluable_amount)).getText().toString());

        exchangeButton(page);
        ShopItemDetailActivity confirm = page;
        waitUntil("the confirm page", () -> text(confirm, R.id.title_text).equals("确认兑换"));
        // The balance drops after the confirm step has opened, so only the confirming press can
        // catch it.
        user.beans = 80; // spent elsewhere meanwhile
        // Clears the toast left by the plus button, so only a new refusal can end the next wait.
        ShadowToast.reset();
        exchangeButton(page);
        waitUntil("the refusal", () -> "您的金豆不足".equals(toast()));
        assertEquals("确认兑换", text(page, R.id.title_text));
        assertEquals(80, user.beans);
        // The refused confirm spends nothing and records no coupon or exchange.
        assertTrue(user.coupons.isEmpty());
        assertTrue(user.rewards.exchanges.isEmpty());
    }

    @Test
    public void soldOutGoodsAndThePersonalLimitStopTheExchange() {
        State.User user = loggedIn("13900000033", "pass1234");
        user.beans = 5000;
        ShopItemDetailActivity page = goods("G202", "京东E卡50元");
        assertEquals("已兑完", text(page, R.id.id_shop_details_status));
        // Sold-out goods disable the button outright instead of refusing when it is pressed.
        assertFalse(page.findViewById(R.id.id_shop_details_exchange_btn).isEnabled());

        // An exchange of 2 of G102 already on record leaves no room under the per-person limit for
        // one more.
        RewardApi.Exchange earlier = new RewardApi.Exchange();
        earlier.goodsId = "G102";
        earlier.count = 2;
        user.rewards.exchanges.add(earlier);
        page = goods("G102", "1%加息券");
        exchangeButton(page);
        waitUntil("the refusal", () -> "超过单人兑换上限".equals(toast()));
        assertEquals(5000, user.beans);
    }

    @Test
    public void aPhoneTopUpGoesToTheElevenDigitNumberTyped() {
        State.User user = loggedIn("13900000034", "pass1234");
        user.beans = 200;
        ShopItemDetailActivity page = goods("G201", "10元话费");
        exchangeButton(page);
        waitUntil("the confirm page", () -> text(page, R.id.id_shop_exchange_name).equals("10元话费"));
        assertEquals("话费将充值到填写的手机号", text(page, R.id.id_exchange_virtual_hint));
        EditText number = page.findViewById(R.id.id_shop_exchange_recevier_cellphone);
        number.setText("1380013");
        // A number shorter than 11 digits keeps the confirm button disabled.
        assertFalse(page.findViewById(R.id.id_shop_details_exchange_btn).isEnabled());
        number.setText("13800138000");
        assertTrue(page.findViewById(R.id.id_shop_details_exchange_btn).isEnabled());

        exchangeButton(page);
        waitUntil("the result", () -> texts(content(page)).contains("您已成功兑换10元话费"));
        assertEquals("13800138000", user.rewards.exchanges.get(0).target);
        // 200 − 80: the top-up cost 120 beans.
        assertEquals(80, user.beans);
    }

    private static int litDot(ViewGroup dots) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            // Each dot's background is a GradientDrawable, and the white one marks the banner in
            // view.
            GradientDrawable dot = (GradientDrawable) dots.getChildAt(i).getBackground();
            if (dot.getColor().getDefaultColor() == Color.WHITE) {
                return i;
            }
        }
        // -1 when no dot is white.
        return -1;
    }

    /** The banner moves on by itself, first after 2 s, then every 3 s, from the last to the first. */
    @Test
    public void theShopBannerAdvancesByItselfAndWrapsAround() {
        GoldenBeanShopActivity shop = start(GoldenBeanShopActivity.class);
        // The dots sit in the banner view's second child.
        ViewGroup dots = (ViewGroup) ((ImageCycleView) shop.findViewById(R.id.id_shop_banner)).getChildAt(1);
        waitUntil("the banners", () -> dots.getChildCount() == 3);
        assertEquals(0, litDot(dots));
        // The first move comes after 2 s; each later one comes 3 s after the one before.
        advance(2000);
        assertEquals(1, litDot(dots));
        advance(3000);
        assertEquals(2, litDot(dots));
        advance(3000);
        // From the last banner, index 2, the next step wraps around to 0.
        assertEquals(0, litDot(dots));
    }
}
