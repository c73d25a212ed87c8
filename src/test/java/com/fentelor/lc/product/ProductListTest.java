package com.fentelor.lc.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioButton;

import com.fentelor.lc.R;
import com.fentelor.lc.activity.Product_Detail_Activity;
import com.fentelor.lc.fragment.ProduceFragment;
import com.fentelor.lc.home.MainActivity;
import com.fentelor.lc.testing.AppTest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import stubserver.Backend;
import stubserver.Reply;
import stubserver.State;

/** Job 8: the products tab, its lists of every kind, paging by pulls, the offline first page. */
public class ProductListTest extends AppTest {

    private static final String SOLD_OUT_ROW = "以下为已售罄产品";

    @Before
    public void online() {
        Phone.network(ConnectivityManager.TYPE_WIFI);
        Phone.touchMode();
    }

    /** The products a test adds to the backend leave with it (the backend lives for the class). */
    @After
    public void dropAddedProducts() {
        synchronized (backend.state) {
            for (int i = 101; i <= 130; i++) {
                backend.state.products.remove("P" + i);
            }
        }
    }

    @Test
    public void productsTabListsEveryKindPagesByPullsAndOpensADetail() {
        synchronized (backend.state) {
            for (int i = 101; i <= 110; i++) {
                State.Product p = new State.Product();
                p.id = "P" + i;
                p.kind = "hq";
                p.name = "汇聚" + i + "期";
                p.rate = 8;
                p.term = 90;
                p.minAmount = 1000;
                p.unit = 100;
                p.total = 100000;
                p.remain = 100000;
                p.status = "1";
                backend.state.products.put(p.id, p);
            }
        }
        MainActivity main = productsTab();
        View web = page(ProduceFragment.getInstance().mWebFinanceFragment);
        web.findViewById(R.id.id_hq_switch_btn).performClick();
        PullToRefreshListView hq = list(main, "汇聚1期");
        waitUntil("hq page 1", () -> Phone.rows(hq).size() == 10);
        assertEquals(Arrays.asList("汇聚1期", "汇聚2期", "汇聚16期", "汇聚101期", "汇聚102期", "汇聚103期",
                "汇聚104期", "汇聚105期", "汇聚106期", "汇聚107期"), Phone.rows(hq));
        assertTrue(texts(hq).containsAll(Arrays.asList("8.00", "90", "银行承兑汇票质押")));

        // Pull up at the end: page 2, the sold-out product below the divider row.
        Phone.scrollToEnd(hq);
        Phone.pull(hq, -100);
        waitUntil("hq page 2", () -> Phone.rows(hq).size() == 15);
        assertEquals(Arrays.asList("汇聚108期", "汇聚109期", "汇聚110期", SOLD_OUT_ROW, "汇聚3期"),
                Phone.rows(hq).subList(10, 15));
        // Past the last page: the end footer (after the list's own), and pull up is off.
        Phone.scrollToEnd(hq);
        Phone.pull(hq, -100);
        waitUntil("end of the list", () -> hq.getRefreshableView().getFooterViewsCount() == 2);
        Phone.scrollToEnd(hq);
        assertTrue(texts(hq).contains("已全部加载完毕"));

        // Pull down at the top: page 1 again, the footer gone.
        hq.getRefreshableView().setSelection(0);
        advance(50);
        Phone.pull(hq, 100);
        waitUntil("hq reloaded", () -> Phone.rows(hq).size() == 10
                && hq.getRefreshableView().getFooterViewsCount() == 1);

        // A product row opens its detail.
        View row = withText(hq, "汇聚1期");
        while (row.getId() != R.id.id_finance_item_layout) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent detail = Phone.started(main, Product_Detail_Activity.class);
        assertEquals("P001", detail.getStringExtra("productId"));
        assertEquals(2, detail.getIntExtra("productType", 0));

        // The other kinds: the daily and monthly lists, the P2P tab, the transfer area.
        web.findViewById(R.id.id_rrj_switch_btn).performClick();
        list(main, "金日成10期");
        web.findViewById(R.id.id_ylb_switch_btn).performClick();
        list(main, "月利宝8期");
        main.findViewById(R.id.id_P2P_finance_tag).performClick();
        list(main, "汇盈4期");
        main.findViewById(R.id.id_transfer_area_tag).performClick();
        list(main, "定盈融转让14期");
        assertNotNull("transfers on sale badge", withText(content(main), "4"));
        page(ProduceFragment.getInstance().mTransferAreaFragment).findViewById(R.id.id_hq_switch_btn)
                .performClick();
        list(main, "债权转让12期");
    }

