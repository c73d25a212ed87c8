/*
 * Checks what happens without a session. Every my-account path on the test backend answers 401 to
 * a bare HTTP connection. The records and messages screens, opened after Accounts.forgetSession,
 * neither fill their lists nor show the messages' empty state, and they do not close.
 */
package com.fentelor.lc.myaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import com.fentelor.lc.R;

import com.fentelor.lc.activity.UserInfo_InvestRecord_Activity;
import com.fentelor.lc.activity.UserInfo_Message_Activity;
import com.fentelor.lc.fragment.InvestRecordDyrFragment;
import com.fentelor.lc.testing.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;

/** The my-account paths answer a caller without a session 401, and the lists stay empty. */
public class LoggedOutTest extends AppTest {

    private static final String[] PATHS = {"/self/myinfo", "/self/investment", "/self/upload-headImg",
        "/self/update-nickname", "/self/send-old-phone-sms", "/self/check-cur-phone",
        "/self/send-new-phone-sms", "/self/udp-login-phone", "/self/setmail", "/self/mailUdp",
        "/self/has-ylb", "/self/investment-record", "/self/order-coupons", "/self/order-match-assets",
        "/self/repayment-plan", "/self/order-transferRecords", "/self/bill", "/self/fund-detail",
        "/self/yesterday-earnings-detail", "/self/total-earning", "/self/plan-earning", "/self/messages"};

    @Test
    public void everyPathAsksForALogin() throws Exception {
        // Each path gets the .lahtml suffix and is requested with no cookie or login. The path
        // doubles as the assertion message, so a failure names the route that answered otherwise.
        for (String path : PATHS) {
            HttpURLConnection connection = (HttpURLConnection) new URL(backend.url() + path + ".lahtml")
                    .openConnection();
            assertEquals(path, 401, connection.getResponseCode());
            connection.disconnect();
        }
    }

    @Test
    public void listsShowNothingToALoggedOutUser() {
        // The session is dropped before either screen starts, so every list request they send goes
        // out without it.
        Accounts.forgetSession();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfo_InvestRecord_Activity.class);
        // Only isFrom is passed; isAuth, which InvestRecordsTest sends, is left out.
        intent.putExtra("isFrom", true);
        UserInfo_InvestRecord_Activity records = start(UserInfo_InvestRecord_Activity.class, intent);
        UserInfo_Message_Activity messages = start(UserInfo_Message_Activity.class);
        advance(1000);
        requestsAnswered(); // the 401 answers (the fragment's static was set as the screen opened)
        // recordList stays null, so the 401 is not turned into an empty list.
        assertNull(InvestRecordDyrFragment.getInstanse().recordList);
        // The 暂无消息 layout stays hidden too: the 401 leaves the messages list neither filled nor
        // marked empty.
        assertEquals(View.GONE, messages.findViewById(R.id.no_data).getVisibility());
        // The records screen stays open after the 401 answers.
        assertEquals(false, records.isFinishing());
    }
}
