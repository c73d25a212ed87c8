/*
 * Drives the investment records screen under Robolectric against the stub backend. Each test seeds
 * orders for a logged-in user, opens the screen and waits for a tab's fragment, reached through
 * its static instance, to list rows. It then taps tabs, sort columns, the 筛选 popup, row buttons
 * and footers, and checks the rows, the activities started and the dialogs. Helpers read a page by
 * walking its visible views for item_title texts, climb from a text to its list row, and scroll a
 * list so its footer shows before a pull up asks for the next page. Handlers for the record path
 * are swapped to serve failures, empty or unparsable bodies, or fixed rows, and every swap is
 * undone in a finally block so later steps get the prior handler back.
 */
package com.fentelor.lc.myaccount;

import static com.fentelor.lc.myaccount.Accounts.order;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fentelor.bean.InvestRecord;
import com.fentelor.lc.R;
import com.fentelor.lc.activity.CheckBillImgActivity;
import com.fentelor.lc.activity.InvestRecord_CheckAssets;
import com.fentelor.lc.activity.Redeem_Ylb_Activity;
import com.fentelor.lc.activity.UserInfo_InvestRecord_Activity;
import com.fentelor.lc.fragment.InvestRecordDaiQiXiFragment;
import com.fentelor.lc.fragment.InvestRecordDyrFragment;
import com.fentelor.lc.fragment.InvestRecordOverFragment;
import com.fentelor.lc.fragment.InvestRecord_AllFragment;
import com.fentelor.lc.testing.AppTest;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.Backend;
import stubserver.Json;
import stubserver.Reply;
import stubserver.State;

/**
 * Job 19: the investment records by product and status, their sort columns, coupons and assets.
 * A tall screen lays out every row of a page.
 */
@Config(qualifiers = "w360dp-h2400dp")
public class InvestRecordsTest extends AppTest {

    /** The records screen as the my-account tab opens it (网络投资记录). */
    private static UserInfo_InvestRecord_Activity records() {
        return start(UserInfo_InvestRecord_Activity.class, recordsIntent());
    }

