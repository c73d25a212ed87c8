/*
 * Checks the rules that guard an order and its payment, and how each screen refuses. On the
 * confirm screen these are the client's amount limits and a remaining amount the server refuses
 * after others have bought. At pay time they are a balance that has shrunk and a depository that
 * refuses. On the SMS screen they are a wrong image captcha and a wrong SMS code. In every refusal
 * the test confirms that no money moved. The last two tests destroy the screen while its request
 * is held back and let the answer arrive late.
 */
package com.fentelor.lc.invest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.fentelor.lc.R;
import com.fentelor.lc.activity.ConfirmInvestActivity;
import com.fentelor.lc.activity.Invest_MsmCode_Activity;
import com.fentelor.lc.activity.PayResultActivity;
import com.fentelor.lc.fragment.PayFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** The rules an order and its payment rest on, and how the screens refuse. */
public class InvestRulesTest extends InvestTestBase {

    /** Below the minimum, off the unit, above the remaining amount or the balance: no order. */
    @Test
    public void amountsTheRulesRefuse() {
        // A balance of 5000 against P002's 50,000 remaining lets each rule be reached on its own.
        State.User user = buyer("13800000011", 5000);
        ConfirmInvestActivity screen = confirm(ConfirmInvestActivity.DING_QI_INVEST, 0, "P002");
        settle("the product and balance", () -> text(screen, R.id.id_remains_money).equals("50,000元")
                && text(screen, R.id.id_account_value).equals("5000.00元"));
        // The protocol box is ticked first, so the refusals below come from the amount rules.
        click(screen, R.id.id_check_protocol_layout);

        assertEquals("投资金额不能低于起投金额", tryAmount(screen, "500"));
        // 1050 is above the minimum but not a whole multiple of the step.
        assertEquals("投资金额须为递增金额的整数倍", tryAmount(screen, "1050"));
        assertEquals("投资金额不能大于剩余可投金额", tryAmount(screen, "60000"));
        // 6000 is within the 50,000 remaining but more than the 5000 balance.
        assertEquals("账户余额不足，请先充值", tryAmount(screen, "6000"));

        // Others bought meanwhile: the server refuses what the screen still allowed, and it reloads.
        synchronized (backend.state) {
            backend.state.products.get("P002").remain = 1000;
        }
        // The screen still shows 50,000, so 2000 passes its own checks and only the server refuses
        // it.
        tryAmount(screen, "2000");
        settle("the refusal", () -> "剩余可投金额不足，请重新输入".equals(toast())
                && text(screen, R.id.id_remains_money).equals("1,000元"));
        assertTrue(ordersOf(user).isEmpty());
        assertEquals(5000, user.balance, 0.001);
    }

    /** An order the balance no longer covers, or that the depository won't pay, stays unpaid. */
    @Test
    public void paymentsRefusedAtPayTime() {
        State.User user = buyer("13800000012", 100000);
        ConfirmInvestActivity screen = confirm(ConfirmInvestActivity.DING_QI_INVEST, 0, "P004");
        settle("the balance", () -> text(screen, R.id.id_account_value).equals("100000.00元"));
        order(screen, "2000", "￥2,000.00");

        synchronized (backend.state) {
            // Cut after the order was placed, so the check at pay time sees 1000 against an order
            // of 2000.
            user.balance = 1000;
        }
        click(screen, R.id.confirmInvest);
        settle("the balance check", () -> "账户余额不足，请先充值".equals(toast()));
        // No depository page opened, so nothing was sent for payment.
        assertNull(screen.findViewById(R.id.webView1));

        synchronized (backend.state) {
            user.balance = 100000;
        }
        click(screen, R.id.confirmInvest);
        settle("the depository page", () -> screen.findViewById(R.id.webView1) != null);
        confirmOnDepositoryPage((WebView) screen.findViewById(R.id.webView1));
        PayResultActivity result = follow(screen, PayResultActivity.class);
        settle("the result", () -> text(result, R.id.result_message).equals("存管银行未受理，支付失败"));
        assertEquals("支付失败", text(result, R.id.title_text));
        synchronized (backend.state) {
            assertEquals(100000, user.balance, 0.001);
            assertEquals(200000, backend.state.products.get("P004").remain, 0.001);
            // The depository refused, so the balance and P002's remaining amount are unchanged and
            // the order ends with status "2".
            assertEquals("2", ordersOf(user).get(0).status);
        }
    }

