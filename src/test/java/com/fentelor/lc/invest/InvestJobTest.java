/*
 * Runs the purchase job end to end against the stub backend's shared state. coupon builds
 * State.Coupon records for a user. Each test opens ConfirmInvestActivity for one product kind,
 * waits for the product and balance, places an order and pays. The payment goes through the
 * depository's web page or, through payBySms, the image captcha and SMS code screen. The test then
 * checks the result screen and the balances, remaining amounts, coupon and order statuses held in
 * backend.state. Writes to and reads of that state are made under its lock.
 */
package com.fentelor.lc.invest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.fentelor.lc.R;
import com.fentelor.lc.activity.ConfirmInvestActivity;
import com.fentelor.lc.activity.Invest_MsmCode_Activity;
import com.fentelor.lc.activity.PayResultActivity;
import com.fentelor.lc.fragment.ProduceFragment;
import com.fentelor.lc.home.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.LocalDate;

import stubserver.State;

/** Job 10: buy a product from the balance, from the confirm screen to the pay result. */
public class InvestJobTest extends InvestTestBase {

    /**
     * Gives each coupon a fresh "C" id from the state's counter and a minimum investment of 1000,
     * so the 1000 orders below qualify. A null endDate sets no expiry date.
     */
    private static State.Coupon coupon(String type, double value, String endDate, double upper) {
        State.Coupon coupon = new State.Coupon();
        coupon.id = "C" + backend.state.nextId();
        coupon.type = type;
        coupon.value = value;
        coupon.minInvest = 1000;
        coupon.endDate = endDate;
        coupon.upper = upper;
        return coupon;
    }

    /**
     * An hq product with a coupon (a rate coupon shows its upper bound, an expired one is not
     * offered), paid on the depository's page; 继续投资 then opens the hq products.
     */
    @Test
    @Config(qualifiers = "h1300dp")
    public void buyAnHqProductWithACoupon() {
        State.User user = buyer("13800000001", 100000);
        State.Coupon coupon = coupon("1", 20, null, 0);
        // The stub server reads the same State from its own thread, so changes are made under its
        // lock.
        synchronized (backend.state) {
            user.coupons.add(coupon);
            // The type "2" coupon with upper 50000 is the rate coupon whose row reads
            // "投资50000元以下可用".
            user.coupons.add(coupon("2", 1, null, 50000));
            // Its end date is yesterday, so it is left out, and the list counts 2 usable coupons,
            // not 3.
            user.coupons.add(coupon("1", 30, LocalDate.now().minusDays(1).toString(), 0));
        }
        // confirm opens the confirm screen for a screen kind, a position and a product id; P001
        // has 200,000 left.
        ConfirmInvestActivity screen = confirm(ConfirmInvestActivity.DING_QI_INVEST, 0, "P001");
        settle("the product and balance", () -> text(screen, R.id.id_remains_money).equals("200,000元")
                && text(screen, R.id.id_account_value).equals("100000.00元"));

        ((EditText) screen.findViewById(R.id.id_avaluable_amount)).setText("1000");
        click(screen, R.id.id_view_couponds);
        settle("the coupons", () -> screen.findViewById(R.id.id_coupons_layout) != null);
        assertEquals("可用优惠券(2)", text(screen, R.id.id_useful_coupond_tv));
        assertTrue(texts(content(screen)).toString(), texts(content(screen)).contains("投资50000元以下可用"));
        // Tapping the first coupon row selects it; the confirm button carries the choice back to
        // the order screen.
        click(screen, R.id.id_coupons_layout);
        click(screen, R.id.id_confirm_select_coupond_btn);
        settle("the confirm screen again", () -> text(screen, R.id.id_selected_coupond_count).equals("已选1张")
                && text(screen, R.id.id_account_value).equals("100000.00元"));
        assertEquals("40.00元", text(screen, R.id.id_future_money));

        order(screen, "1000", "￥1,000.00");
        // The order summary names the chosen cash coupon: type "1" with value 20.
        assertTrue(texts(content(screen)).contains("20元现金券"));
        // Sets the stub depository to accept the payment that follows.
        backend.gateway.setPaying(true);
        click(screen, R.id.confirmInvest);
        settle("the depository page", () -> screen.findViewById(R.id.webView1) != null);
        confirmOnDepositoryPage((WebView) screen.findViewById(R.id.webView1));

        PayResultActivity result = follow(screen, PayResultActivity.class);
        settle("the result", () -> text(result, R.id.result_message).equals("您已成功投资"));
        assertEquals("汇聚1期 投资1000.00元", text(result, R.id.result_notic));
        synchronized (backend.state) {
            // 100000 - 1000 leaves 99000 on the balance, and 200000 - 1000 leaves 199000 on P001.
            // The coupon and the order both end with status "1".
            assertEquals(99000, user.balance, 0.001);
            assertEquals(199000, backend.state.products.get("P001").remain, 0.001);
            assertEquals("1", coupon.status);
            assertEquals("1", ordersOf(user).get(0).status);
        }

        click(result, R.id.continue_button);
        MainActivity main = follow(result, MainActivity.class);
        settle("the hq products", () -> {
            ProduceFragment tab = ProduceFragment.getInstance();
            // ProduceFragment.getInstance can still belong to an older MainActivity, so only the
            // one inside main counts.
            View products = tab == null || tab.getActivity() != main ? null : tab.mWebFinanceFragment.getView();
            // Pager page 1 holds the hq products that 继续投资 opens.
            return products != null && ((ViewPager) products.findViewById(R.id.vPager)).getCurrentItem() == 1;
        });
    }

