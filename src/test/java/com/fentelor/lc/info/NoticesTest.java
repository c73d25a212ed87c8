/*
 * Tests the platform notices against the stub backend. PlatformNoticActivity's pull-to-refresh
 * list loads 5 rows on its first page and 2 more on the next. The tests cover a pull made offline
 * and a list opened offline. A tapped row opens the notice's page in ShareWebviewActivity, whose
 * share button goes out through the short-message platform. NoticDetailActivity shows its offline
 * view, then reloads the notice as plain text, as HTML for a notice with a picture, or as the
 * no-such-notice view.
 */
package com.fentelor.lc.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.fentelor.lc.R;
import com.fentelor.lc.activity.NoticDetailActivity;
import com.fentelor.lc.activity.PlatformNoticActivity;
import com.fentelor.lc.activity.ShareWebviewActivity;
import com.fentelor.lc.application.JptApplication;
import com.fentelor.lc.home.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.system.text.ShortMessage;

import org.junit.Test;

import android.content.Intent;

/** Job 31, the platform notices: the list page by page, a notice's page, the detail screen's reload. */
public class NoticesTest extends InfoSteps {

    @Test
    public void noticesPageByPageFromTheMoreTab() {
        MainActivity main = moreTab();
        PlatformNoticActivity notices = open(main, R.id.id_more_notice_layout, PlatformNoticActivity.class);
        PullToRefreshListView list = notices.findViewById(R.id.notic_list);
        ListView rows = list.getRefreshableView();
        // The adapter is null until the first answer arrives, so it is checked before counting
        // rows.
        waitUntil("the first page", () -> rows.getAdapter() != null && rows(rows).size() == 5);
        assertEquals("关于清明节假期回款安排的公告 2017-03-30", rows(rows).get(0));

        // A pull-down without a network fails; the pulls made once it is back are answered.
        network(false);
        // false pulls down to refresh; true, below, pulls up for the next page.
        pull(list, false);
        // Waits until the request made while offline has been answered.
        requestsAnswered();
        network(true);
        pull(list, false);
        requestsAnswered();
        pull(list, true);
        // 7 rows means the second page added 2 to the first 5.
        waitUntil("the second page", () -> rows(rows).size() == 7);
        assertEquals("平台上线公告 2016-06-01", rows(rows).get(6));

        // List positions count header views, so header count + 4 is the fifth notice.
        rows.performItemClick(null, rows.getHeaderViewsCount() + 4, 0);
        ShareWebviewActivity page = follow(notices, ShareWebviewActivity.class);
        assertEquals("公告详情", ((TextView) page.findViewById(R.id.title_text)).getText().toString());
        // The page URL carries the notice's infoId, here N003.
        assertEquals("https://m.platform.example/pageslc/home/platInfo.html?fromMode=a&infoId=N003",
                loaded(page.findViewById(R.id.id_share_webview)));
        // shared before its page was read: no short link yet, and none added
        OnekeyShare.pickedPlatform = ShortMessage.NAME;
        tap(page.findViewById(R.id.share_bt));
        // The last entry in SHARED is the one this tap produced.
        assertEquals("春节期间回款顺延至节后第一个工作日。", OnekeyShare.SHARED.get(OnekeyShare.SHARED.size() - 1).text);
        OnekeyShare.pickedPlatform = null;
    }

    /** Opened without a network, the notices show at the pull-down made once it is back. */
    @Test
    public void noticesOpenedOfflineShowAtAPullDown() {
        network(false);
        // Opened while offline, so its first load fails.
        PlatformNoticActivity notices = start(PlatformNoticActivity.class);
        network(true);
        PullToRefreshListView list = notices.findViewById(R.id.notic_list);
        pull(list, false);
        ListView rows = list.getRefreshableView();
        waitUntil("the first page", () -> rows.getAdapter() != null && rows(rows).size() == 5);
    }

    /** The detail screen loads the notice's page; without a network it offers a reload, which asks the server. */
    @Test
    public void noticeDetailReloadsFromTheServer() {
        network(false);
        NoticDetailActivity detail = start(NoticDetailActivity.class, notice("N003"));
        View offline = detail.findViewById(R.id.no_net_view);
        assertTrue(offline.isShown());
        // The WebView loads the notice's page URL even while offline.
        assertEquals("https://m.finance-app.example/pageslc/home/platInfo.html?infoId=N003",
                loaded(detail.findViewById(R.id.news_web)));

        network(true);
        // The reload makes a new request now that the network is back.
        tap(detail.findViewById(R.id.id_reload_btn));
        TextView text = detail.findViewById(R.id.news_text);
        waitUntil("the notice's text", () -> text.isShown() && text.length() > 0);
        assertEquals("春节期间到期的项目，回款顺延至节后第一个工作日。", text.getText().toString().trim());
        assertFalse(offline.isShown());
        // A notice without a picture is shown in the TextView, and the WebView is hidden.
        assertFalse(detail.findViewById(R.id.news_web).isShown());

        // a notice with a picture is shown as a page
        network(false);
        NoticDetailActivity pictured = start(NoticDetailActivity.class, notice("N004"));
        network(true);
        tap(pictured.findViewById(R.id.id_reload_btn));
        WebView web = pictured.findViewById(R.id.news_web);
        // The ShadowWebView records the last loadDataWithBaseURL call, so it stays null until the
        // HTML has arrived.
        waitUntil("the page", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // The activity's CSS_STYLE is put before the notice's HTML, and relative image paths are
        // kept as the server sent them.
        assertTrue(html, html.startsWith(NoticDetailActivity.CSS_STYLE + "<p>金豆商城新上架一批礼品"));
        assertTrue(html, html.contains("<img src=\"/home/img/media-headline.png\"/>"));

        // an unknown notice
        network(false);
        NoticDetailActivity unknown = start(NoticDetailActivity.class, notice("N999"));
        network(true);
        tap(unknown.findViewById(R.id.id_reload_btn));
        // The server has no notice N999, so the screen shows its no-news view.
        waitUntil("no such notice", () -> unknown.findViewById(R.id.no_news).isShown());
    }

    private static Intent notice(String id) {
        // The detail screen reads the notice id from the "news_id" extra.
        return new Intent(JptApplication.ctx(), NoticDetailActivity.class).putExtra("news_id", id);
    }
}