    /** A wrong image captcha sends no SMS; a wrong SMS code pays nothing. */
    @Test
    public void wrongCaptchaOrSmsCode() {
        State.User user = buyer("13800000013", 100000);
        // The order is put straight into the server state, so the SMS screen can be opened without
        // the confirm screen.
        State.Order order = new State.Order();
        synchronized (backend.state) {
            order.orderNo = "T1";
            order.user = user;
            order.product = backend.state.products.get("P008");
            order.amount = 300;
            backend.state.orders.add(order);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Invest_MsmCode_Activity.class);
        intent.putExtra("orderNo", "T1");
        intent.putExtra("type", PayFragment.YLB);
        intent.putExtra("url", "/ylb-pay/balance.lahtml");
        intent.putExtra("phone", user.phone);
        Invest_MsmCode_Activity sms = start(Invest_MsmCode_Activity.class, intent);

        settle("the captcha", () -> captchaOf(user) != null);
        ((EditText) sms.findViewById(R.id.request_code)).setText("x" + captchaOf(user));
        click(sms, R.id.smsauth_Btn);
        settle("the captcha refusal", () -> "图片验证码错误".equals(toast()));
        assertNull(backend.sms.lastCode(user.phone));

        // After a refusal the screen fetches a fresh captcha.
        settle("a new captcha", () -> captchaOf(user) != null);
        ((EditText) sms.findViewById(R.id.request_code)).setText(captchaOf(user));
        click(sms, R.id.smsauth_Btn);
        settle("the SMS", () -> backend.sms.lastCode(user.phone) != null && "已发送".equals(toast()));
        String code = backend.sms.lastCode(user.phone);
        ((EditText) sms.findViewById(R.id.auth_code)).setText(code.equals("000000") ? "111111" : "000000");
        // Clears the earlier "已发送" toast so the next wait sees only the answer to this tap.
        ShadowToast.reset();
        click(sms, R.id.id_finish_btn);
        settle("the SMS refusal", () -> "短信验证码错误".equals(toast()));
        assertNull(shadowOf(sms).peekNextStartedActivity());
        synchronized (backend.state) {
            // Status "0" and the untouched balance show the wrong code paid nothing.
            assertEquals("0", order.status);
            assertEquals(100000, user.balance, 0.001);
        }
    }

    private static String tryAmount(ConfirmInvestActivity screen, String amount) {
        // Reset first so the returned toast belongs to this attempt, or is null if it showed none.
        ShadowToast.reset();
        ((EditText) screen.findViewById(R.id.id_avaluable_amount)).setText(amount);
        click(screen, R.id.id_confirm_invest_btn);
        return toast();
    }

    /** The confirm screen as a product detail opens it, with its controller to close it as the user leaves. */
    private static ActivityController<ConfirmInvestActivity> leavable(int fragmentKey, String productId) {
        // Built through a controller rather than start, so the test can drive pause, stop and
        // destroy itself.
        ActivityController<ConfirmInvestActivity> controller = Robolectric.buildActivity(ConfirmInvestActivity.class,
                confirmIntent(fragmentKey, 0, productId)).setup();
        settle("the balance", () -> text(controller.get(), R.id.id_account_value).equals("100000.00元"));
        return controller;
    }

    /** The confirm screen closed while its coupon list is still on the way: the late list is dropped. */
    @Test
    public void couponsThatAnswerAfterTheScreenClosed() {
        buyer("13800000014", 100000);
        ActivityController<ConfirmInvestActivity> controller = leavable(ConfirmInvestActivity.DING_QI_INVEST, "P001");
        ((EditText) controller.get().findViewById(R.id.id_avaluable_amount)).setText("1000");

        // The server holds its answers until the screen is gone.
        synchronized (backend.state) {
            // Holding backend.state's lock across the tap and the destroy keeps the answer back
            // until the screen is gone.
            click(controller.get(), R.id.id_view_couponds);
            controller.pause().stop().destroy();
        }
        // The late answer reaches a destroyed screen; the test passes if that raises nothing.
        requestsAnswered();
    }

    /** The pay screen given up while the balance check is still on the way: no SMS screen follows. */
    @Test
    public void balanceCheckThatAnswersAfterTheScreenClosed() {
        buyer("13800000015", 100000);
        ActivityController<ConfirmInvestActivity> controller = leavable(ConfirmInvestActivity.HUO_QI_INVEST, "P010");
        order(controller.get(), "500", "￥500.00");

        synchronized (backend.state) {
            click(controller.get(), R.id.confirmInvest);
            controller.pause().stop().destroy();
        }
        requestsAnswered();
        // No activity was started after the late balance answer, so the SMS screen never opened.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