    /**
     * The extras the my-account tab sends: isAuth carries the 已开户 text and isFrom is true. The
     * tests that build the screen through an ActivityController use the same extras, so they can
     * drive its lifecycle by hand.
     */
    private static Intent recordsIntent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfo_InvestRecord_Activity.class);
        intent.putExtra("isAuth", "已开户");
        intent.putExtra("isFrom", true);
        return intent;
    }

    /** 筛选 → the choice with this text. */
    private static void filter(UserInfo_InvestRecord_Activity screen, String choice) {
        // The title's right-hand button opens the 筛选 popup. The choice is looked up only in the
        // most recently shown popup window, so this must run right after the click. If no view
        // there carries the text, withText gives null and the click throws.
        screen.findViewById(R.id.title_text_right).performClick();
        withText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), choice)
                .performClick();
    }

    /**
     * Pulls down made offline or refused by the server end; the pull after them is sent and shows
     * the order placed meanwhile.
     */
    private static void failedPullsEnd(State.User user, PullToRefreshListView list, String productId) {
        // Read before the pulls so each check can tell whether the list still shows the loading
        // text once the answers are in.
        String loading = list.getContext().getString(R.string.loading);
        // With the network off, this pull cannot reach the server. requestsAnswered settles
        // whatever did go out. The network comes back before the check so that the last pull can
        // reach the backend.
        network(false);
        pull(list, false);
        requestsAnswered();
        network(true);
        assertFalse("the offline pull has ended", texts(list).contains(loading));
        // backend.on returns the handler it replaces. The E0500 refusal serves only the second
        // pull, and the finally block puts the prior handler back even if that pull throws.
        Backend.Handler served = backend.on("/self/investment-record.lahtml", call -> Reply.fail("E0500", "系统维护中"));
        try {
            pull(list, false);
            requestsAnswered();
        } finally {
            backend.on("/self/investment-record.lahtml", served);
        }
        assertFalse("the refused pull has ended", texts(list).contains(loading));
        // The order is placed while the list shows one record, so the third pull, answered
        // normally, must bring the count to exactly two. If an earlier pull had never ended, this
        // one would not go out and the wait would not be met.
        order(backend, user, productId, 2000, 2);
        pull(list, false);
        waitUntil("the order placed meanwhile", () -> titles(list).size() == 2);
    }

    /**
     * A pull down answered with no body ends and lets the next one go out; that one, answered with a
     * body that does not parse, ends too.
     */
    private static void unreadablePullsEnd(PullToRefreshListView list) {
        String loading = list.getContext().getString(R.string.loading);
        // First an HTTP 204 with an empty body, then an HTML page that is not the JSON the list
        // expects. Both pulls sit in one try, so the original handler comes back whichever step
        // fails.
        Backend.Handler served = backend.on("/self/investment-record.lahtml", call -> Reply.status(204, ""));
        try {
            pull(list, false);
            requestsAnswered();
            backend.on("/self/investment-record.lahtml", call -> Reply.text("text/html", "<html></html>"));
            pull(list, false);
            requestsAnswered();
        } finally {
            backend.on("/self/investment-record.lahtml", served);
        }
        // A single check after both pulls: neither answer may leave the list in its loading state.
        assertFalse("the unreadable pulls have ended", texts(list).contains(loading));
    }

    /** The product names of the rows a list page shows, top to bottom. */
    private static List<String> titles(View page) {
        List<String> titles = new ArrayList<String>();
        collect(page, titles);
        return titles;
    }

    /**
     * Walks the tree depth first, so titles come out in layout order, top to bottom for a vertical
     * list. A subtree that is not VISIBLE is skipped whole, which keeps hidden rows and the
     * empty-state layout out of the count. An item_title view is taken as a TextView and not
     * descended into.
     */
    private static void collect(View view, List<String> titles) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() == R.id.item_title) {
            titles.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), titles);
            }
        }
    }

    /** Scrolls the list to its last row. */
    private static void toEnd(ListView list) {
        // getCount includes header and footer views, so count − 1 − footers is the last data row;
        // for example, a count of 12 with one footer selects position 10. After 100 ms of layout,
        // the assertion requires the last position, the footer, to be on screen, which a pull up
        // needs.
        list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
        advance(100);
        assertEquals(list.getCount() - 1, list.getLastVisiblePosition());
    }

    /** The row (a child of the list) that shows the product name. */
    private static View row(View page, String title) {
        // Starts at the view showing the text and climbs until the parent is the ListView, so the
        // result is the row's top-level child. A text with no ListView above it climbs past the
        // root and fails with a cast or null error.
        View view = withText(page, title);
        while (!(view.getParent() instanceof ListView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The order numbers of the records a list holds, top to bottom. */
    private static List<String> orderNos(List<InvestRecord.data> records) {
        List<String> orderNos = new ArrayList<String>();
        for (InvestRecord.data record : records) {
            orderNos.add(record.getOrderNo());
        }
        return orderNos;
    }

    @Test
    public void recordsByProductWithSortsCouponsAndAssets() {
        State.User user = loggedIn("13800000021", "abc123");
        // This order gets one coupon of value 20, which the coupon dialog later lists as 20元现金券;.
        State.Order running = order(backend, user, "P006", 3000, 100);
        State.Coupon coupon = new State.Coupon();
        coupon.type = "1";
        coupon.value = 20;
        coupon.status = "1";
        running.coupons.add(coupon);
        // P006 and P007 land in the 定易融 tab, P001 to P003 in 汇企众通 and P010 in 日日金, as the later
        // waits count them.
        order(backend, user, "P007", 4000, 0);
        order(backend, user, "P001", 10000, 30);
        order(backend, user, "P002", 20000, 3);
        order(backend, user, "P003", 5000, 60);
        order(backend, user, "P010", 5000, 1);

        UserInfo_InvestRecord_Activity screen = records();
        // getInstanse is static and stays null until the tab's fragment exists, hence the null
        // check before its view is read. Two titles means both 定易融 orders have loaded.
        waitUntil("定易融 records", () -> InvestRecordDyrFragment.getInstanse() != null
                && titles(InvestRecordDyrFragment.getInstanse().getView()).size() == 2);
        View dyr = InvestRecordDyrFragment.getInstanse().getView();
        // Newest first: P007, made with last argument 0, lists above P006, made with 100. The page
        // shows both status labels.
        assertEquals(Arrays.asList("定盈融7期", "定盈融6期"), titles(dyr));
        assertNotNull(withText(dyr, "待起息"));
        assertNotNull(withText(dyr, "已起息"));

        // The order that used a coupon lists it.
        row(dyr, "定盈融6期").findViewById(R.id.quan_layout).performClick();
        // The dialog is read from ShadowDialog's latest one. The wait covers both the dialog
        // opening and its coupon text arriving.
        waitUntil("the coupon dialog", () -> ShadowDialog.getLatestDialog() != null
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "20元现金券;") != null);

        // 筛选 → 已起息 keeps the running order only.
        screen.findViewById(R.id.title_text_right).performClick();
        // The same steps as filter(), written out inline: find the choice in the latest popup
        // after the title button's click.
        withText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "已起息")
                .performClick();
        // Only 定盈融6期 remains under 已起息; 定盈融7期, listed above it before, drops out.
        waitUntil("the running 定易融", () -> titles(dyr).equals(Arrays.asList("定盈融6期")));

        // 汇企众通: newest first, then each of the three sort columns.
        screen.findViewById(R.id.tv_tab_4).performClick();
        // The tab switch makes the 汇企 fragment, whose three rows are P001 to P003.
        waitUntil("汇企 records", () -> InvestRecordOverFragment.getInstanse() != null
                && titles(InvestRecordOverFragment.getInstanse().getView()).size() == 3);
        View hq = InvestRecordOverFragment.getInstanse().getView();
        // The default order follows the last order argument: 汇聚2期 (3), 汇聚1期 (30), 汇聚3期 (60).
        assertEquals(Arrays.asList("汇聚2期", "汇聚1期", "汇聚3期"), titles(hq));
        // change_out toggles the yield sort: the first click sorts lowest first, the second
        // highest first. daoqi_ri then does the same for maturity, starting latest first. buy_time
        // returns to creation order, newest first, which equals the default.
        hq.findViewById(R.id.change_out).performClick();
        waitUntil("by yield, lowest first", () -> titles(hq).equals(Arrays.asList("汇聚1期", "汇聚2期", "汇聚3期")));
        hq.findViewById(R.id.change_out).performClick();
        waitUntil("by yield, highest first", () -> titles(hq).equals(Arrays.asList("汇聚3期", "汇聚2期", "汇聚1期")));
        hq.findViewById(R.id.daoqi_ri).performClick();
        waitUntil("by maturity, latest first", () -> titles(hq).equals(Arrays.asList("汇聚2期", "汇聚1期", "汇聚3期")));
        hq.findViewById(R.id.daoqi_ri).performClick();
        waitUntil("by maturity, earliest first", () -> titles(hq).equals(Arrays.asList("汇聚3期", "汇聚1期", "汇聚2期")));
        hq.findViewById(R.id.buy_time).performClick();
        waitUntil("by creation, newest first", () -> titles(hq).equals(Arrays.asList("汇聚2期", "汇聚1期", "汇聚3期")));

        // 日日金: the assets an order was matched with.
        screen.findViewById(R.id.tv_tab_1).performClick();
        // investAllFragment is a static field of the fragment class and is read the same way as
        // getInstanse, null until the fragment exists.
        waitUntil("日日金 records", () -> InvestRecord_AllFragment.investAllFragment != null
                && titles(InvestRecord_AllFragment.investAllFragment.getView()).size() == 1);
        // Past the last page a finger on the end-of-list footer opens no record (and doesn't crash).
        PullToRefreshListView jrc = (PullToRefreshListView) InvestRecord_AllFragment.investAllFragment.getView()
                .findViewById(R.id.listView1);
        // The single 日日金 record fits on one page, so a pull up from the end asks past the last
        // page. The list then gains its end-of-list footer, making two footers in all.
        ListView jrcRows = jrc.getRefreshableView();
        toEnd(jrcRows);
        pull(jrc, true);
        waitUntil("the end of the list", () -> jrcRows.getFooterViewsCount() == 2);
        toEnd(jrcRows);
        // toEnd scrolled the list so the footer is the last child on screen. The touch goes to the
        // footer's centre as a down and an up 50 ms apart, which makes a tap.
        View footer = jrcRows.getChildAt(jrcRows.getChildCount() - 1);
        long t = SystemClock.uptimeMillis();
        float x = footer.getWidth() / 2f, y = footer.getTop() + footer.getHeight() / 2f;
        jrcRows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        jrcRows.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // A second of clock lets any click handling run. After it, no activity may have been
        // queued to start.
        advance(1000);
        assertNull(shadowOf(screen).peekNextStartedActivity());
        withText(InvestRecord_AllFragment.investAllFragment.getView(), "查看资产").performClick();
        InvestRecord_CheckAssets assets = follow(screen, InvestRecord_CheckAssets.class);
        // The wait is on ZC-JRC-1003, and ZC-JRC-1001 is then checked at once, so both matched
        // assets must be listed.
        waitUntil("matched assets", () -> withText(content(assets), "ZC-JRC-1003") != null);
        assertNotNull(withText(content(assets), "ZC-JRC-1001"));
        ListView assetList = ((PullToRefreshListView) assets.findViewById(R.id.listView1)).getRefreshableView();
        // The item click at position 1 must open the image of ZC-JRC-1001. The started intent
        // names it in its url extra, after the backend's base url.
        assetList.performItemClick(assetList.getChildAt(1), 1, 0);
        Intent image = shadowOf(assets).getNextStartedActivity();
        assertEquals(CheckBillImgActivity.class.getName(), image.getComponent().getClassName());
        assertEquals(backend.url() + "/self/asset-img.lahtml?no=ZC-JRC-1001", image.getStringExtra("url"));
    }

    @Test
    public void emptyListThenPagesUntilPastTheLast() {
        // A new user with no orders, so the 定易融 page shows novalue_layout with 暂无投资记录.
        State.User user = loggedIn("13800000022", "abc123");
        UserInfo_InvestRecord_Activity empty = records();
        waitUntil("the empty state", () -> InvestRecordDyrFragment.getInstanse() != null
                && InvestRecordDyrFragment.getInstanse().getView().findViewById(R.id.novalue_layout)
                        .getVisibility() == View.VISIBLE);
        assertNotNull(withText(InvestRecordDyrFragment.getInstanse().getView(), "暂无投资记录"));
        // Finished so that the next records() builds a fresh screen whose first load sees the new
        // orders.
        empty.finish();

        // Eleven orders with last arguments 1 to 11: a first page of ten, then one record on the
        // second page.
        for (int day = 1; day <= 11; day++) {
            order(backend, user, "P006", 1000 * day, day);
        }
        records();
        InvestRecordDyrFragment fragment = InvestRecordDyrFragment.getInstanse();
        // recordList is the fragment's own list of loaded records, and the first load stops at
        // ten.
        waitUntil("the first page", () -> fragment.recordList != null && fragment.recordList.size() == 10);
        PullToRefreshListView ptr = (PullToRefreshListView) fragment.getView().findViewById(R.id.listView1);
        ListView list = ptr.getRefreshableView();
        toEnd(list);
        pull(ptr, true);
        waitUntil("the second page", () -> fragment.recordList.size() == 11);
        // The footer count after the second page is the baseline. A further pull past the last
        // page must add exactly one footer and leave the records at eleven.
        int footers = list.getFooterViewsCount();
        toEnd(list);
        pull(ptr, true);
        waitUntil("the end of the list", () -> list.getFooterViewsCount() == footers + 1);
        assertEquals(11, fragment.recordList.size());
    }

    /** Lists whose first load showed no records fill at 筛选 → 全部 once there are some; failed or unreadable pulls end. */
    @Test
    public void listsFirstEmptyThenFilledAndFailedPullsEnd() {
        State.User user = loggedIn("13800000024", "abc123");
        UserInfo_InvestRecord_Activity screen = records();
        // Matching getActivity() to this screen keeps the wait from reading a static instance that
        // still belongs to an earlier screen.
        waitUntil("the empty 定易融 list", () -> InvestRecordDyrFragment.getInstanse().getActivity() == screen
                && withText(InvestRecordDyrFragment.getInstanse().getView(), "暂无投资记录") != null);
        View dyr = InvestRecordDyrFragment.getInstanse().getView();
        // The order is made after the empty first load, so only 筛选 → 全部 can bring it into the
        // list.
        order(backend, user, "P006", 3000, 100);
        filter(screen, "全部");
        waitUntil("the 定易融 record", () -> titles(dyr).equals(Arrays.asList("定盈融6期")));
        // Each tab runs the same pair: unreadable answers first, then the offline and refused
        // pulls, and last a new order shown by a normal pull. failedPullsEnd needs exactly one row
        // here, which the wait above assures.
        unreadablePullsEnd((PullToRefreshListView) dyr.findViewById(R.id.listView1));
        failedPullsEnd(user, (PullToRefreshListView) dyr.findViewById(R.id.listView1), "P007");

        screen.findViewById(R.id.tv_tab_4).performClick();
        waitUntil("the empty 汇企 list", () -> InvestRecordOverFragment.getInstanse().getActivity() == screen
                && withText(InvestRecordOverFragment.getInstanse().getView(), "暂无投资记录") != null);
        View hq = InvestRecordOverFragment.getInstanse().getView();
        order(backend, user, "P001", 10000, 30);
        filter(screen, "全部");
        waitUntil("the 汇企 record", () -> titles(hq).equals(Arrays.asList("汇聚1期")));
        unreadablePullsEnd((PullToRefreshListView) hq.findViewById(R.id.listView1));
        failedPullsEnd(user, (PullToRefreshListView) hq.findViewById(R.id.listView1), "P002");

        screen.findViewById(R.id.tv_tab_2).performClick();
        // The 月利宝 fragment is made only when its tab is first chosen, so getInstanse is checked
        // for null as well.
        waitUntil("the empty 月利宝 list", () -> InvestRecordDaiQiXiFragment.getInstanse() != null
                && InvestRecordDaiQiXiFragment.getInstanse().getActivity() == screen
                && withText(InvestRecordDaiQiXiFragment.getInstanse().getView(), "暂无投资记录") != null);
        View ylb = InvestRecordDaiQiXiFragment.getInstanse().getView();
        order(backend, user, "P008", 1000, 3);
        filter(screen, "全部");
        waitUntil("the 月利宝 record", () -> titles(ylb).equals(Arrays.asList("月利宝8期")));
        unreadablePullsEnd((PullToRefreshListView) ylb.findViewById(R.id.listView1));
        failedPullsEnd(user, (PullToRefreshListView) ylb.findViewById(R.id.listView1), "P009");
    }

    /** A 定易融 list record as the server sends it: of this product type, with this transferId. */
    private static Object dyrRecord(String orderNo, String productName, String productType, int transferId) {
        // The caller casts the result to a Map to add realPayAmount. The fields here are the ones
        // every record in the test shares, with status 已起息.
        return Json.obj("orderNo", orderNo, "productName", productName, "productType", productType,
                "transferId", transferId, "status", "已起息", "canRedeem", "1", "useCoponCnt", "0", "imgApp", "",
                "hasRedeem", "0", "hasChange", "0");
    }

    /**
     * In a 定易融 or 汇企 list that holds 汇盈 records too, the agreement of a bought-in transfer is
     * its own; there and in the 月利宝 list, a plain record shown where a paid 定易融 row was offers
     * no 申请转让 and shows no principal.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void rowsOfOtherTypesShowTheirOwnButtonsAndPrincipal() {
        loggedIn("13800000026", "abc123");
        // The paid 定易融 record carries realPayAmount 3000.00. The plain record that later replaces
        // it has none.
        Map<String, Object> paid = (Map<String, Object>) dyrRecord("D-6", "定盈融6期", "6", 0);
        paid.put("realPayAmount", "3000.00");
        // The handler serves this mutable list directly, so rows.set changes what the next request
        // returns without a new handler.
        List<Object> rows = new ArrayList<Object>(Arrays.asList(dyrRecord("D-1", "汇盈转让1期", "1", 5), paid));
        // An array holds the prior handler because the lambda must name it before backend.on has
        // returned it. Requests with productType 6, 2 or 5 get the fixed rows; every other request
        // goes on to the prior handler.
        Backend.Handler[] served = new Backend.Handler[1];
        served[0] = backend.on("/self/investment-record.lahtml", call -> Arrays.asList("6", "2", "5")
                .contains(call.param("productType")) ? Reply.ok(rows) : served[0].handle(call));
        try {
            UserInfo_InvestRecord_Activity screen = records();
            waitUntil("the two records", () -> InvestRecordDyrFragment.getInstanse().getActivity() == screen
                    && titles(InvestRecordDyrFragment.getInstanse().getView()).size() == 2);
            View dyr = InvestRecordDyrFragment.getInstanse().getView();
            // check_ on the bought-in transfer opens its agreement. The url extra carries the
            // record's orderNo D-1 and its transferId 5 as productId.
            row(dyr, "D-1").findViewById(R.id.check_).performClick();
            assertEquals("https://m.finance.example/self/agreement-transfer.ljhtml?orderNo=D-1&productId=5&fromMode=a",
                    shadowOf(screen).getNextStartedActivity().getStringExtra("url"));
            // Replaces record two with the plain D-2 and pulls. The row's 申请转让 button, dyr_tran,
            // must then be gone.
            plainWhereThePaidRowWas(rows, dyr);
            assertEquals(View.GONE, row(dyr, "D-2").findViewById(R.id.dyr_tran).getVisibility());

            // Puts the paid record back before the next tab, so that tab's first load sees it as
            // paid.
            rows.set(1, paid);
            screen.findViewById(R.id.tv_tab_4).performClick();
            // Checked by exact titles, since the same two rows serve each tab.
            waitUntil("the two 汇企 records", () -> InvestRecordOverFragment.getInstanse() != null
                    && InvestRecordOverFragment.getInstanse().getActivity() == screen
                    && titles(InvestRecordOverFragment.getInstanse().getView()).equals(Arrays.asList("汇盈转让1期", "定盈融6期")));
            View hq = InvestRecordOverFragment.getInstanse().getView();
            row(hq, "D-1").findViewById(R.id.check_).performClick();
            assertEquals("https://m.finance-app.example/self/agreement-transfer.ljhtml?orderNo=D-1&productId=5&fromMode=a",
                    shadowOf(screen).getNextStartedActivity().getStringExtra("url"));
            plainWhereThePaidRowWas(rows, hq);
            assertEquals(View.GONE, row(hq, "D-2").findViewById(R.id.dyr_tran).getVisibility());

            rows.set(1, paid);
            screen.findViewById(R.id.tv_tab_2).performClick();
            waitUntil("the two 月利宝 records", () -> InvestRecordDaiQiXiFragment.getInstanse() != null
                    && InvestRecordDaiQiXiFragment.getInstanse().getActivity() == screen
                    && titles(InvestRecordDaiQiXiFragment.getInstanse().getView()).equals(Arrays.asList("汇盈转让1期", "定盈融6期")));
            plainWhereThePaidRowWas(rows, InvestRecordDaiQiXiFragment.getInstanse().getView());
        } finally {
            // Restores the handler that served the path before, even if a wait above failed.
            backend.on("/self/investment-record.lahtml", served[0]);
        }
    }

    /** Pulls down a list whose second record, once paid, is now a plain one, which shows no principal. */
    private static void plainWhereThePaidRowWas(List<Object> rows, View page) {
        // Record two becomes a plain record of product type 1. Because the handler serves this
        // very list, the pull fetches it.
        rows.set(1, dyrRecord("D-2", "汇盈2期", "1", 0));
        pull(page.findViewById(R.id.listView1), false);
        waitUntil("the plain record", () -> titles(page).equals(Arrays.asList("汇盈转让1期", "汇盈2期")));
        // The principal field must be empty: the row that showed the paid record must not keep its
        // 3000.00.
        assertEquals("", ((TextView) row(page, "D-2").findViewById(R.id.invest_amount_value)).getText().toString());
    }

    /** Come back to, the 定易融 list keeps its sort; turned, the screen lists its 定易融, 汇企 and 月利宝 records again. */
    @Test
    public void aScreenComeBackToOrTurnedListsItsRecordsAsBefore() {
        State.User user = loggedIn("13800000025", "abc123");
        order(backend, user, "P006", 3000, 100);
        order(backend, user, "P007", 4000, 0);
        order(backend, user, "P001", 10000, 30);
        order(backend, user, "P008", 1000, 3);
        // Built through a controller so pause, resume and recreate can be driven from the test;
        // setup runs the screen from create through resume.
        ActivityController<UserInfo_InvestRecord_Activity> controller =
                Robolectric.buildActivity(UserInfo_InvestRecord_Activity.class, recordsIntent()).setup();
        waitUntil("the 定易融 records", () -> InvestRecordDyrFragment.getInstanse().getActivity() == controller.get()
                && titles(InvestRecordDyrFragment.getInstanse().getView()).size() == 2);
        View dyr = InvestRecordDyrFragment.getInstanse().getView();
        // One click sorts by yield lowest first, which moves 定盈融6期 above 定盈融7期.
        dyr.findViewById(R.id.change_out).performClick();
        waitUntil("by yield, lowest first", () -> titles(dyr).equals(Arrays.asList("定盈融6期", "定盈融7期")));
        // Whatever the pause and resume ask for is answered before the order is checked again.
        controller.pause().resume();
        requestsAnswered();
        assertEquals(Arrays.asList("定盈融6期", "定盈融7期"), titles(dyr));
        controller.get().findViewById(R.id.tv_tab_2).performClick();
        waitUntil("the 月利宝 record", () -> InvestRecordDaiQiXiFragment.getInstanse() != null
                && InvestRecordDaiQiXiFragment.getInstanse().getActivity() == controller.get()
                && titles(InvestRecordDaiQiXiFragment.getInstanse().getView()).equals(Arrays.asList("月利宝8期")));
        // The screen is turned with tab 3 chosen. Afterwards each of the other three tabs must
        // list its records again.
        controller.get().findViewById(R.id.tv_tab_3).performClick();

        // recreate destroys and rebuilds the activity, so controller.get() returns a new screen.
        // The waits below pass only once the static fragment instances point to it.
        controller.recreate();
        UserInfo_InvestRecord_Activity screen = controller.get();
        waitUntil("the 定易融 records again", () -> InvestRecordDyrFragment.getInstanse().getActivity() == screen
                && titles(InvestRecordDyrFragment.getInstanse().getView()).size() == 2);
        screen.findViewById(R.id.tv_tab_4).performClick();
        waitUntil("the 汇企 record again", () -> InvestRecordOverFragment.getInstanse().getActivity() == screen
                && titles(InvestRecordOverFragment.getInstanse().getView()).equals(Arrays.asList("汇聚1期")));
        screen.findViewById(R.id.tv_tab_2).performClick();
        waitUntil("the 月利宝 record again", () -> InvestRecordDaiQiXiFragment.getInstanse().getActivity() == screen
                && titles(InvestRecordDaiQiXiFragment.getInstanse().getView()).equals(Arrays.asList("月利宝8期")));
    }

    /**
     * 月利宝 sorted oldest first, two pages loaded, 转出 on the first row and back to the list; then,
     * under 未转出, 转出 on the last row and back.
     */
    @Test
    public void returnFromTransferOutKeepsTheLoadedPagesInTheirOrder() {
        State.User user = loggedIn("13800000023", "abc123");
        List<String> oldestFirst = new ArrayList<String>();
        // Made from last argument 11 down to 1, so oldestFirst holds the order numbers in the
        // order the oldest-first sort must show.
        for (int day = 11; day >= 1; day--) {
            oldestFirst.add(order(backend, user, "P008", 1000, day).orderNo);
        }
        // The same extras as recordsIntent, built through a controller so that
        // transferOutAndReturn can stop and restart this screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfo_InvestRecord_Activity.class);
        intent.putExtra("isAuth", "已开户");
        intent.putExtra("isFrom", true);
        ActivityController<UserInfo_InvestRecord_Activity> controller =
                Robolectric.buildActivity(UserInfo_InvestRecord_Activity.class, intent).setup();
        UserInfo_InvestRecord_Activity screen = controller.get();
        screen.findViewById(R.id.tv_tab_2).performClick();
        waitUntil("the 月利宝 records", () -> InvestRecordDaiQiXiFragment.getInstanse() != null
                && InvestRecordDaiQiXiFragment.getInstanse().getActivity() == screen
                && InvestRecordDaiQiXiFragment.getInstanse().recordList != null
                && InvestRecordDaiQiXiFragment.getInstanse().recordList.size() == 10);
        InvestRecordDaiQiXiFragment fragment = InvestRecordDaiQiXiFragment.getInstanse();
        // buy_time on this list sorts oldest first, so the first page must hold the first ten of
        // oldestFirst.
        fragment.getView().findViewById(R.id.buy_time).performClick();
        waitUntil("oldest first", () -> orderNos(fragment.recordList).equals(oldestFirst.subList(0, 10)));
        PullToRefreshListView ptr = (PullToRefreshListView) fragment.getView().findViewById(R.id.listView1);
        ListView list = ptr.getRefreshableView();
        // A pull up from the end loads the eleventh record.
        toEnd(list);
        pull(ptr, true);
        waitUntil("the second page", () -> fragment.recordList.size() == 11);

        // Back to the top so the first row, the oldest order, is laid out and its 转出 button can be
        // found.
        list.setSelection(0);
        advance(100);
        transferOutAndReturn(controller, fragment, oldestFirst.get(0));

        // Both pages stay, in the chosen order, and the first row is the one marked 已转出.
        assertEquals(oldestFirst, orderNos(fragment.recordList));
        // hasRedeem "1" marks the order transferred out; the next record still shows "0".
        assertEquals("1", fragment.recordList.get(0).getHasRedeem());
        assertEquals("0", fragment.recordList.get(1).getHasRedeem());
        list.setSelection(0);
        advance(100);
        assertNotNull(withText(row(fragment.getView(), oldestFirst.get(0)), "已转出"));
        // The next pull-up asks for the page past the second: the end of the list.
        int footers = list.getFooterViewsCount();
        // Both pages are already loaded, so the next pull up goes past them and only adds the end
        // footer; the records stay the same eleven.
        toEnd(list);
        pull(ptr, true);
        waitUntil("the end of the list", () -> list.getFooterViewsCount() == footers + 1);
        assertEquals(oldestFirst, orderNos(fragment.recordList));

        // 转出 ▸ 未转出 lists the ten others; 转出 on the last of them takes it off the list.
        fragment.getView().findViewById(R.id.change_out).performClick();
        // Whatever opening the menu asked for is answered before the popup is read. The 未转出 text
        // sits inside an item whose parent takes the click.
        requestsAnswered();
        ((View) withText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "未转出")
                .getParent()).performClick();
        waitUntil("the ten not transferred out", () -> orderNos(fragment.recordList).equals(oldestFirst.subList(1, 11)));
        // Scrolled to the end so that the last of the ten, the eleventh entry of oldestFirst, is
        // laid out.
        toEnd(list);
        transferOutAndReturn(controller, fragment, oldestFirst.get(10));
        // After the return, the transferred order has left the 未转出 list, which leaves nine.
        assertEquals(oldestFirst.subList(1, 10), orderNos(fragment.recordList));
    }

    /** 转出 on the order's row of the 月利宝 list, half of it applied for, then back to the list. */
    private static void transferOutAndReturn(ActivityController<UserInfo_InvestRecord_Activity> controller,
            InvestRecordDaiQiXiFragment fragment, String orderNo) {
        // bill_callback is the row's 转出 button and starts Redeem_Ylb_Activity. Pause and stop then
        // put the records screen in the background, as a real switch would.
        row(fragment.getView(), orderNo).findViewById(R.id.bill_callback).performClick();
        controller.pause().stop();
        Redeem_Ylb_Activity redeem = follow(controller.get(), Redeem_Ylb_Activity.class);
        View form = content(redeem);
        // The form shows the order's 1,000.00元 once loaded, and 500 applies for half of it.
        waitUntil("the form", () -> withText(form, "1,000.00元") != null);
        ((TextView) form.findViewById(R.id.redeem_money)).setText("500");
        form.findViewById(R.id.button1).performClick();
        // The amount applied for shows as 500.00 only once the server has answered.
        waitUntil("the amount applied for", () -> withText(form, "500.00") != null);
        // Finishing the form, then restarting and resuming the records screen, makes the return.
        // The reload's answers are settled before the caller checks the list.
        redeem.finish();
        controller.restart().resume();
        requestsAnswered();
    }
}
