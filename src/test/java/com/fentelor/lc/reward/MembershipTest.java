/*
 * Checks the membership level, privileges and growth-task screens for a certified user with one
 * order, then the paging of the activity area list. certifiedInvestor writes that user and order
 * into backend state. The rows helper counts data rows only, by unwrapping the header adapter. The
 * paging test pulls up from the list's end to load more rows until the no-more footer shows, then
 * checks that a further pull adds nothing.
 */
package com.fentelor.lc.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fentelor.lc.R;
import com.fentelor.lc.activity.GrowUpMissionActivity;
import com.fentelor.lc.activity.HomeActivityAreaActivity;
import com.fentelor.lc.activity.UserLevelActivity;
import com.fentelor.lc.activity.UserPrivilegeActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.List;

import stubserver.State;

/** Job 27: membership level, privileges, growth tasks, and the activity area. */
public class MembershipTest extends RewardTest {

    /**
     * Marks the user certified and adds one order of the given amount with status "1", both under
     * the state's lock, so the screens count it as invested.
     */
    private static State.User certifiedInvestor(String phone, double invested) {
        State.User user = loggedIn(phone, "pass1234");
        synchronized (backend.state) {
            user.certified = true;
            State.Order order = new State.Order();
            order.user = user;
            order.amount = invested;
            order.status = "1";
            backend.state.orders.add(order);
        }
        return user;
    }

    @Test
    public void theLevelFollowsWhatWasInvestedAndShowsItsPrivileges() {
        certifiedInvestor("13900000051", 60000);
        UserLevelActivity level = start(UserLevelActivity.class);
        // With 60000 invested and V4 needing 200000, 200000 - 60000 = 140000.00 is left to invest.
        waitUntil("the level", () -> text(level, R.id.update_need).equals("再投资140000.00元即可升级为V4"));
        assertEquals("累计投资满200000元升级为V4", text(level, R.id.level_desc));
        assertEquals(View.VISIBLE, level.findViewById(R.id.icon_level).getVisibility());

        level.findViewById(R.id.check_my_privilege).performClick();
        UserPrivilegeActivity privileges = follow(level, UserPrivilegeActivity.class);
        waitUntil("the privileges", () -> texts(content(privileges)).contains("1.5%"));
        List<String> shown = texts(content(privileges));
        assertTrue(shown.toString(), shown.containsAll(List.of("投资返金豆", "尊享", "生日礼包",
                "￥20 现金券", "X1", "￥10 现金券", "X2")));
        assertEquals(View.GONE, privileges.findViewById(R.id.no_kaihu_layout).getVisibility());
    }

    @Test
    public void growthTasksShowWhatTheAccountHasDone() {
        // A certified user with nothing invested still shows two finished tasks, with recharging
        // offered.
        certifiedInvestor("13900000052", 0);
        GrowUpMissionActivity tasks = start(GrowUpMissionActivity.class);
        waitUntil("the tasks", () -> texts(content(tasks)).contains("首次充值"));
        List<String> shown = texts(content(tasks));
        assertEquals(shown.toString(), 2, shown.stream().filter("已完成"::equals).count());
        assertTrue(shown.toString(), shown.containsAll(List.of("去充值", "20", "个金豆+", "10元", "现金券")));
    }

    /**
     * Once a list has headers or footers, its adapter is a HeaderViewListAdapter whose count
     * includes them; the wrapped adapter counts data rows only.
     */
    private static int rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return ((HeaderViewListAdapter) adapter).getWrappedAdapter().getCount();
    }

    @Test
    public void theActivityAreaPagesOnToTheEndedOnes() {
        HomeActivityAreaActivity area = start(HomeActivityAreaActivity.class);
        PullToRefreshListView pull = area.findViewById(R.id.id_home_activities_listview);
        ListView list = pull.getRefreshableView();
        // The first page brings 5 rows.
        waitUntil("the first page", () -> rows(list) == 5);

        // The pull up starts from the list's end, so the list is scrolled to its last item and the
        // clock moved on before the drag.
        list.setSelection(list.getCount() - 1);
        advance(100);
        pull(pull, true);
        waitUntil("the second page", () -> rows(list) == 7);
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Row 4 is the last of type 0 and row 5 the first of type 1.
        assertEquals(0, adapter.getItemViewType(4));
        assertEquals(1, adapter.getItemViewType(5));

        list.setSelection(list.getCount() - 1);
        advance(100);
        pull(pull, true);
        // The list's own loading footer, then the screen's "no more" footer.
        waitUntil("the end", () -> list.getFooterViewsCount() == 2);
        // The third pull brought no rows: there are still 7.
        assertEquals(7, rows(list));

        // At the end only a pull down refreshes; another pull up asks for nothing more.
        list.setSelection(list.getCount() - 1);
        advance(100);
        pull(pull, true);
        advance(500);
        requestsAnswered(); // what it asked for, if anything, is answered
        // The footer count is unchanged, so no loading footer was added.
        assertEquals(2, list.getFooterViewsCount());
    }
}
