/*
 * Drives the product detail screen against the stub backend and checks what it shows and where its
 * buttons lead. Each test opens a detail through the detail helper, which builds the same intent
 * the product lists use and waits until the loaded data appears; ordered puts a paid order into
 * the backend state first when records are needed. The first test follows one detail through the
 * profit calculator, the invest records, the proof images and the buy button. That button leads to
 * login first and then, once a certified user is logged in, to the invest screen. The other tests
 * cover the sale-state countdown and the calculator's empty input.
 */
package com.fentelor.lc.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fentelor.lc.R;
import com.fentelor.lc.activity.ConfirmInvestActivity;
import com.fentelor.lc.activity.LoginActivity;
import com.fentelor.lc.activity.ProductDetail_InvestRecordActivity;
import com.fentelor.lc.activity.Product_Detail_Activity;
import com.fentelor.lc.activity.ProjectProveImageActivity;
import com.fentelor.lc.testing.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.State;

/** Job 9 on a fixed-term product: its detail, calculator, records, proofs and the buy button. */
public class ProductDetailTest extends AppTest {

    @Before
    public void freshSessions() {
        // Each test starts as a returning investor with no server sessions, so the first buy goes
        // to the login screen.
        LoginActivity.NEW_INVESTER = false;
        // Changes to the shared backend state are made while holding its monitor, as ordered does
        // too.
        synchronized (backend.state) {
            backend.state.sessions.clear();
        }
    }

