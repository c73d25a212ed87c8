/*
 * Checks the message list and its history screen against messages seeded in the stub backend for a
 * logged-in user. Each test opens a screen, waits for texts to show, and checks their order, the
 * read flags in the backend state, paging by pull up, and the no-network view. The tall screen
 * keeps every row of a page laid out, so a missing text means the row was not loaded.
 */
package com.fentelor.lc.myaccount;

import static com.fentelor.lc.myaccount.Accounts.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;

import com.fentelor.lc.R;
import com.fentelor.lc.activity.UserInfo_Message_Activity;
import com.fentelor.lc.activity.UserInfo_Message_Before_Activity;
import com.fentelor.lc.testing.AppTest;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.State;

/** Job 21: the messages, newest first and paged, and the history of older ones. */
@Config(qualifiers = "w360dp-h3200dp")
public class MessagesTest extends AppTest {

    @Test
    public void messagesThenHistory() {
        State.User user = loggedIn("13800000051", "abc123");
        State.Message repaid = message(backend, user, "1", "回款到账", 3);
        State.Message notice = message(backend, user, "1", "系统维护通知", 1);
        // The message made with 200 belongs to the history: it is missing from the list, and it is
        // only marked read once the history shows it.
        State.Message old = message(backend, user, "1", "旧的系统消息", 200);

        UserInfo_Message_Activity messages = start(UserInfo_Message_Activity.class);
        waitUntil("the messages", () -> withText(content(messages), "回款到账") != null);
        assertNotNull(withText(content(messages), "系统维护通知的内容"));
        assertNull(withText(content(messages), "旧的系统消息"));
        // Newest first: the message made with 1 comes above the one made with 3, compared by
        // position among the screen's texts.
        assertTrue(texts(content(messages)).indexOf("系统维护通知") < texts(content(messages)).indexOf("回款到账"));
        // Shown messages are marked read in the backend state.
        assertTrue(repaid.read && notice.read);
        assertFalse(old.read);

        messages.findViewById(R.id.title_text_right).performClick();
        UserInfo_Message_Before_Activity history = follow(messages, UserInfo_Message_Before_Activity.class);
        waitUntil("older messages", () -> withText(content(history), "旧的系统消息") != null);
        assertNull(withText(content(history), "回款到账"));
        assertTrue(old.read);
    }

    @Test
    public void emptyThenPagedToTheEnd() {
        State.User user = loggedIn("13800000052", "abc123");
        UserInfo_Message_Activity none = start(UserInfo_Message_Activity.class);
        waitUntil("no messages", () -> withText(content(none), "暂无消息") != null);

        // Twelve messages made after the empty load. A pull down must bring them in and hide
        // no_data.
        for (int day = 1; day <= 12; day++) {
            message(backend, user, "1", "第" + day + "条", day);
        }
        pull(none.findViewById(R.id.listView1), false);
        waitUntil("the messages pulled down", () -> withText(content(none), "第1条") != null);
        assertEquals(View.GONE, none.findViewById(R.id.no_data).getVisibility());
        // A new screen loads a first page of ten, 第1条 to 第10条, and leaves 第11条 for the next page.
        UserInfo_Message_Activity messages = start(UserInfo_Message_Activity.class);
        waitUntil("the first page", () -> withText(content(messages), "第10条") != null);
        assertNull(withText(content(messages), "第11条"));
        PullToRefreshListView list = (PullToRefreshListView) messages.findViewById(R.id.listView1);
        ListView rows = list.getRefreshableView();
        // Selects the last data row (the count less one, less the footers) so that the footer
        // shows before the pull up.
        rows.setSelection(rows.getCount() - 1 - rows.getFooterViewsCount());
        advance(100);
        pull(list, true);
        waitUntil("the second page", () -> withText(content(messages), "第12条") != null);
        // The adapter count after two pages. A pull past the last page must leave it unchanged and
        // keep no_data hidden.
        int shown = rows.getAdapter().getCount();
        rows.setSelection(rows.getCount() - 1 - rows.getFooterViewsCount());
        advance(100);
        pull(list, true);
        advance(500);
        requestsAnswered(); // what it asked for, if anything, is answered
        waitUntil("past the last page", () -> rows.getAdapter().getCount() == shown);
        assertEquals(View.GONE, messages.findViewById(R.id.no_data).getVisibility());
    }

    /** Opened with no network, the messages come once the network is back and 重新加载 is tapped. */
    @Test
    public void offlineThenReloaded() {
        State.User user = loggedIn("13800000053", "abc123");
        message(backend, user, "1", "回款到账", 3);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline, so the screen opens showing no_net_view.
        shadowOf(cm).setActiveNetworkInfo(null);
        UserInfo_Message_Activity messages = start(UserInfo_Message_Activity.class);
        assertEquals(View.VISIBLE, messages.findViewById(R.id.no_net_view).getVisibility());
        // Back on a connected Wi-Fi network; 重新加载 then loads the messages.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        messages.findViewById(R.id.id_reload_btn).performClick();
        waitUntil("the messages", () -> withText(content(messages), "回款到账") != null);
    }
}
