/*
 * Opens the operation reports from the more tab and shares one as a short message. The share
 * page's title comes from the list row, while the summary is read from the loaded page. The test
 * fires onPageFinished by hand, then repeats the share tap until the shared text holds the page's
 * summary. SHARED and pickedPlatform are static, so noShares clears them before every test.
 */
package com.fentelor.lc.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.fentelor.lc.R;
import com.fentelor.lc.activity.RunningReportActivity;
import com.fentelor.lc.activity.ShareWebviewActivity;
import com.fentelor.lc.home.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.system.text.ShortMessage;

/**
 * Jobs 31 and 33: the operation reports, each opened as a share page whose title, summary and
 * link are read from the page itself, then shared.
 */
public class ReportsTest extends InfoSteps {

    @Before
    public void noShares() {
        OnekeyShare.SHARED.clear();
        OnekeyShare.pickedPlatform = null;
    }

    @Test
    public void aReportOpensAsASharePageAndIsSharedWithWhatThePageSays() {
        MainActivity main = moreTab();
        RunningReportActivity reports = open(main, R.id.id_more_report_layout, RunningReportActivity.class);
        ListView rows = ((PullToRefreshListView) reports.findViewById(R.id.listView1)).getRefreshableView();
        // The adapter can be null before the answer, so it is checked first. Three reports are
        // expected, newest first.
        waitUntil("the reports", () -> rows.getAdapter() != null && rows(rows).size() == 3);
        assertEquals(Arrays.asList("2017年第一季度运营报告", "2016年第四季度运营报告", "2016年第三季度运营报告"), rows(rows));

        // The second data row past the headers.
        rows.performItemClick(null, rows.getHeaderViewsCount() + 1, 0);
        ShareWebviewActivity page = follow(reports, ShareWebviewActivity.class);
        // The report page is on the backend, so the summary the share reads is served from there.
        String address = backend.url() + "/more/operation-report/2.html";
        WebView web = page.findViewById(R.id.id_share_webview);
        assertEquals(address, loaded(web));
        assertEquals("2016年第四季度运营报告", ((TextView) page.findViewById(R.id.title_text)).getText().toString());

        // the list gave no summary: once the page is there, it is read from the page
        shadowOf(web).getWebViewClient().onPageFinished(web, address);
        OnekeyShare.pickedPlatform = ShortMessage.NAME;
        waitUntil("the page read", () -> {
            // Each tap adds an entry to SHARED. The wait ends at the first entry whose text
            // carries the page's summary.
            tap(page.findViewById(R.id.share_bt));
            OnekeyShare.Shared shared = OnekeyShare.SHARED.get(OnekeyShare.SHARED.size() - 1);
            return shared.text.startsWith("截至12月31日");
        });
        OnekeyShare.Shared sms = OnekeyShare.SHARED.get(OnekeyShare.SHARED.size() - 1);
        assertEquals("2016年第四季度运营报告", sms.title);
        // The message text is the summary with the address appended, and no picture is attached.
        assertEquals("截至12月31日，平台累计成交额突破10亿元。" + address, sms.text);
        assertNull(sms.imagePath);
        assertEquals(address, sms.url);
    }
}
