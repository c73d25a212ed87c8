/*
 * Checks the media news screen opened from the more tab, and the bill picture screen. The news
 * test reads rows as text and pulls for more pages until a footer marks the end. It then opens the
 * header and one row and checks the address each web page loads. The bill test builds the picture
 * screen's intent by hand, with a name and an address on the backend.
 */
package com.fentelor.lc.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fentelor.lc.R;
import com.fentelor.lc.activity.CheckBillImgActivity;
import com.fentelor.lc.activity.JptMediaNewsActivity;
import com.fentelor.lc.activity.WebViewActivity;
import com.fentelor.lc.application.JptApplication;
import com.fentelor.lc.home.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.Arrays;

/** Job 31, the news: media reports page by page, the headline, each report's page. */
public class NewsTest extends InfoSteps {

    @Test
    public void mediaReportsPageByPageAndTheirPages() {
        MainActivity main = moreTab();
        JptMediaNewsActivity news = open(main, R.id.id_more_media_layout, JptMediaNewsActivity.class);
        PullToRefreshListView list = news.findViewById(R.id.id_jpt_media_news_listview);
        ListView rows = list.getRefreshableView();
        // The first page holds five rows. The next pull adds two, and a further pull adds none but
        // shows the end footer.
        waitUntil("the first page", () -> rows(rows).size() == 5);
        assertEquals("金融日报 2017-03-20 银行存管上线 平台资金安全再升级", rows(rows).get(0));
        TextView headline = news.findViewById(R.id.id_header_jpt_news_tv);
        assertEquals("示例理财获评年度最具成长性互联网金融平台", headline.getText().toString());
        ImageView cover = news.findViewById(R.id.id_header_jpt_news_img);
        // The cover counts as loaded only when it is a bitmap 640 pixels wide.
        waitUntil("the cover", () -> cover.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth() == 640);

        pull(list, true);
        waitUntil("the second page", () -> rows(rows).size() == 7);
        assertEquals(Arrays.asList("都市报 2016-09-18 平台获评诚信经营示范单位", "2016-06-01 示例理财App全新上线"),
                rows(rows).subList(5, 7));
        pull(list, true);
        // The footer appears once a pull adds no rows, and the count stays at seven.
        waitUntil("the end of the list", () -> rows.getFooterViewsCount() > 0);
        assertEquals(7, rows(rows).size());

        // Back to the top, so the header layout is shown again, which tap requires.
        rows.setSelection(0);
        advance(50);
        tap(news.findViewById(R.id.id_header_jpt_news_layout));
        WebViewActivity page = follow(news, WebViewActivity.class);
        assertEquals("https://m.finance-app.example/pageslc/more/mediaReportDetail.html?id=M008&fromMode=a",
                loaded(page.findViewById(R.id.webView1)));

        // getView builds the third data row off screen, so its item layout is clicked with
        // performClick rather than tap, which needs a shown view.
        rows.getAdapter().getView(rows.getHeaderViewsCount() + 2, null, rows)
                .findViewById(R.id.id_jpt_news_item_layout).performClick();
        page = follow(news, WebViewActivity.class);
        assertEquals("详情", ((TextView) page.findViewById(R.id.title_text)).getText().toString());
        // Only the ending of this row's address is checked.
        assertTrue(loaded(page.findViewById(R.id.webView1)).endsWith("mediaReportDetail.html?id=M005&fromMode=a"));
    }

    /** A bill's picture (as the asset list and the product page open it) comes from the address passed. */
    @Test
    public void aBillsPictureComesFromTheAddressPassed() {
        Intent bill = new Intent(JptApplication.ctx(), CheckBillImgActivity.class)
                .putExtra("name", "HP20170320001").putExtra("url", backend.url() + "/home/img/report-2016q4.png");
        CheckBillImgActivity screen = start(CheckBillImgActivity.class, bill);
        assertEquals("HP20170320001", ((TextView) screen.findViewById(R.id.title_text)).getText().toString());
        waitUntil("the picture", () -> {
            advance(100); // the loader hands pictures over in batches, 100 ms apart
            return screen.imageView.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) screen.imageView.getDrawable()).getBitmap().getWidth() == 640;
        });
    }
}
