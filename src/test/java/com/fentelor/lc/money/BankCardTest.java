/*
 * Drives the bank-card screens against the stub backend: binding a card in two steps from the
 * account screen's card page, unbinding it by trade password or by SMS code, and how the card page
 * handles answers that are thin or late. Each test makes its own user with a distinct phone
 * through loggedIn and certified, then checks the server's state, such as user.card, to see what
 * the screens did. stepOne and pick drive the bind screen's dialogs in order, and unbinding builds
 * the SMS screen's extras. Tests that swap backend handlers put the previous ones back in a
 * finally block, so later tests get the usual answers.
 */
package com.fentelor.lc.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.fentelor.lc.R;
import com.fentelor.lc.activity.BoundCardActivity;
import com.fentelor.lc.activity.MsmCode_Activity;
import com.fentelor.lc.activity.UserInfo_Detail_Activity;
import com.fentelor.lc.activity.UserInfo_UserCount_Detail_Activity;
import com.fentelor.lc.util.MyConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.Backend;
import stubserver.Call;
import stubserver.Json;
import stubserver.Reply;
import stubserver.State;

/** Job 13: the bank card, from the account screen's card page. */
public class BankCardTest extends MoneyTest {

    /** A user with the depository account open and no card yet. */
    private static State.User withoutCard(String phone) {
        // certified gives the user a card; clearing it leaves an opened account with nothing
        // bound, which is where the bind screen starts.
        State.User user = certified(loggedIn(phone, "secret"), "6222020000000001");
        user.card = null;
        return user;
    }

