/*
 * Covers web pages and service screens reached from the more tab. The first test logs in and opens
 * the safety and help pages. It finds the session the backend gave that user and checks that the
 * web cookie carries it. Other tests check the chat screen, its notification intent, and the
 * hotline row's dial intent. They also check that only the first web page writes the share picture
 * file, and that a push message put into the backend's seed info is offered once. The push test
 * removes its seed entry in finally, so later tests see no message.
 */
package com.fentelor.lc.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.fentelor.lc.R;
import com.fentelor.lc.activity.BlankActivity;
import com.fentelor.lc.activity.ShareWebviewActivity;
import com.fentelor.lc.activity.WebViewActivity;
import com.fentelor.lc.application.JptApplication;
import com.fentelor.lc.home.MainActivity;
import com.fentelor.lc.util.NotificationUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import cn.udesk.activity.UdeskChatActivity;
import stubserver.Json;
import stubserver.Session;

/** Job 33: the web pages of the more tab (with the session for the site), customer service, the blank screen. */
public class WebAndServiceTest extends InfoSteps {

    @Test
    public void theMoreTabsWebPagesOpenWithTheSession() {
        loggedIn("13800000071", "pass7171");
        MainActivity main = moreTab();

        WebViewActivity safety = open(main, R.id.id_more_safe_layout, WebViewActivity.class);
        assertEquals(main.getString(R.string.title_safe_guard), ((TextView) safety.findViewById(R.id.title_text)).getText().toString());
        String address = "https://m.finance.example/pageslc/more/security.html?fromMode=a";
        assertEquals(address, loaded(safety.findViewById(R.id.webView1)));
        // Sessions are searched by the user's phone. If none matches, session stays null and the
        // cookie check looks for the text JSESSIONID=null.
        String session = null;
        synchronized (backend.state) {
            for (Session s : backend.state.sessions.values()) {
                if (s.user != null && "13800000071".equals(s.user.phone)) {
                    session = s.id;
                }
            }
        }
        // The cookie for the page's address must carry the logged-in session id, so the page runs
        // as that user.
        assertTrue(CookieManager.getInstance().getCookie(address).contains("JSESSIONID=" + session));

        WebViewActivity help = open(main, R.id.help_center, WebViewActivity.class);
        assertEquals(main.getString(R.string.more_help_center), ((TextView) help.findViewById(R.id.title_text)).getText().toString());
        assertEquals("https://m.finance.example/pageslc/more/helpCenter.html?fromMode=a", loaded(help.findViewById(R.id.webView1)));
    }

    /**
     * The chat is not rebuilt: its screen opens from the more tab and from a chat message's
     * notification. The hotline row dials the hotline's number.
     */
    @Test
    public void customerServiceOpensTheChatScreen() {
        MainActivity main = moreTab();
        UdeskChatActivity chat = open(main, R.id.ai_kefu, UdeskChatActivity.class);
        assertNotNull(withText(content(chat), "在线客服暂不可用"));
        // The hotline number arrives from the backend after the tab opens, so the dial row is
        // tapped only once the number shows.
        waitUntil("the hotline", () -> ((TextView) main.findViewById(R.id.id_hotline_tv)).getText().toString().contains("400"));
        tap(main.findViewById(R.id.cust_service_phone));
        Intent dial = shadowOf(main).getNextStartedActivity();
        // ACTION_DIAL with a tel: address opens the dialer with the number filled in, without
        // placing the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-880-6688", dial.getDataString());

        NotificationUtils.getInstance().notifyMsg(JptApplication.ctx(), "您好，请问有什么可以帮您？");
        NotificationManager manager = (NotificationManager) JptApplication.ctx().getSystemService(Context.NOTIFICATION_SERVICE);
        // The chat message's notification is looked up under id 1.
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("你有一条新消息！", notification.tickerText.toString());
        // The notification's pending intent is unwrapped to the intent it would start. Starting
        // the chat with that intent shows the same unavailable text.
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(UdeskChatActivity.class.getName(), tapped.getComponent().getClassName());
        assertNotNull(withText(content(start(UdeskChatActivity.class, tapped)), "在线客服暂不可用"));

        BlankActivity blank = start(BlankActivity.class);
        assertTrue(blank.getWindow().getDecorView().isShown());
    }

    /** The web pages keep the share picture where the share reads it, saved once, not at every page. */
    @Test
    public void theSharePictureIsSavedOnce() throws Exception {
        File picture = new File(Environment.getExternalStorageDirectory(), "licai_web/local_share.png");
        start(WebViewActivity.class, new Intent(JptApplication.ctx(), WebViewActivity.class).putExtra("url",
                "https://m.finance.example/pageslc/more/helpCenter.html?fromMode=a"));
        // The first web page writes the picture, so the file is non-empty.
        assertTrue(picture.length() > 0);
        // The file is overwritten with one byte. If a later page wrote the picture again, its
        // length would no longer be 1.
        Files.write(picture.toPath(), new byte[] {1});
        start(ShareWebviewActivity.class, new Intent(JptApplication.ctx(), ShareWebviewActivity.class)
                .putExtra("webview_share_url", "https://m.finance.example/activity/recommend-activity.ljhtml?fromMode=a"));
        start(WebViewActivity.class, new Intent(JptApplication.ctx(), WebViewActivity.class)
                .putExtra("page", WebViewActivity.SIGN_RULE));
        assertEquals(1, picture.length());
    }

    /** The platform's push message is offered on the home screen; once seen it is not offered again. */
    @Test
    @SuppressWarnings("unchecked")
    public void aPushMessageIsOfferedOnceOnTheHomeScreen() {
        Map<String, Object> info = (Map<String, Object>) backend.state.seed.get("info");
        // The seed map is changed directly, and the home screen's request is expected to carry
        // this pushMessage back.
        info.put("pushMessage", Json.obj("id", "P201", "title", "<b>新春理财节</b>", "content", "<p>投资即送金豆，活动至2月28日。</p>",
                "url", "https://m.finance.example/activity/spring.html"));
        try {
            MainActivity home = start(MainActivity.class);
            // The offer is recognised by its 推送消息 text once an alert dialog shows.
            waitUntil("the push message", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && withText(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "推送消息") != null);
            AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
            // The texts are joined with | and the content must follow a separator, so the HTML
            // paragraph is expected as plain text.
            assertTrue(String.join("|", texts(offer.getWindow().getDecorView())).contains("|投资即送金豆，活动至2月28日。"));
            // Viewing closes the dialog and opens a share page titled with the push title, its
            // tags stripped.
            tap(withText(offer.getWindow().getDecorView(), "查看"));
            assertFalse(offer.isShowing());
            ShareWebviewActivity page = follow(home, ShareWebviewActivity.class);
            assertEquals("新春理财节", ((TextView) page.findViewById(R.id.title_text)).getText().toString());
            assertEquals("https://m.finance.example/activity/spring.html", loaded(page.findViewById(R.id.id_share_webview)));

            // A second home screen loads its notices, the clock moves a second, and pending
            // requests are answered. The latest alert dialog must still be the first offer.
            MainActivity again = start(MainActivity.class);
            waitUntil("the home notices", () -> withText(content(again), "关于春节期间回款安排的公告") != null);
            advance(1000);
            requestsAnswered(); // what it asked for, if anything, is answered
            assertSame("not offered again", offer, ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            // Runs even when an assertion fails, so the seed never keeps the push message.
            info.remove("pushMessage");
        }
    }
}
