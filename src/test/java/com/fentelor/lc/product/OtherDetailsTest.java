/*
 * Checks the detail screens of the other product kinds against the stub backend. Those kinds are
 * monthly, daily, debt transfer and dyr transfer; the tests also cover asset lists, creditor lists
 * and honour images. Each test builds an intent with the name/value helper, starts the screen and
 * waits for its text. It then taps a control and takes the intent that screen started from
 * Phone.started. Robolectric only records started activities, so the test launches the next screen
 * from that intent itself. A @Before step clears every stub session and resets
 * LoginActivity.NEW_INVESTER, so each test starts logged out with the same flag value. Where a
 * test swaps a backend handler, it puts the one it replaced back in a finally block.
 */
package com.fentelor.lc.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fentelor.lc.R;
import com.fentelor.lc.activity.CheckHonnerImgActivity;
import com.fentelor.lc.activity.ConfirmInvestActivity;
import com.fentelor.lc.activity.DebtTransferDetailActivity;
import com.fentelor.lc.activity.DyrDebtListActivity;
import com.fentelor.lc.activity.ProductDetail_InvestRecordActivity;
import com.fentelor.lc.activity.ProductDetail_ShowAssets_Activity;
import com.fentelor.lc.activity.Product_Detail_Activity;
import com.fentelor.lc.activity.Rrj_Product_Detail_Activity;
import com.fentelor.lc.activity.UserInfo_UserCount_Detail_Activity;
import com.fentelor.lc.activity.Ylb_Product_Detail_Activity;
import com.fentelor.lc.activity.LoginActivity;
import com.fentelor.lc.testing.AppTest;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import stubserver.Backend;
import stubserver.Json;
import stubserver.Reply;
import stubserver.State;

/** Job 9 on the other kinds: monthly, daily, debt transfer, dyr transfer; assets; honour images. */
public class OtherDetailsTest extends AppTest {

    @Before
    public void freshSessions() {
        // Touch mode is set before each test so taps act the same way in every test.
        Phone.touchMode();
        LoginActivity.NEW_INVESTER = false;
        synchronized (backend.state) {
            // With no sessions, each test starts logged out until it calls loggedIn.
            backend.state.sessions.clear();
        }
    }

