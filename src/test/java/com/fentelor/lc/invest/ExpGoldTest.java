/*
 * Walks a user's experience gold from its detail screen, through investing it, to the result
 * screen and the user's gold page, then checks the refusals. giveExpGold puts gold for the
 * logged-in user into the backend's state under the state's lock, before a screen starts. A status
 * of "1" marks gold as used: the first test expects it at the end, and the second sets it
 * beforehand.
 */
package com.fentelor.lc.invest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.fentelor.lc.R;
import com.fentelor.lc.activity.ExpPayResultActivity;
import com.fentelor.lc.activity.ExperienceMoneyActivity;
import com.fentelor.lc.activity.InvestExperienceActivity;
import com.fentelor.lc.activity.MyExpAmontActivity;

import org.junit.Test;

import stubserver.State;

/** Job 11: experience gold, invested once for its profit. */
public class ExpGoldTest extends InvestTestBase {

    @Test
    public void investTheExperienceGold() {
        State.User user = loggedIn("13800000021", "secret88");
        synchronized (backend.state) {
            backend.state.giveExpGold(user);
        }
        ExperienceMoneyActivity detail = start(ExperienceMoneyActivity.class);
        // The buy button's text changes only once the terms arrive, so the other fields are read
        // after that.
        settle("the terms", () -> text(detail, R.id.buy).equals("立即体验"));
        assertEquals("8.8%", text(detail, R.id.annualized));
        click(detail, R.id.buy);

        InvestExperienceActivity invest = follow(detail, InvestExperienceActivity.class);
        settle("the gold", () -> text(invest, R.id.id_exp_amount_tv).equals("￥28,888"));
        // The expected profit on 28,888 of gold is shown as 20.89.
        assertEquals("20.89", text(invest, R.id.id_exp_profit_value));
        click(invest, R.id.id_confirm_invest_btn);
        // The result screen starts only after the backend answers, so the wait is on the next
        // started activity.
        settle("the result screen", () -> org.robolectric.Shadows.shadowOf(invest).peekNextStartedActivity() != null);

        ExpPayResultActivity result = follow(invest, ExpPayResultActivity.class);
        assertTrue(text(result, R.id.id_exp_success_detail_hint).startsWith("您已成功使用28,888元体验金，预期收益20.89元"));
        click(result, R.id.id_view_exp_invest);
        MyExpAmontActivity mine = follow(result, MyExpAmontActivity.class);
        // The stamp shows, with its picture, once the answer says the gold is used.
        View stamp = mine.findViewById(R.id.id_exp_status_img);
        settle("the used gold", () -> stamp.getVisibility() == View.VISIBLE && stamp.getBackground() != null);
        // Once the gold is used, the use button is gone.
        assertEquals(View.GONE, mine.findViewById(R.id.id_exp_use_btn).getVisibility());
        synchronized (backend.state) {
            assertEquals("1", user.expGold.status);
        }
    }

    /** Without gold the page is empty; gold already invested can't be invested again. */
    @Test
    public void noGoldOrGoldAlreadyInvested() {
        loggedIn("13800000022", "secret88");
        MyExpAmontActivity mine = start(MyExpAmontActivity.class);
        // Without gold, the empty layout shows and a toast says so. Both are awaited together.
        settle("the empty page", () -> mine.findViewById(R.id.id_null_exp_layout).getVisibility() == View.VISIBLE
                && "您还没有体验金".equals(toast()));
        assertEquals(View.GONE, mine.findViewById(R.id.id_exp_layout).getVisibility());

        State.User user = loggedIn("13800000023", "secret88");
        synchronized (backend.state) {
            // The user is given gold already marked as used, so confirming is refused with a toast
            // and the screen finishes.
            backend.state.giveExpGold(user).status = "1";
        }
        InvestExperienceActivity invest = start(InvestExperienceActivity.class);
        settle("the gold", () -> text(invest, R.id.id_exp_amount_tv).equals("￥28,888"));
        click(invest, R.id.id_confirm_invest_btn);
        settle("the refusal", () -> "体验金已使用或已过期".equals(toast()) && invest.isFinishing());
    }
}
