/*
 * Walks the about pages reached from the More tab against the stub backend. It checks the hotline
 * on the tab and on AboutUsActivity, the version label, and the company video with its error
 * screen. It checks the introduction page, including after the activity is re-created, and the
 * certificate grids. A second test edits the backend's seeded appVersion to check that the
 * new-version dot and the update dialog appear only while the server's version code is higher than
 * the installed one. The finally block restores that shared seed value.
 */
package com.fentelor.lc.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import com.fentelor.lc.R;
import com.fentelor.lc.activity.AboutUsActivity;
import com.fentelor.lc.activity.JPTHonnerActivity;
import com.fentelor.lc.activity.JptIntrosActivity;
import com.fentelor.lc.activity.PlayerActivity;
import com.fentelor.lc.application.JptApplication;
import com.fentelor.lc.home.MainActivity;
import com.fentelor.lc.util.MyConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.util.Map;

/** Job 31, the about pages: hotline and version, the company video, the introduction (turned too), the certificates. */
public class AboutTest extends InfoSteps {

    @Test
    public void aboutUsFromTheMoreTab() {
        MainActivity main = moreTab();
        // The hotline is filled by a request, so it is awaited rather than read at once.
        waitUntil("the hotline", () -> ((TextView) main.findViewById(R.id.id_hotline_tv)).getText().toString()
                .equals("客服热线 400-880-6688\n工作日 9:00-21:00"));

        // open taps the given row and follows the activity it starts.
        AboutUsActivity about = open(main, R.id.id_more_about_layout, AboutUsActivity.class);
        TextView hotline = about.findViewById(R.id.id_hotline_key);
        waitUntil("the hotline", () -> hotline.getText().toString().equals("客服热线 400-880-6688\n工作日 9:00-21:00"));
        assertEquals("V" + MyConfig.getVersionName(about),
                ((TextView) about.findViewById(R.id.id_jpt_version_value)).getText().toString());

        PlayerActivity player = open(about, R.id.jpt_live, PlayerActivity.class);
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video_view));
        assertEquals("https://m.finance-app.example/pageslc/more/video/company.mp4", video.getVideoURIString());
        // Firing the error listener with what=1 stands in for a playback failure; the screen has
        // to show the error layout with that code in its message.
        video.getOnErrorListener().onError(null, 1, 0);
        assertTrue(player.findViewById(R.id.error_layout).isShown());
        assertEquals("视频暂时无法播放（错误码 1）", ((TextView) player.findViewById(R.id.error_info)).getText().toString());

        JptIntrosActivity intros = open(about, R.id.more_about_jpt, JptIntrosActivity.class);
        WebView page = intros.findViewById(R.id.id_fragment_webview);
        // The introduction is a WebViewFragment, so the URL it loaded is read from the injected
        // WebView.
        assertEquals("https://m.finance-app.example/pageslc/more/about.html?fromMode=a", loaded(page));
        tap(intros.findViewById(R.id.id_honor_tag));
        // advance moves the scheduler 500 ms forward so the tab switch can complete.
        advance(500);
        assertNotNull(withText(content(intros), "营业执照副本"));

        // recreate destroys and rebuilds the activity; the fragment must load the same URL from
        // its saved arguments.
        ActivityController<JptIntrosActivity> turned = Robolectric.buildActivity(JptIntrosActivity.class).setup().recreate();
        assertEquals("https://m.finance-app.example/pageslc/more/about.html?fromMode=a",
                loaded(turned.get().findViewById(R.id.id_fragment_webview)));

        JPTHonnerActivity honours = open(about, R.id.jpt_report, JPTHonnerActivity.class);
        GridView grid = honours.findViewById(R.id.gridView1);
        // The first tab's grid holds 5 certificates.
        assertEquals(5, grid.getAdapter().getCount());
        tap(honours.findViewById(R.id.rongyu));
        advance(500);
        assertEquals(1, ((ViewPager) honours.findViewById(R.id.vPager)).getCurrentItem());
        // Selecting the honours tab both turns the pager to page 1 and colours that tab's label.
        assertEquals(Color.parseColor("#fa5528"), ((TextView) honours.findViewById(R.id.rongyu)).getCurrentTextColor());
        // The honours grid is found in the second fragment's own view, because the first
        // fragment's grid has the same id.
        GridView honourGrid = honours.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.gridView1);
        assertEquals(8, honourGrid.getAdapter().getCount());
        // Position 7 is the eighth and last honour, so the adapter's count and its last item
        // agree.
        assertEquals("荣誉证书八", texts(honourGrid.getAdapter().getView(7, null, honourGrid)).get(0));
    }

    /** The version row shows a dot and offers the update only while the server has a newer version. */
    @Test
    @SuppressWarnings("unchecked")
    public void theVersionRowOffersOnlyANewerVersion() {
        // The seed is nested: "home" maps to a map whose "appVersion" entry holds the version the
        // server reports.
        Map<String, Object> version = (Map<String, Object>) ((Map<String, Object>) backend.state.seed.get("home")).get("appVersion");
        // One above the installed version code, so the server counts as newer.
        version.put("version", MyConfig.getVersionCode(JptApplication.ctx()) + 1);
        try {
            ActivityController<AboutUsActivity> screen = Robolectric.buildActivity(AboutUsActivity.class).setup();
            AboutUsActivity about = screen.get();
            View dot = about.findViewById(R.id.id_jpt_version_img);
            // The dot appears only after the version request has answered.
            waitUntil("the new-version dot", dot::isShown);
            tap(about.findViewById(R.id.id_jpt_version_layout));
            waitUntil("the update offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && withText(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "发现新版本，是否立即更新？") != null);
            Dialog offer = ShadowAlertDialog.getLatestAlertDialog();
            tap(withText(offer.getWindow().getDecorView(), "以后再说"));
            assertFalse(offer.isShowing());

            // back on the screen after the server's version became the installed one
            version.put("version", MyConfig.getVersionCode(JptApplication.ctx()));
            // Pausing and resuming makes the screen check again with the server's new value.
            screen.pause().resume();
            waitUntil("the dot gone", () -> !dot.isShown());
            tap(about.findViewById(R.id.id_jpt_version_layout));
            advance(500);
            requestsAnswered(); // what it asked for, if anything, is answered
            // The same dialog object is still the latest one, so the second tap opened no new
            // offer.
            assertSame(offer, ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            // backend.state.seed is shared with other tests, so the version goes back to 1 even if
            // an assertion fails.
            version.put("version", 1);
        }
    }
}