    /** The pull-to-refresh list on the hq list: pulls in BOTH, none when DISABLED or the wrong way; the app's labels. */
    @Test
    public void pullsRefreshOnlyWhereTheModeAllowsAndShowTheAppsLabels() {
        MainActivity main = productsTab();
        View web = page(ProduceFragment.getInstance().mWebFinanceFragment);
        web.findViewById(R.id.id_hq_switch_btn).performClick();
        PullToRefreshListView hq = list(main, "汇聚1期");
        String pullDown = main.getString(R.string.pull_down);
        String release = main.getString(R.string.give_up);
        String loading = main.getString(R.string.loading);

        Phone.Finger finger = new Phone.Finger(hq, true);
        finger.move(30);
        assertTrue(texts(hq).contains(pullDown));
        // The header is open by the finger's whole travel.
        assertEquals(Math.round(30 * main.getResources().getDisplayMetrics().density),
                hq.getChildAt(0).getLayoutParams().height);
        finger.move(90);
        assertTrue(texts(hq).contains(release));
        finger.up();
        assertTrue("refreshing", texts(hq).contains(loading));
        waitUntil("pull down answered", () -> !texts(hq).contains(loading));

        Phone.scrollToEnd(hq);
        finger = new Phone.Finger(hq, false);
        finger.move(-90);
        assertTrue(texts(hq).contains(release));
        finger.move(-20);
        assertTrue(texts(hq).contains(main.getString(R.string.pull_up)));
        finger.cancel();
        assertFalse("let go without refreshing", texts(hq).contains(main.getString(R.string.pull_up)));
        Phone.pull(hq, -90);
        assertTrue(texts(hq).contains(loading));
        // Page 2 of the hq list is empty: the end footer, pull up is off now.
        waitUntil("pull up answered", () -> hq.getRefreshableView().getFooterViewsCount() == 2);

        List<String> before = Phone.rows(hq);
        Phone.scrollToEnd(hq);
        Phone.pull(hq, -90);
        assertFalse("no pull up in PULL_DOWN_TO_REFRESH", texts(hq).contains(loading));
        hq.setMode(PullToRefreshBase.Mode.DISABLED);
        hq.getRefreshableView().setSelection(0);
        advance(50);
        Phone.pull(hq, 90);
        assertFalse("no pull down when DISABLED", texts(hq).contains(loading)
                || texts(hq).contains(release));
        advance(500);
        requestsAnswered(); // what it asked for, if anything, is answered
        assertEquals(before, Phone.rows(hq));
        assertEquals(2, hq.getRefreshableView().getFooterViewsCount());
    }

    /** The first page of each list is kept for offline use, each list under its own name. */
    @Test
    public void offlineEachListShowsItsOwnLastFirstPage() {
        MainActivity main = productsTab();
        View web = page(ProduceFragment.getInstance().mWebFinanceFragment);
        list(main, "定盈融6期");
        web.findViewById(R.id.id_hq_switch_btn).performClick();
        list(main, "汇聚1期");
        main.findViewById(R.id.id_transfer_area_tag).performClick();
        list(main, "定盈融转让14期");
        main.finish();

        Phone.network(null);
        synchronized (backend.state) {
            backend.state.products.get("P006").name = "定盈融6期（新）";
        }
        MainActivity offline = productsTab();
        PullToRefreshListView dyr = list(offline, "定盈融6期");
        assertEquals(Arrays.asList("定盈融6期", "定盈融7期"), Phone.rows(dyr));
        web = page(ProduceFragment.getInstance().mWebFinanceFragment);
        web.findViewById(R.id.id_hq_switch_btn).performClick();
        assertEquals(Arrays.asList("汇聚1期", "汇聚2期", "汇聚16期", SOLD_OUT_ROW, "汇聚3期"),
                Phone.rows(list(offline, "汇聚1期")));
        offline.findViewById(R.id.id_transfer_area_tag).performClick();
        assertEquals(Arrays.asList("定盈融转让14期", "定盈融转让15期"),
                Phone.rows(list(offline, "定盈融转让14期")));
    }