    @Test
    public void monthlyDetailShowsItsAssetsAndRecordsAndSendsAnUnopenedAccountToOpenIt() {
        ProductDetailTest.ordered(backend.state.products.get("P008"), "13800000021", 500);
        Activity detail = start(Ylb_Product_Detail_Activity.class, intent(Ylb_Product_Detail_Activity.class,
                "productId", "P008", "productName", "月利宝8期"));
        // The 199,500元 figure is waited for after the 500 order placed above.
        waitUntil("ylb detail", () -> texts(content(detail)).contains("199,500元"));
        assertTrue(texts(content(detail)).containsAll(Arrays.asList("6.50", "500,000元")));

        detail.findViewById(R.id.show_assets_id).performClick();
        // The tap only records the intent, so the assets screen is started from it here.
        Activity assets = start(ProductDetail_ShowAssets_Activity.class,
                Phone.started(detail, ProductDetail_ShowAssets_Activity.class));
        waitUntil("assets", () -> texts(content(assets)).containsAll(Arrays.asList(
                "ZC2017020001", "赣州某建材有限公司", "1,200,000.00元", "ZC2017020002")));
        // From the invest screens: only the assets matched now.
        Intent current = intent(ProductDetail_ShowAssets_Activity.class, "type", 2, "is_from_detail", true);
        Activity matched = start(ProductDetail_ShowAssets_Activity.class, current);
        waitUntil("current assets", () -> texts(content(matched)).contains("ZC2017020001"));
        assertFalse(texts(content(matched)).contains("ZC2017020002"));
        // A value with an HTML entity shows as its text.
        Backend.Handler served = backend.on("/product/assets.lahtml", call -> Reply.ok(Arrays.asList(Json.obj(
                "assetsNo", "ZC2017020003", "dspIssuer", "&quot;上饶&quot;某实业有限公司", "formattedIssueAmount", "500,000.00元"))));
        try {
            Activity quoted = start(ProductDetail_ShowAssets_Activity.class,
                    intent(ProductDetail_ShowAssets_Activity.class, "type", 2));
            // The &quot; entities in the issuer must show as plain quote marks.
            waitUntil("quoted issuer", () -> texts(content(quoted)).contains("\"上饶\"某实业有限公司"));
            // A pull down answered with a page that does not parse ends.
            backend.on("/product/assets.lahtml", call -> Reply.text("text/html", "<html></html>"));
            PullToRefreshListView list = (PullToRefreshListView) quoted.findViewById(R.id.listView1);
            String loading = quoted.getString(R.string.loading);
            Phone.pull(list, 100);
            // A downward pull of 100 starts a refresh, which shows the loading text in the list.
            assertTrue("refreshing", texts(list).contains(loading));
            requestsAnswered();
            // Even though the answer fails to parse, the refresh must end and the loading text
            // must go away.
            assertFalse("the pull has ended", texts(list).contains(loading));
        } finally {
            backend.on("/product/assets.lahtml", served);
        }

        detail.findViewById(R.id.invest_record_id).performClick();
        Activity records = start(ProductDetail_InvestRecordActivity.class,
                Phone.started(detail, ProductDetail_InvestRecordActivity.class));
        // The investor's number shows masked, with only the first three and last four digits.
        waitUntil("ylb records", () -> texts(content(records)).contains("138****0021"));

        // This investor is logged in but not certified, so buying must lead to account
        // certification.
        loggedIn("13800000022", "abc12345");
        detail.findViewById(R.id.buy).performClick();
        // The buy tap starts the next screen only after a request, so the test waits for a started
        // intent.
        waitUntil("next screen", () -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals(UserInfo_UserCount_Detail_Activity.ACCOUNT_CERTIFICATION,
                Phone.started(detail, UserInfo_UserCount_Detail_Activity.class).getIntExtra("key", 0));
    }

    @Test
    public void dailyDetailCalculatesTheDayProfitAndShowsZeroForAnEmptyAmount() {
        Activity detail = start(Rrj_Product_Detail_Activity.class,
                intent(Rrj_Product_Detail_Activity.class, "productId", "P010"));
        waitUntil("jrc detail", () -> texts(content(detail)).contains("金日成10期"));
        assertTrue(texts(content(detail)).containsAll(Arrays.asList("5.00", "200,000元", "60%")));
        assertTrue(detail.findViewById(R.id.invest_button).isEnabled());
        detail.findViewById(R.id.icon_calculator).performClick();
        PopupWindow calculator = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        EditText amount = (EditText) calculator.getContentView().findViewById(R.id.input_value);
        TextView profit = (TextView) calculator.getContentView().findViewById(R.id.value);
        amount.setText("10000");
        // 10000 × 5.00% / 365 ≈ 1.3699, shown as 1.37 for one day's profit.
        assertEquals("1.37", profit.getText().toString());
        amount.setText("");
        // An empty amount gives 0.00 rather than an error.
        assertEquals("0.00", profit.getText().toString());
    }

    @Test
    public void debtTransferDetailPricesTheTransferAndOpensItsOriginAndRecords() {
        ProductDetailTest.ordered(backend.state.products.get("P012"), "13800000031", 2000);
        Activity detail = start(DebtTransferDetailActivity.class,
                intent(DebtTransferDetailActivity.class, "transfer_id", "P012"));
        waitUntil("transfer detail", () -> texts(content(detail)).contains("债权转让12期"));
        assertTrue(texts(content(detail)).containsAll(Arrays.asList("495,000.00元", "500,000.00元", "8.50",
                "120", "60%")));
        // The buyer's gain: principal and the origin's interest for the days left, less the price.
        detail.findViewById(R.id.id_icon_calculator).performClick();
        PopupWindow calculator = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) calculator.getContentView().findViewById(R.id.input_value)).setText("10000");
        assertEquals("366.67", ((TextView) calculator.getContentView().findViewById(R.id.value)).getText()
                .toString());
        ((EditText) calculator.getContentView().findViewById(R.id.input_value)).setText("");
        assertEquals("0.00", ((TextView) calculator.getContentView().findViewById(R.id.value)).getText()
                .toString());
        // Dismissed so the later taps reach the detail screen.
        calculator.dismiss();

