package com.fentelor.lc.invest;

import static org.junit.Assert.assertEquals;

import android.webkit.WebView;
import android.widget.EditText;

import com.fentelor.lc.R;
import com.fentelor.lc.activity.ConfirmInvestActivity;
import com.fentelor.lc.activity.PayResultActivity;
import com.fentelor.lc.activity.Invest_MsmCode_Activity;

import org.junit.Test;

import stubserver.State;

public class InvestJobTest extends InvestTestBase {

    @Test
    public void buyAnHqProductFromTheBalance() {
        State.User user = buyer("13800000001", 100000);
        ConfirmInvestActivity screen = confirm(1, 0, "P001");
        settle("the product and balance", () -> text(screen, R.id.id_remains_money).equals("200,000元")
                && text(screen, R.id.id_account_value).equals("100000.00元"));
        System.out.println(texts(content(screen)));
        ((EditText) screen.findViewById(R.id.id_avaluable_amount)).setText("1000");
        click(screen, R.id.id_check_protocol_layout);
        click(screen, R.id.id_confirm_invest_btn);
        settle("the pay screen", () -> screen.findViewById(R.id.need_pay_amount) != null
                && text(screen, R.id.need_pay_amount).equals("￥1,000.00"));
        System.out.println(texts(content(screen)));
        backend.gateway.setPaying(true);
        click(screen, R.id.confirmInvest);
        settle("the depository page", () -> screen.findViewById(R.id.webView1) != null);
        confirmOnDepositoryPage((WebView) screen.findViewById(R.id.webView1));
        PayResultActivity result = follow(screen, PayResultActivity.class);
        settle("the result", () -> text(result, R.id.result_message).equals("您已成功投资"));
        System.out.println(texts(content(result)));
        assertEquals(99000, user.balance, 0.001);
        assertEquals(199000, backend.state.products.get("P001").remain, 0.001);
    }

    @Test
    public void buyJrcWithAnSmsCode() {
        State.User user = buyer("13800000002", 100000);
        ConfirmInvestActivity screen = confirm(0, 0, "P010");
        settle("the product and balance", () -> text(screen, R.id.id_account_value).equals("100000.00元"));
        System.out.println(texts(content(screen)));
        ((EditText) screen.findViewById(R.id.id_avaluable_amount)).setText("500");
        click(screen, R.id.id_check_protocol_layout);
        click(screen, R.id.id_confirm_invest_btn);
        settle("the pay screen", () -> screen.findViewById(R.id.need_pay_amount) != null
                && text(screen, R.id.need_pay_amount).equals("￥500.00"));
        System.out.println(texts(content(screen)));
        click(screen, R.id.confirmInvest);
        settle("the SMS screen", () -> org.robolectric.Shadows.shadowOf(screen).peekNextStartedActivity() != null);
        Invest_MsmCode_Activity sms = follow(screen, Invest_MsmCode_Activity.class);
        settle("the captcha", () -> captchaOf(user) != null);
        ((EditText) sms.findViewById(R.id.request_code)).setText(captchaOf(user));
        click(sms, R.id.smsauth_Btn);
        settle("the SMS", () -> backend.sms.lastCode(user.phone) != null);
        ((EditText) sms.findViewById(R.id.auth_code)).setText(backend.sms.lastCode(user.phone));
        click(sms, R.id.id_finish_btn);
        settle("the result screen", () -> org.robolectric.Shadows.shadowOf(sms).peekNextStartedActivity() != null);
        PayResultActivity result = follow(sms, PayResultActivity.class);
        settle("the result", () -> text(result, R.id.result_message).equals("您已成功投资"));
        System.out.println(texts(content(result)));
        assertEquals(99500, user.balance, 0.001);
    }
}