    /**
     * A pull the server refuses or fails (on the P2P and transfer lists also one answered with a page
     * that does not parse) ends and says so; the next pull up asks for the page again.
     */
    @Test
    public void failedPullsEndAndThePageThatFailedIsAskedForAgain() {
        moreProducts("dyr", "定盈融", 101);
        moreProducts("hy", "汇盈", 111);
        moreProducts("dyrTrans", "定盈融转让", 121);
        MainActivity main = productsTab();
        pullsFailThenPageTwo(list(main, "定盈融7期"), "/product/dyr.lahtml");
        main.findViewById(R.id.id_P2P_finance_tag).performClick();
        Reply html = Reply.text("text/html", "<html></html>");
        pullsFailThenPageTwo(list(main, "汇盈4期"), "/product/hy.lahtml", html);
        main.findViewById(R.id.id_transfer_area_tag).performClick();
        pullsFailThenPageTwo(list(main, "定盈融转让14期"), "/product/dyrTrans.lahtml", html);
    }

    /** A list shown again after another one starts over at page 1, and a pull up brings page 2. */
    @Test
    public void aListShownAgainPagesOnFromItsFirstPage() {
        moreProducts("hy", "汇盈", 111);
        moreProducts("dyrTrans", "定盈融转让", 121);
        MainActivity main = productsTab();
        main.findViewById(R.id.id_P2P_finance_tag).performClick();
        PullToRefreshListView hy = list(main, "汇盈4期");
        pageTwo(hy);
        main.findViewById(R.id.id_web_finance_tag).performClick();
        main.findViewById(R.id.id_P2P_finance_tag).performClick();
        waitUntil("hy page 1 again", () -> Phone.rows(hy).size() == 10);
        pageTwo(hy);

        main.findViewById(R.id.id_transfer_area_tag).performClick();
        PullToRefreshListView transfers = list(main, "定盈融转让14期");
        pageTwo(transfers);
        // Past the last page: the end footer, pull up off.
        Phone.scrollToEnd(transfers);
        Phone.pull(transfers, -100);
        waitUntil("end of the transfers", () -> transfers.getRefreshableView().getFooterViewsCount() == 2);
        View area = page(ProduceFragment.getInstance().mTransferAreaFragment);
        area.findViewById(R.id.id_hq_switch_btn).performClick();
        area.findViewById(R.id.id_dyr_switch_btn).performClick();
        waitUntil("transfers page 1 again", () -> Phone.rows(transfers).size() == 10
                && transfers.getRefreshableView().getFooterViewsCount() == 1);
        pageTwo(transfers);
    }

    /** The products tab re-created, as when the phone is turned: its P2P and transfer lists come back. */
    @Test
    public void productListsComeBackWhenTheScreenIsRecreated() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        ((RadioButton) screen.get().findViewById(R.id.radio1)).performClick();
        advance(100);
        screen.get().findViewById(R.id.id_P2P_finance_tag).performClick();
        list(screen.get(), "汇盈4期");
        screen.get().findViewById(R.id.id_transfer_area_tag).performClick();
        list(screen.get(), "定盈融转让14期");
        requestsAnswered();

