/*
 * Opens the depository account and the identity pages against the stub server, then checks the
 * user record they leave. Each test logs a user in, starts the account screen or another screen
 * with the extras a caller would pass, and drives it through MoneyTest's helpers, waiting on
 * toasts and server state. fillForm is shared by the account tests and stops before the confirm
 * tap, so each test decides what the submit should meet. Each test sets whether the depository
 * accepts through backend.gateway.setPaying.
 */
package com.fentelor.lc.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.fentelor.lc.R;
import com.fentelor.lc.activity.SelectBankActivity;
import com.fentelor.lc.activity.SmsAuthSimplePageActivity;
import com.fentelor.lc.activity.UserInfo_UserCount_Detail_Activity;
import com.fentelor.lc.fragment.UserInfo_RealName_Dsp_Fragment;
import com.fentelor.lc.fragment.UserInfo_RealName_Fragment;
import com.fentelor.lc.widget.WheelView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.State;

/** Job 12: the depository account and the real name, opened from the account screen. */
public class AccountCertificationTest extends MoneyTest {

    /**
     * The key chooses the page shown; type is always 0 here.
     */
    private static UserInfo_UserCount_Detail_Activity accountScreen(int key) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfo_UserCount_Detail_Activity.class);
        intent.putExtra("key", key);
        intent.putExtra("type", 0);
        return start(UserInfo_UserCount_Detail_Activity.class, intent);
    }

    /** Fills the form as a person does, up to the SMS code sent to the bank phone. */
    private static View fillForm(UserInfo_UserCount_Detail_Activity screen, String idNo, String cardNo, String phone) {
        View root = content(screen);
        type(root, R.id.id_account_certification_name, "李四");
        type(root, R.id.id_account_certification_id, idNo);
        type(root, R.id.id_account_certification_cardId, cardNo);
        type(root, R.id.id_account_certification_phone, phone);
        tap(root, R.id.smsauth_Btn);
        // The code is typed only after the sent toast, when the SMS stub holds a code for that
        // phone.
        toastSays("已发送");
        type(root, R.id.auth_code, backend.sms.lastCode(phone));
        tap(root, R.id.id_account_certification_check);
        return root;
    }

    @Test
    public void opensTheAccountWithBankBranchAndSmsCodeThenShowsIt() {
        State.User user = loggedIn("13900000001", "secret1");
        // The gateway accepts, so a complete form opens the account.
        backend.gateway.setPaying(true);
        UserInfo_UserCount_Detail_Activity screen = accountScreen(UserInfo_UserCount_Detail_Activity.ACCOUNT_CERTIFICATION);
        View root = content(screen);
        // The row shows once the answer names the supported banks.
        waitUntil("the supported banks", () -> find(root, R.id.id_support_bank_hint_layout).getVisibility() == View.VISIBLE);
        assertEquals("目前支持中国工商银行、中国建设银行、招商银行、江西银行的借记卡", text(root, R.id.id_support_bank_hint));

        // The bank, then province and city from the assets list, on the wheels of the popup.
        tap(root, R.id.id_select_bank_layout);
        WheelView banks = find(popup(), R.id.id_select_bank_wv);
        waitUntil("the bank wheel", () -> banks.getChildCount() > 0);
        // Picks the second bank on the wheel, whose code the branch screen is asked for below.
        banks.setCurrentItem(1);
        tap(popup(), R.id.ok);
        assertEquals("中国建设银行", text(root, R.id.id_select_bank_et));
        tap(root, R.id.id_select_province_layout);
        ((WheelView) find(popup(), R.id.id_select_province_wv)).setCurrentItem(3);
        tap(popup(), R.id.ok);
        // Choosing the province on its wheel also fills the city field.
        assertEquals("江西省", text(root, R.id.id_select_province_et));
        assertEquals("南昌市", text(root, R.id.id_select_cities_et));

        // The sub-branch, picked by keyword on the branch list of that bank and city.
        tap(root, R.id.id_sub_bank_layout);
        // The request intent is kept so the branch screen's result can be delivered back against
        // it.
        Intent asked = shadowOf(screen).peekNextStartedActivityForResult().intent;
        assertEquals("CCB", asked.getStringExtra("bankCode"));
        SelectBankActivity branches = follow(screen, SelectBankActivity.class);
        ListView list = ((PullToRefreshListView) find(content(branches), R.id.banklist)).getRefreshableView();
        // The list's own loading header and footer count among its items.
        waitUntil("the branch list", () -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        type(content(branches), R.id.keyword_search, "营业部");
        // With the header and footer counted, 3 items means the keyword leaves a single branch
        // row.
        assertEquals(3, list.getAdapter().getCount());
        // Position 1 is the first row after the header.
        list.performItemClick(null, 1, 1);
        assertTrue(branches.isFinishing());
        assertEquals(1, shadowOf(branches).getResultCode());
        // The result is passed back by hand with code 1 and the branch screen's intent, which
        // fills the branch and its number.
        shadowOf(screen).receiveResult(asked, 1, shadowOf(branches).getResultIntent());
        assertEquals("中国建设银行南昌分行营业部", text(root, R.id.id_select_sub_bank_et));
        assertEquals("105421000019", text(root, R.id.id_bank_number_et));

        fillForm(screen, "11010519491231002X", "6217001234567890123", "13900000009");
        tap(root, R.id.id_account_certification_confirm);
        // Success shows a toast, closes the screen, and stores the name and card details on the
        // user.
        toastSays("开户认证成功");
        assertTrue(screen.isFinishing());
        assertTrue(user.certified);
        assertEquals("李四", user.realName);
        assertEquals("6217001234567890123", user.card.cardNo);
        assertEquals("13900000009", user.card.phone);
        assertEquals("CCB", user.card.bankCode);

        View info = content(accountScreen(UserInfo_UserCount_Detail_Activity.ACCOUNT_INFO));
        waitUntil("the account info", () -> text(info, R.id.id_account_info_name).equals("李四"));
        // An 18-character id shows its first six and last four characters with eight asterisks
        // between them.
        assertEquals("110105********002X", text(info, R.id.id_account_info_id));
    }

    @Test
    public void idNumberAndCardThatTheRulesRefuseOpenNoAccount() {
        State.User user = loggedIn("13900000002", "secret2");
        backend.gateway.setPaying(true);
        UserInfo_UserCount_Detail_Activity screen = accountScreen(UserInfo_UserCount_Detail_Activity.ACCOUNT_CERTIFICATION);
        // A ten-character id is refused for its length.
        View root = fillForm(screen, "3601021985", "6217001234567890123", "13900000010");
        tap(root, R.id.id_account_certification_confirm);
        toastSays("身份证位数不正确");

        // This id has 18 digits but fails the number check. The next one differs only in its last
        // character and passes.
        type(root, R.id.id_account_certification_id, "360102198506123014");
        tap(root, R.id.id_account_certification_confirm);
        toastSays("身份证号码有误");

        type(root, R.id.id_account_certification_id, "360102198506123013");
        // The card number matches no supported bank.
        type(root, R.id.id_account_certification_cardId, "9999001234567890");
        tap(root, R.id.id_account_certification_confirm);
        toastSays("暂不支持该银行的银行卡");
        // None of the refusals closed the screen or changed the user.
        assertFalse(screen.isFinishing());
        assertFalse(user.certified);
        assertNull(user.card);
    }

    @Test
    public void aWrongSmsCodeOrAnUnauthorisedDepositoryOpensNoAccount() {
        // The gateway is not set to accept here, so even a right code fails to open the account.
        State.User user = loggedIn("13900000003", "secret3");
        UserInfo_UserCount_Detail_Activity screen = accountScreen(UserInfo_UserCount_Detail_Activity.ACCOUNT_CERTIFICATION);
        View root = fillForm(screen, "440304199001011233", "6222021234567890", "13900000011");
        String code = backend.sms.lastCode("13900000011");
        // The typed code always differs from the one sent.
        type(root, R.id.auth_code, code.equals("000000") ? "111111" : "000000");
        tap(root, R.id.id_account_certification_confirm);
        toastSays("短信验证码错误");

        // The clock is moved on a minute before the code is asked for again.
        advance(60000);
        tap(root, R.id.smsauth_Btn);
        // Waits until the stub holds a code different from the first.
        waitUntil("a new code", () -> !code.equals(backend.sms.lastCode("13900000011")));
        toastSays("已发送"); // the screen keeps the answer's srvAuthCode for the submit
        type(root, R.id.auth_code, backend.sms.lastCode("13900000011"));
        tap(root, R.id.id_account_certification_confirm);
        toastSays("存管银行未通过开户认证");
        assertFalse(user.certified);
        assertNull(user.card);
    }

    /**
     * The name-and-id form and the read-only real-name page: no screen of the app opens them, so
     * they are hosted here in the account screen they were written for.
     */
    @Test
    public void theIdentityFormCertifiesAndThePagesShowTheMaskedId() {
        State.User user = loggedIn("13900000004", "secret4");
        backend.gateway.setPaying(true);
        // The screen is started with key 99, and the form is added to its container with commitNow
        // so its view exists at once.
        UserInfo_UserCount_Detail_Activity screen = accountScreen(99);
        UserInfo_RealName_Fragment form = new UserInfo_RealName_Fragment();
        form.setArguments(new Bundle());
        screen.getSupportFragmentManager().beginTransaction().add(R.id.container, form).commitNow();
        View root = form.getView();
        type(root, R.id.real_name_edit, "王五");
        type(root, R.id.id_edit, "360122199208084562");
        tap(root, R.id.result_bt);
        // Certified, the account screen goes on to the account info page.
        waitUntil("the account info", () -> screen.findViewById(R.id.id_account_info_id) != null
                && text(content(screen), R.id.id_account_info_id).equals("360122********4562"));
        // The form certified the user and stored the name on the server.
        assertTrue(user.certified);
        assertEquals("王五", user.realName);

        UserInfo_RealName_Dsp_Fragment page = new UserInfo_RealName_Dsp_Fragment();
        // The read-only page replaces the form and, once the server answers, shows the same name
        // and masked id.
        screen.getSupportFragmentManager().beginTransaction().replace(R.id.container, page).commitNow();
        waitUntil("the real name page", () -> text(page.getView(), R.id.real_name_edit).equals("王五"));
        assertEquals("360122********4562", text(page.getView(), R.id.id_edit));
    }

    /**
     * The e-account's phone, changed from the safety centre with the code sent to the new phone; the
     * centre sends the login phone as the current one, also once the account's phone differs.
     */
    @Test
    public void changesTheAccountPhoneWithTheCodeSentToTheNewPhone() {
        // The user is certified with a card, then given an account phone that differs from the
        // login phone.
        State.User user = certified(loggedIn("13900000005", "secret5"), "6222021234567891");
        user.certificationPhone = "13900000011";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmsAuthSimplePageActivity.class);
        intent.putExtra("title", "修改电子账户手机号");
        intent.putExtra("url", "/self/udp-authentication-phone.lahtml");
        // The login phone goes as the current phone, as the safety centre sends it.
        intent.putExtra("phone", "13900000005");
        intent.putExtra("smsType", "3");
        SmsAuthSimplePageActivity screen = start(SmsAuthSimplePageActivity.class, intent);
        View root = content(screen);
        // The code goes to this new phone, not to either stored one.
        type(root, R.id.username, "13900000012");
        tap(root, R.id.smsauth_Btn);
        toastSays("已发送");
        // A code that always differs from the one sent is refused first.
        type(root, R.id.auth_code, "000000".equals(backend.sms.lastCode("13900000012")) ? "111111" : "000000");
        tap(root, R.id.confirm);
        toastSays("短信验证码错误");
        type(root, R.id.auth_code, backend.sms.lastCode("13900000012"));
        tap(root, R.id.confirm);
        toastSays("修改成功");
        assertTrue(screen.isFinishing());
        // The account phone is now the new one.
        assertEquals("13900000012", user.certificationPhone);
    }
}