    /** A jrc product, paid from the balance with the image captcha and the SMS code. */
    @Test
    public void buyJrcWithAnSmsCode() {
        State.User user = buyer("13800000002", 100000);
        ConfirmInvestActivity screen = confirm(ConfirmInvestActivity.HUO_QI_INVEST, 0, "P010");
        settle("the product and balance", () -> text(screen, R.id.id_remains_money).equals("200,000元")
                && text(screen, R.id.id_account_value).equals("100000.00元"));
        order(screen, "500", "￥500.00");
        click(screen, R.id.confirmInvest);
        // The SMS screen is only started, not yet followed, so the test waits until the start is
        // recorded.
        settle("the SMS screen", () -> shadowOf(screen).peekNextStartedActivity() != null);

        PayResultActivity result = payBySms(screen, user);
        settle("the result", () -> text(result, R.id.result_message).equals("您已成功投资"));
        synchronized (backend.state) {
            assertEquals(99500, user.balance, 0.001);
            // 100000 - 500 leaves 99500, and 200000 - 500 leaves 199500 on P010.
            assertEquals(199500, backend.state.products.get("P010").remain, 0.001);
        }
    }

    /**
     * A dyr transfer, paid from the balance with the image captcha and the SMS code; the pay
     * screen hands the SMS screen the dyr balance path.
     */
    @Test
    public void buyADyrTransferWithAnSmsCode() {
        State.User user = buyer("13800000003", 100000);
        // The dyr kind is opened at position 5.
        ConfirmInvestActivity screen = confirm(ConfirmInvestActivity.DYR_INVEST, 5, "P014");
        settle("the product and balance", () -> text(screen, R.id.id_remains_money).equals("200,000元")
                && text(screen, R.id.id_account_value).equals("100000.00元"));
        order(screen, "1000", "￥1,000.00");
        click(screen, R.id.confirmInvest);
        settle("the SMS screen", () -> shadowOf(screen).peekNextStartedActivity() != null);
        // The SMS screen gets its pay path in the "url" extra.
        assertEquals("/dyr-trans-pay/balance.lahtml", shadowOf(screen).peekNextStartedActivity().getStringExtra("url"));

        PayResultActivity result = payBySms(screen, user);
        settle("the result", () -> text(result, R.id.result_message).equals("您已成功投资"));
        synchronized (backend.state) {
            assertEquals(99000, user.balance, 0.001);
            assertEquals(199000, backend.state.products.get("P014").remain, 0.001);
            assertEquals("1", ordersOf(user).get(0).status);
        }
    }

    /** On the SMS screen the confirm screen opened: the image captcha, the SMS code, then the result screen. */
    private static PayResultActivity payBySms(ConfirmInvestActivity screen, State.User user) {
        Invest_MsmCode_Activity sms = follow(screen, Invest_MsmCode_Activity.class);
        // The captcha exists only once the SMS screen has requested it, so the test waits for it
        // before typing it in.
        settle("the captcha", () -> captchaOf(user) != null);
        assertTrue(sms.findViewById(R.id.request_code).isShown());
        ((EditText) sms.findViewById(R.id.request_code)).setText(captchaOf(user));
        click(sms, R.id.smsauth_Btn);
        // Waits for both the code stored by the stub SMS service and the screen's "已发送" toast.
        settle("the SMS", () -> backend.sms.lastCode(user.phone) != null && "已发送".equals(toast()));
        ((EditText) sms.findViewById(R.id.auth_code)).setText(backend.sms.lastCode(user.phone));
        click(sms, R.id.id_finish_btn);
        settle("the result screen", () -> shadowOf(sms).peekNextStartedActivity() != null);
        return follow(sms, PayResultActivity.class);
    }
}