        detail.findViewById(R.id.show_assets_id).performClick();
        // On a transfer, the assets control opens the detail of the originating product, P001.
        Intent origin = Phone.started(detail, Product_Detail_Activity.class);
        assertEquals("P001", origin.getStringExtra("productId"));
        detail.findViewById(R.id.invest_record_id).performClick();
        Activity records = start(ProductDetail_InvestRecordActivity.class,
                Phone.started(detail, ProductDetail_InvestRecordActivity.class));
        waitUntil("transfer records", () -> texts(content(records)).containsAll(Arrays.asList(
                "转让记录", "138****0031", "2000.00")));
    }

    @Test
    public void dyrTransferDetailListsTheCreditorsOfItsOriginAndBuysWithAnOpenAccount() {
        ProductDetailTest.ordered(backend.state.products.get("P006"), "13800000041", 3000);
        Product_Detail_Activity detail = start(Product_Detail_Activity.class, intent(Product_Detail_Activity.class,
                "key", 1, "productId", "P014", "transferId", "P014", "productName", "定盈融转让14期",
                "productType", 3));
        waitUntil("dyr transfer detail", () -> texts(content(detail)).contains("200,000元"));
        // The screen is opened with productType 3, but the buy below sends productType 5.
        assertTrue(texts(content(detail)).containsAll(Arrays.asList("定盈融转让14期", "9.50", "200")));

        detail.findViewById(R.id.show_assets_id).performClick();
        Activity creditors = start(ProductDetail_InvestRecordActivity.class,
                Phone.started(detail, ProductDetail_InvestRecordActivity.class));
        waitUntil("creditors", () -> texts(content(creditors)).containsAll(Arrays.asList(
                "债权列表", "138****0041", "3000.00")));
        // A pull down asks again for this list (by the product id), a pull up for its next page.
        ProductDetailTest.ordered(backend.state.products.get("P006"), "13800000043", 4000);
        PullToRefreshListView list = (PullToRefreshListView) creditors.findViewById(R.id.listView1);
        Phone.pull(list, 100);
        waitUntil("new creditor", () -> texts(list).contains("138****0043"));
        Phone.scrollToEnd(list);
        // A negative pull after scrolling to the end is a pull up, which asks for the next page.
        Phone.pull(list, -100);
        // Two footer views are the state this test takes as the end of the creditor list.
        waitUntil("end of the creditors", () -> list.getRefreshableView().getFooterViewsCount() == 2);
        // The creditor list screen shows the same creditors.
        Activity dyrList = start(DyrDebtListActivity.class, intent(DyrDebtListActivity.class,
                "productNo", "P014", "productId", "P014", "type", 6));
        waitUntil("creditor list", () -> texts(content(dyrList)).contains("138****0041"));
        detail.findViewById(R.id.product_profile_id).performClick();
        // The profile control opens the originating product, P006.
        assertEquals("P006", Phone.started(detail, Product_Detail_Activity.class).getStringExtra("productId"));

        State.User investor = loggedIn("13800000042", "abc12345");
        // A certified investor with a pay password skips the account-opening step and reaches the
        // invest screen.
        investor.certified = true;
        investor.payPassword = "147258";
        detail.findViewById(R.id.buy).performClick();
        waitUntil("invest screen", () -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent invest = Phone.started(detail, ConfirmInvestActivity.class);
        assertEquals("P014", invest.getStringExtra("proId"));
        // 0 would mean the extra is missing.
        assertEquals(5, invest.getIntExtra("productType", 0));
    }

    @Test
    public void honourImagesOpenAtTheTappedOneAndLoadFromTheAppsAssets() {
        CheckHonnerImgActivity images = start(CheckHonnerImgActivity.class,
                intent(CheckHonnerImgActivity.class, "type", 1, "position", 3));
        ViewPager pager = (ViewPager) images.findViewById(R.id.viewpager1);
        // The position extra picks the first page shown: 3 of the 8 images for type 1.
        assertEquals(3, pager.getCurrentItem());
        assertEquals(8, pager.getAdapter().getCount());
        // Passes only once at least one page is attached and every attached page has a drawable.
        waitUntil("image loaded", () -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (((ImageView) pager.getChildAt(i)).getDrawable() == null) {
                    return false;
                }
            }
            return pager.getChildCount() > 0;
        });
    }

    /** The intent a caller builds: extras given as name, value pairs. */
    private static Intent intent(Class<? extends Activity> screen, Object... extras) {
        // Extras come in name, value pairs. An odd count throws at extras[i + 1], and a value that
        // is not an Integer, Boolean or String fails the String cast.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            Object value = extras[i + 1];
            // Integer and Boolean values are boxed, so they are unboxed into the matching putExtra
            // overload; anything else is stored as a String.
            if (value instanceof Integer) {
                intent.putExtra((String) extras[i], (Integer) value);
            } else if (value instanceof Boolean) {
                intent.putExtra((String) extras[i], (Boolean) value);
            } else {
                intent.putExtra((String) extras[i], (String) value);
            }
        }
        return intent;
    }
}