        screen.recreate();
        MainActivity again = screen.get();
        again.findViewById(R.id.id_P2P_finance_tag).performClick();
        assertEquals(Arrays.asList("汇盈4期", "汇盈5期"), Phone.rows(list(again, "汇盈4期")));
        again.findViewById(R.id.id_transfer_area_tag).performClick();
        assertEquals(Arrays.asList("定盈融转让14期", "定盈融转让15期"), Phone.rows(list(again, "定盈融转让14期")));
    }

    /** Ten more products of a kind on sale, P{first} to P{first + 9}, named prefix + number + 期. */
    private static void moreProducts(String kind, String prefix, int first) {
        synchronized (backend.state) {
            State.Product like = backend.state.products(kind).get(0);
            for (int i = first; i < first + 10; i++) {
                State.Product p = new State.Product();
                p.id = "P" + i;
                p.kind = kind;
                p.name = prefix + i + "期";
                p.rate = like.rate;
                p.term = like.term;
                p.minAmount = like.minAmount;
                p.unit = like.unit;
                p.total = like.total;
                p.remain = like.total;
                p.status = "1";
                p.extra.putAll(like.extra);
                backend.state.products.put(p.id, p);
            }
        }
    }

    /**
     * On a list of twelve at its first page: pulls down and up that the server refuses or fails, or
     * answers with each of the more replies, each end and show why, then a pull up brings page 2.
     */
    private static void pullsFailThenPageTwo(PullToRefreshListView list, String path, Reply... more) {
        waitUntil("page 1", () -> Phone.rows(list).size() == 10);
        String serverError = list.getContext().getString(R.string.server_error);
        pullAnswered(list, path, Reply.fail("E0500", "系统维护中"), 100);
        assertEquals("E0500", ShadowToast.getTextOfLatestToast());
        pullAnswered(list, path, Reply.status(500, "Internal Server Error"), 100);
        assertEquals(serverError, ShadowToast.getTextOfLatestToast());
        pullAnswered(list, path, Reply.fail("E0500", "系统维护中"), -100);
        assertEquals("E0500", ShadowToast.getTextOfLatestToast());
        pullAnswered(list, path, Reply.status(500, "Internal Server Error"), -100);
        assertEquals(serverError, ShadowToast.getTextOfLatestToast());
        for (Reply reply : more) {
            pullAnswered(list, path, reply, 100);
            pullAnswered(list, path, reply, -100);
            assertEquals(serverError, ShadowToast.getTextOfLatestToast());
        }
        assertEquals(10, Phone.rows(list).size());
        pageTwo(list);
    }

    /** One pull (down when dp is positive) that the server answers with this reply; it has ended. */
    private static void pullAnswered(PullToRefreshListView list, String path, Reply reply, float dp) {
        String loading = list.getContext().getString(R.string.loading);
        ShadowToast.reset();
        Backend.Handler served = backend.on(path, call -> reply);
        try {
            if (dp > 0) {
                list.getRefreshableView().setSelection(0);
                advance(50);
            } else {
                Phone.scrollToEnd(list);
            }
            Phone.pull(list, dp);
            assertTrue("refreshing", texts(list).contains(loading));
            requestsAnswered();
        } finally {
            backend.on(path, served);
        }
        assertFalse("the pull has ended", texts(list).contains(loading));
    }

    /** A pull up at the end of page 1 of twelve brings page 2. */
    private static void pageTwo(PullToRefreshListView list) {
        Phone.scrollToEnd(list);
        Phone.pull(list, -100);
        waitUntil("page 2", () -> Phone.rows(list).size() == 12);
    }

    private MainActivity productsTab() {
        MainActivity main = start(MainActivity.class);
        ((RadioButton) main.findViewById(R.id.radio1)).performClick();
        advance(100);
        return main;
    }

    private static View page(Fragment fragment) {
        waitUntil("page view", () -> fragment.getView() != null);
        return fragment.getView();
    }

    /** The list on the screen that shows a product of this title, once it shows it. */
    private static PullToRefreshListView list(MainActivity main, String title) {
        waitUntil(title, () -> Phone.holding(content(main), PullToRefreshListView.class, title) != null);
        return Phone.holding(content(main), PullToRefreshListView.class, title);
    }
}