    /**
     * Clicks the given row of the newest dialog; advance(0) follows, so whatever the click posts
     * has run before the next dialog or field is read.
     */
    private static void pick(int item) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(item);
        advance(0);
    }

    /** Step one, filled: the bank and the province and city from the dialogs, card and phone. */
    private static void stepOne(BoundCardActivity bind, int bank, String cardNo, String phone) {
        View root = content(bind);
        // The bank list comes in its own answer: the row opens no dialog until it is there.
        waitUntil("the holder's name and the banks", () -> {
            // The row is tapped again on every poll once the holder's name is shown, because a tap
            // made before the bank list arrives opens nothing; the wait ends at the first dialog.
            if (text(root, R.id.card_name).equals("张三")) {
                tap(root, R.id.bank_name_layout);
            }
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        });
        pick(bank);
        type(root, R.id.card_no, cardNo);
        tap(root, R.id.city_layout);
        // Province row 3, then row 0 of the city dialog that follows, give the province and city
        // the next line checks.
        pick(3);
        pick(0);
        assertEquals("江西省 南昌市", text(root, R.id.city_name));
        type(root, R.id.cellphone_no, phone);
        tap(root, R.id.btn_next);
    }

    @Test
    public void bindsACardInTwoStepsThenUnbindsIt() {
        State.User user = withoutCard("13700000001");
        // The account tab keeps what is being invested; the card page reads it.
        MyConfig.putSharePre(RuntimeEnvironment.getApplication(), "commen", "invest", "0.00");
        // The BOUND_BANKCARD key makes the account detail screen show its card page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfo_UserCount_Detail_Activity.class);
        intent.putExtra("key", UserInfo_UserCount_Detail_Activity.BOUND_BANKCARD);
        UserInfo_UserCount_Detail_Activity screen = start(UserInfo_UserCount_Detail_Activity.class, intent);
        View root = content(screen);
        // zhezhao going GONE is taken as the page having loaded; with no card bound, the mycard
        // block stays hidden.
        waitUntil("the card page", () -> find(root, R.id.zhezhao).getVisibility() == View.GONE);
        assertEquals(View.GONE, find(root, R.id.mycard).getVisibility());

        tap(root, R.id.addBank);
        // The request is peeked, not taken, before follow, so the same intent can be handed back
        // to receiveResult when the bind screen returns.
        Intent asked = shadowOf(screen).peekNextStartedActivityForResult().intent;
        BoundCardActivity bind = follow(screen, BoundCardActivity.class);
        stepOne(bind, 0, "6222021234567892", "13700000009");
        waitUntil("step two", () -> bind.findViewById(R.id.bindBtn) != null);
        View step2 = content(bind);
        // The step-one phone 13700000009 comes back masked to its first three and last four
        // digits: 137****0009.
        assertEquals("验证码已发送手机：137****0009，请按提示操作", text(step2, R.id.sendmsg));
        type(step2, R.id.authcode, backend.sms.lastCode("13700000009"));
        // Paying is switched on before the bind; the refusing-bank test never makes this call and
        // ends with the bank's refusal.
        backend.gateway.setPaying(true);
        tap(step2, R.id.bindBtn);
        // The server binds before it answers; the screen moves on when the answer arrives.
        waitUntil("the detail screen", () -> shadowOf(bind).peekNextStartedActivity() != null);
        assertEquals("6222021234567892", user.card.cardNo);
        // Bank row 0, picked in step one, is stored as ICBC.
        assertEquals("ICBC", user.card.bankCode);
        Intent next = shadowOf(bind).getNextStartedActivity();
        assertEquals(UserInfo_Detail_Activity.class.getName(), next.getComponent().getClassName());
        assertEquals(UserInfo_Detail_Activity.USERINFO_USERCOUNT, next.getIntExtra("FragmentKey", 0));

        // Back on the card page, which reloads when the bind screen returns.
        shadowOf(screen).receiveResult(asked, Activity.RESULT_CANCELED, null);
        waitUntil("the card shown", () -> find(root, R.id.mycard).getVisibility() == View.VISIBLE);
        // The card shows its first four and last four digits with eight stars between:
        // 6222021234567892 becomes 6222********7892.
        assertEquals("6222********7892", text(root, R.id.bank_no));
        assertEquals("张三", text(root, R.id.count_name_));
        tap(root, R.id.cancle_bind);
        // The confirm dialog's message and its yes button are looked up in the dialog's decor
        // view.
        View dialog = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
        assertEquals("是否确认解绑银行卡?", text(dialog, R.id.message));
        tap(withText(dialog, "是"));
        waitUntil("the add-card row", () -> find(root, R.id.addBank).getVisibility() == View.VISIBLE);
        assertNull(user.card);
    }

    @Test
    public void unbindsByTheTradePasswordOnlyWhenItIsRight() {
        // This user keeps the card from certified; a zero balance and a known trade password let
        // the password unbind it.
        State.User user = certified(loggedIn("13700000005", "secret"), "6222021234567895");
        user.balance = 0;
        user.payPassword = "246810";
        MyConfig.putSharePre(RuntimeEnvironment.getApplication(), "commen", "invest", "0.00");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfo_UserCount_Detail_Activity.class);
        intent.putExtra("key", UserInfo_UserCount_Detail_Activity.BOUND_BANKCARD);
        View root = content(start(UserInfo_UserCount_Detail_Activity.class, intent));
        waitUntil("the card shown", () -> find(root, R.id.mycard).getVisibility() == View.VISIBLE);
        type(root, R.id.gv, "135790");
        tap(root, R.id.id_confirm_btn);
        toastSays("交易密码错误");
        // The wrong password leaves the card bound on the server.
        assertEquals("6222021234567895", user.card.cardNo);
        type(root, R.id.gv, "246810");
        tap(root, R.id.id_confirm_btn);
        waitUntil("the add-card row", () -> find(root, R.id.addBank).getVisibility() == View.VISIBLE);
        assertNull(user.card);
    }

    /**
     * A card answer without data, a zero balance before the account tab kept the invested sum, and
     * a sync whose empty card id means no card show the add-card row; so does a reload without data
     * after a sync showed the card and it was unbound.
     */
    @Test
    public void cardAnswersWithoutDataOrCardIdShowTheAddCardRow() {
        State.User user = certified(loggedIn("13700000007", "secret"), "6222021234567897");
        user.balance = 0;
        user.payPassword = "246810";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfo_UserCount_Detail_Activity.class);
        intent.putExtra("key", UserInfo_UserCount_Detail_Activity.BOUND_BANKCARD);
        // backend.on returns the handler it replaces, so card and sync keep the originals for the
        // finally block. This card answer carries a success code but no data.
        Backend.Handler card = backend.on("/self/get-bankcard.lahtml", call -> Reply.json(Json.obj("code", "SUCCESS")));
        Backend.Handler sync = backend.on("/self/synchronise-bankcard.lahtml",
                call -> Reply.ok(Json.obj("cardId", "", "bankAccountNo", "")));
        try {
            View root = content(start(UserInfo_UserCount_Detail_Activity.class, intent));
            waitUntil("the card page", () -> find(root, R.id.zhezhao).getVisibility() == View.GONE);
            requestsAnswered();
            // With no data and no invested sum kept, the page shows the add-card row.
            assertEquals(View.VISIBLE, find(root, R.id.addBank).getVisibility());
            tap(root, R.id.update_bt);
            toastSays("更新成功");
            // The sync with an empty card id is reported as done, yet no card is shown.
            assertEquals(View.GONE, find(root, R.id.mycard).getVisibility());
            // Putting the original sync back lets the next update show the real card, while the
            // card answer still has no data for the reload after unbinding.
            backend.on("/self/synchronise-bankcard.lahtml", sync);
            tap(root, R.id.update_bt);
            waitUntil("the synced card", () -> find(root, R.id.mycard).getVisibility() == View.VISIBLE);
            type(root, R.id.gv, "246810");
            tap(root, R.id.id_confirm_btn);
            waitUntil("the add-card row", () -> find(root, R.id.addBank).getVisibility() == View.VISIBLE);
            assertNull(user.card);
        } finally {
            backend.on("/self/get-bankcard.lahtml", card);
            backend.on("/self/synchronise-bankcard.lahtml", sync);
        }
    }

    /** Left before the card and the balance are answered, the card page takes the answers without a crash. */
    @Test
    public void answersAfterTheCardPageIsLeftDoNotCrash() {
        State.User user = certified(loggedIn("13700000008", "secret"), "6222021234567898");
        user.balance = 0;
        CountDownLatch left = new CountDownLatch(1);
        // Passing null only takes the current handlers; held then wraps them, so each answer waits
        // on the latch.
        Backend.Handler card = backend.on("/self/get-bankcard.lahtml", null);
        Backend.Handler balance = backend.on("/self/balance.lahtml", null);
        backend.on("/self/get-bankcard.lahtml", call -> held(left, card, call));
        backend.on("/self/balance.lahtml", call -> held(left, balance, call));
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfo_UserCount_Detail_Activity.class);
            intent.putExtra("key", UserInfo_UserCount_Detail_Activity.BOUND_BANKCARD);
            // The screen is set up, paused, stopped and destroyed before either request is
            // answered.
            Robolectric.buildActivity(UserInfo_UserCount_Detail_Activity.class, intent).setup()
                    .pause().stop().destroy();
            // The latch opens only after destroy, so both answers reach a destroyed activity.
            left.countDown();
            requestsAnswered();
        } finally {
            // Counted down again for a test that fails before the count above, so held handlers do
            // not each wait out their ten seconds.
            left.countDown();
            backend.on("/self/get-bankcard.lahtml", card);
            backend.on("/self/balance.lahtml", balance);
        }
    }

    /**
     * Waits on the latch for at most ten seconds, then answers through the wrapped handler; after
     * a timeout the answer still goes out.
     */
    private static Reply held(CountDownLatch latch, Backend.Handler handler, Call call) {
        try {
            latch.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return handler.handle(call);
    }

    @Test
    public void aCardOfAnotherBankAWrongCodeOrARefusingBankBindNothing() {
        State.User user = withoutCard("13700000002");
        BoundCardActivity bind = start(BoundCardActivity.class);
        // This card number has 11 digits; step one refuses it and asks for the card number.
        stepOne(bind, 0, "62170012345", "13700000010");
        toastSays("请输入银行卡号");
        // With bank row 0 still chosen, the 16-digit 6217 number is refused as not matching the
        // bank; after row 1 is picked it goes through.
        type(content(bind), R.id.card_no, "6217001234567890");
        tap(content(bind), R.id.btn_next);
        toastSays("银行卡号与所选银行不符");
        tap(content(bind), R.id.bank_name_layout);
        pick(1);
        tap(content(bind), R.id.btn_next);
        waitUntil("step two", () -> bind.findViewById(R.id.bindBtn) != null);
        View step2 = content(bind);
        String code = backend.sms.lastCode("13700000010");
        // The typed code always differs from the real one: 111111 if the real code is 000000,
        // otherwise 000000.
        type(step2, R.id.authcode, code.equals("000000") ? "111111" : "000000");
        tap(step2, R.id.bindBtn);
        toastSays("短信验证码错误");
        // The right code passes the SMS check, but the bank refuses the card, so the screen stays
        // open and nothing is bound.
        type(step2, R.id.authcode, code);
        tap(step2, R.id.bindBtn);
        toastSays("银行卡验证未通过");
        assertFalse(bind.isFinishing());
        assertNull(user.card);
    }

    /** The unbinding by SMS code (no screen of the app opens it; started as its extras say). */
    @Test
    public void unbindsBySmsCodeOnlyAnEmptyAccount() {
        State.User user = certified(loggedIn("13700000003", "secret"), "6222021234567893");
        // A balance of 100 must block the unbinding.
        user.balance = 100;
        Intent intent = unbinding(user);
        MsmCode_Activity screen = start(MsmCode_Activity.class, intent);
        assertEquals("137****0003", text(content(screen), R.id.id_phone_num));
        // The code is sent from the stub to the card's phone; the refused attempt below does not
        // use it up, since the second screen accepts the same code.
        String code = backend.sms.send(user.card.phone);
        type(content(screen), R.id.auth_code, code);
        tap(content(screen), R.id.id_finish_btn);
        toastSays("账户余额不为零，暂不能解绑");
        assertTrue(screen.isFinishing());

        user.balance = 0;
        // With the balance now zero, a fresh screen starts from the same intent.
        screen = start(MsmCode_Activity.class, intent);
        type(content(screen), R.id.auth_code, code.equals("000000") ? "111111" : "000000");
        tap(content(screen), R.id.id_finish_btn);
        toastSays("短信验证码错误");
        assertFalse(screen.isFinishing());
        type(content(screen), R.id.auth_code, code);
        tap(content(screen), R.id.id_finish_btn);
        // screen is reassigned above, so an effectively final copy is needed for the method
        // reference.
        MsmCode_Activity unbinding = screen;
        waitUntil("the screen closed", unbinding::isFinishing);
        assertNull(user.card);
    }

    /** After the countdown, the screen's button sends a new code to the phone it shows. */
    @Test
    public void theResendButtonSendsANewCodeThatUnbinds() {
        State.User user = certified(loggedIn("13700000006", "secret"), "6222021234567896");
        user.balance = 0;
        MsmCode_Activity screen = start(MsmCode_Activity.class, unbinding(user));
        // Sixty seconds pass, so the countdown ends and the resend button can send again.
        advance(60000);
        tap(content(screen), R.id.smsauth_Btn);
        toastSays("已发送");
        // The latest code for the card's phone is the one the resend produced.
        type(content(screen), R.id.auth_code, backend.sms.lastCode(user.card.phone));
        tap(content(screen), R.id.id_finish_btn);
        waitUntil("the screen closed", screen::isFinishing);
        assertNull(user.card);
    }

    /** The unbinding screen's extras for the user's card, as its callers would send them. */
    private static Intent unbinding(State.User user) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MsmCode_Activity.class);
        intent.putExtra("cid", user.card.id);
        // tid goes empty; cid and phone come from the card the server holds.
        intent.putExtra("tid", "");
        intent.putExtra("phone", user.card.phone);
        return intent;
    }

    /** Started with a "type" extra, the unbinding closes the screen too. */
    @Test
    public void unbindingWithATypeClosesTheScreen() {
        State.User user = certified(loggedIn("13700000004", "secret"), "6222021234567894");
        user.balance = 0;
        Intent intent = unbinding(user);
        intent.putExtra("type", "1");
        MsmCode_Activity screen = start(MsmCode_Activity.class, intent);
        type(content(screen), R.id.auth_code, backend.sms.send(user.card.phone));
        tap(content(screen), R.id.id_finish_btn);
        // The card is checked gone first, then the screen is waited on to finish.
        waitUntil("the card unbound", () -> user.card == null);
        waitUntil("the screen closed", screen::isFinishing);
    }
}
