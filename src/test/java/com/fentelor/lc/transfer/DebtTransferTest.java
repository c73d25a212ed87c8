/*
 * Walks a debt transfer from the holding list, through the transfer form and the captcha and
 * SMS-code screen, then checks the server's order and product lists and the app's records and
 * transfer list. The second test starts the form straight from an intent and changes the server
 * while the form is shown. It then checks the fee, the cap on what can be offered and a wrong SMS
 * code.
 */
package com.fentelor.lc.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.fentelor.lc.R;
import com.fentelor.lc.activity.ApplicationForTransferActivity;
import com.fentelor.lc.activity.DebtTransferListActivity;
import com.fentelor.lc.activity.MyDebtLimitActivity;
import com.fentelor.lc.activity.TransferDebtActivity;
import com.fentelor.lc.activity.VertifyCodeActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.List;
import java.util.Map;
import org.robolectric.RuntimeEnvironment;

import stubserver.State;

/** Job 28: a 汇聚 order offered for transfer from 我的债权转让, confirmed by captcha and SMS code. */
public class DebtTransferTest extends TransferSteps {

    @Test
    public void anOrderIsOfferedForTransferAndShowsInTheRecordsAndTheTransferList() {
        State.User user = loggedIn("13500000001", "secret88");
        // The 10,000 held is shown with thousands separators and two decimals, as the assertions
        // below expect.
        State.Order order = holds(user, "P001", 10000, 30);

        MyDebtLimitActivity limits = start(MyDebtLimitActivity.class);
        View root = content(limits);
        waitUntil("the transferable order", () -> withText(root, "汇聚1期") != null);
        assertTrue(texts(root).toString(), texts(root).contains("￥10,000.00"));
        tapInRow(root, "汇聚1期", R.id.check_assets);
        waitUntil("the transfer screen", () -> started(limits, ApplicationForTransferActivity.class));

        ApplicationForTransferActivity apply = follow(limits, ApplicationForTransferActivity.class);
        View form = content(apply);
        waitUntil("the holding", () -> text(form, R.id.id_has_debt_value).equals("10,000.00元"));
        type(form, R.id.id_avaluable_amount, "2000");
        type(form, R.id.id_debt_transfer_edittext, "2000");
        tap(form, R.id.id_confirm_transfer_debt_btn);
        waitUntil("the code screen", () -> started(apply, VertifyCodeActivity.class));

        VertifyCodeActivity codes = follow(apply, VertifyCodeActivity.class);
        View page = content(codes);
        assertEquals("135****0001", text(page, R.id.id_vertify_phone_num));
        type(page, R.id.request_code, captchaShown(user));
        tap(page, R.id.smsauth_Btn);
        toastSays("已发送");
        type(page, R.id.id_vertify_auth_code, backend.sms.lastCode(user.phone));
        tap(page, R.id.id_finish_btn);
        waitUntil("the transfer records", () -> started(codes, TransferDebtActivity.class));

        assertEquals(1, order.transfers.size());
        // The order now carries a single transfer for the 2000 asked.
        assertEquals(2000, order.transfers.get(0).applyAmount, 0);
        // After the code screen succeeds, the list screen left open behind it has moved its pager
        // to index 1, the page with the records.
        assertEquals(1, ((ViewPager) limits.findViewById(R.id.vPager)).getCurrentItem());
        waitUntil("the record", () -> texts(root).contains("转让中"));
        assertTrue(texts(root).toString(), texts(root).contains("￥2000.00"));

        List<State.Product> onSale = backend.state.products("zqzr");
        // The newest offer is taken to be the last of the server's transfer products, and its
        // total is the 2000 offered.
        State.Product offered = onSale.get(onSale.size() - 1);
        assertEquals(2000, offered.total, 0);
        View list = content(start(DebtTransferListActivity.class));
        // Offered last, it is the list's last row: scrolled to, as a finger would.
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.id_debt_transfer_listview)).getRefreshableView();
        // Waits until the list's rows, less header and footer views, match the server's count, so
        // every offer has been loaded.
        waitUntil("the transfers on sale", () -> rows.getAdapter() != null && rows.getAdapter().getCount()
                - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == backend.state.products("zqzr").size());
        // A ListView builds views only for rows on screen, so the last row is scrolled into view
        // before its text is looked for.
        rows.setSelection(rows.getAdapter().getCount() - 1);
        waitUntil("the transfer on sale", () -> withText(list, offered.name) != null);
    }

    /** What was sold meanwhile can't be offered from a screen still showing it; the fee follows the served rate; a wrong SMS code offers nothing. */
    @Test
    @SuppressWarnings("unchecked")
    public void aTransferAboveTheHoldingOrWithAWrongCodeIsRefused() {
        State.User user = loggedIn("13500000002", "secret88");
        State.Order order = holds(user, "P002", 10000, 30);
        // The fee rate is changed in the served seed before the form loads it: 2000 at 0.005 gives
        // the 10.00 fee asserted below.
        synchronized (backend.state) {
            ((Map<String, Object>) ((Map<String, Object>) backend.state.seed.get("transfer")).get("debt")).put("feeRate", 0.005);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplicationForTransferActivity.class);
        intent.putExtra("order_no", order.orderNo);
        intent.putExtra("p_id", "P002");
        ApplicationForTransferActivity apply = start(ApplicationForTransferActivity.class, intent);
        View form = content(apply);
        waitUntil("the holding", () -> text(form, R.id.id_has_debt_value).equals("10,000.00元"));
        // A 5000 transfer is recorded on the server after the form already shows 10,000, so only
        // the server knows that 5000 is left: 10000 − 5000. Asking for 8000 is refused with that
        // figure.
        synchronized (backend.state) {
            State.Transfer sold = new State.Transfer();
            sold.applyAmount = sold.transferedAmount = 5000;
            order.transfers.add(sold);
        }
        type(form, R.id.id_avaluable_amount, "8000");
        type(form, R.id.id_debt_transfer_edittext, "8000");
        tap(form, R.id.id_confirm_transfer_debt_btn);
        toastSays("转让债权超过可转让债权5000.00元");

        type(form, R.id.id_avaluable_amount, "2000");
        type(form, R.id.id_debt_transfer_edittext, "2000");
        // The fee is shown as the amount is typed, before anything is confirmed.
        assertEquals("10.00元", text(form, R.id.id_has_debt_poundage_value));
        tap(form, R.id.id_confirm_transfer_debt_btn);
        waitUntil("the code screen", () -> started(apply, VertifyCodeActivity.class));
        View page = content(follow(apply, VertifyCodeActivity.class));
        type(page, R.id.request_code, captchaShown(user));
        tap(page, R.id.smsauth_Btn);
        toastSays("已发送");
        type(page, R.id.id_vertify_auth_code, wrong(backend.sms.lastCode(user.phone)));
        tap(page, R.id.id_finish_btn);
        toastSays("短信验证码错误");
        // Still only the transfer added by hand, so the wrong code created none.
        assertEquals(1, order.transfers.size());
    }
}