    @Test
    public void detailShowsTheProductItsRecordsAndProofsAndBuyLeadsToLoginThenInvest() {
        State.Product p = backend.state.products.get("P001");
        // The order lowers P001's remaining amount and gives the records list an entry carrying
        // this buyer's phone.
        ordered(p, "13800000011", 1000);
        Product_Detail_Activity detail = detail("P001", "汇聚1期", 2);
        assertTrue(texts(content(detail)).containsAll(java.util.Arrays.asList(
                "汇聚1期", "8.00", "90", "500,000元", "199,000元", "60%", "1000元起投", "1")));

        // The calculator: amount × rate × days / 36000.
        tap(detail, R.id.calc_icon);
        PopupWindow calculator = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        EditText amount = (EditText) calculator.getContentView().findViewById(R.id.input_value);
        TextView profit = (TextView) calculator.getContentView().findViewById(R.id.value);
        amount.setText("10000");
        // Traced through the rule above: 10000 × 8 × 90 / 36000 = 200, shown with two decimals.
        assertEquals("200.00", profit.getText().toString());
        calculator.dismiss();

        // Invest records: the paid order, the buyer's phone masked.
        detail.findViewById(R.id.invest_record_id).performClick();
        Intent records = Phone.started(detail, ProductDetail_InvestRecordActivity.class);
        Activity list = start(ProductDetail_InvestRecordActivity.class, records);
        // The record list loads asynchronously, so the test waits for the masked phone before it
        // reads the amount.
        waitUntil("records", () -> texts(content(list)).contains("138****0011"));
        assertTrue(texts(content(list)).contains("1000.00"));

        // Proof images: one per remark; a tap shows it large with its remark.
        detail.findViewById(R.id.show_assets_id).performClick();
        ProjectProveImageActivity proofs = start(ProjectProveImageActivity.class,
                Phone.started(detail, ProjectProveImageActivity.class));
        GridView grid = (GridView) proofs.findViewById(R.id.gridView1);
        // Three children means the grid has laid out one image for each proof remark of P001.
        waitUntil("proof grid", () -> grid.getAdapter() != null && grid.getChildCount() == 3);
        // Tapping the second item should open the large image, titled with the second remark.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals(View.VISIBLE, proofs.findViewById(R.id.bigimagediv).getVisibility());
        assertEquals("债权转让协议", ((TextView) proofs.findViewById(R.id.bigimgtitle)).getText().toString());

        // Buying while logged out asks for the login first; logged in with an open account it
        // goes to the invest screen (assetsinfo, which the home tab reads too, refuses no
        // logged-in user: no trade password yet is no refusal).
        detail.findViewById(R.id.buy).performClick();
        // Peeking leaves the intent queued, so Phone.started can still check it and consume it.
        waitUntil("login asked", () -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals("P001", Phone.started(detail, LoginActivity.class).getStringExtra("proId"));
        // The investor is certified so that the second tap leads straight to the invest screen.
        State.User investor = loggedIn("13800000012", "abc12345");
        investor.certified = true;
        detail.findViewById(R.id.buy).performClick();
        waitUntil("invest screen", () -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent invest = Phone.started(detail, ConfirmInvestActivity.class);
        assertEquals("P001", invest.getStringExtra("proId"));
        // pt carries the productType the detail was opened with, which is 2 here.
        assertEquals(2, invest.getIntExtra("pt", 0));
    }

    /** The buy button: off for a sold-out product; a countdown for one not yet on sale, then on. */
    @Test
    public void buyButtonFollowsTheSaleState() {
        Product_Detail_Activity soldOut = detail("P003", "汇聚3期", 2);
        assertFalse(soldOut.findViewById(R.id.buy).isEnabled());

        Product_Detail_Activity coming = detail("P016", "汇聚16期", 2);
        // A product not yet on sale shows the countdown in place of the buy button, which stays in
        // the layout as INVISIBLE.
        assertEquals(View.VISIBLE, coming.findViewById(R.id.id_count_time_layout).getVisibility());
        assertEquals(View.INVISIBLE, coming.findViewById(R.id.buy).getVisibility());
        TextView minutes = (TextView) coming.findViewById(R.id.id_count_minute);
        String before = minutes.getText().toString();
        // It starts 5 s above the server's time, so its seconds may begin above 59.
        advance(70000);
        assertTrue("counts down", Integer.parseInt(minutes.getText().toString()) < Integer.parseInt(before));
        // Another 11 minutes (12 min 10 s in all) takes the clock past the sale start, which swaps
        // the countdown for an enabled buy button.
        advance(11 * 60 * 1000);
        assertEquals(View.INVISIBLE, coming.findViewById(R.id.id_count_time_layout).getVisibility());
        assertEquals(View.VISIBLE, coming.findViewById(R.id.buy).getVisibility());
        assertTrue(coming.findViewById(R.id.buy).isEnabled());
    }

    /** The calculator on an empty amount shows 0.00. */
    @Test
    public void calculatorShowsZeroForAnEmptyAmount() {
        Product_Detail_Activity detail = detail("P002", "汇聚2期", 2);
        tap(detail, R.id.calc_icon);
        PopupWindow calculator = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        EditText amount = (EditText) calculator.getContentView().findViewById(R.id.input_value);
        TextView profit = (TextView) calculator.getContentView().findViewById(R.id.value);
        amount.setText("1000");
        assertEquals("21.25", profit.getText().toString());
        amount.setText("");
        // An empty field gives 0.00, not the previous result.
        assertEquals("0.00", profit.getText().toString());
    }

    /** The detail as the product lists open it. */
    private static Product_Detail_Activity detail(String id, String name, int productType) {
        // The extras are the ones the list screens put in, so the detail starts the same way it
        // does in the app.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Product_Detail_Activity.class);
        intent.putExtra("productId", id);
        intent.putExtra("productName", name);
        intent.putExtra("is_new_player", false);
        intent.putExtra("productType", productType);
        Product_Detail_Activity detail = start(Product_Detail_Activity.class, intent);
        // 500,000元 appears once the detail has its server data; each product these tests open
        // shows it.
        waitUntil(id + " detail", () -> texts(content(detail)).contains("500,000元"));
        return detail;
    }

    /** A paid order by another user, as the invest area leaves it. */
    static void ordered(State.Product p, String phone, double amount) {
        synchronized (backend.state) {
            State.Order order = new State.Order();
            order.orderNo = "T" + backend.state.nextId();
            // The buyer is added as a new user with this phone, so the tests pass a number that
            // differs from the logged-in investor's.
            order.user = backend.state.addUser(phone, "abc12345");
            order.product = p;
            order.amount = amount;
            // Status "1" makes the order a paid one.
            order.status = "1";
            // Taking the amount off remain keeps the product's figures in line with its orders.
            p.remain -= amount;
            backend.state.orders.add(order);
        }
    }

    /** A finger's tap: unlike performClick it does nothing on a disabled view. */
    static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Failing here catches a disabled view, which performClick would still have clicked.
        assertTrue(view.isEnabled());
        view.performClick();
    }
}
