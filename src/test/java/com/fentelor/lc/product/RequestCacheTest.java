/*
 * Calls AnsynHttpUtilsRequest.requestByGet directly with the network off and records which
 * callback answered, then checks that a detail screen opened offline shows its no-network view.
 * get routes the three callbacks into one Answer, tagging the source as cache, network or the
 * failure code, and waits until one of them has set it.
 */
package com.fentelor.lc.product;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.fentelor.lc.R;
import com.fentelor.lc.activity.Product_Detail_Activity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.testing.AppTest;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

/**
 * AnsynHttpUtilsRequest's GET without a network: with nothing cached (every caller passes
 * isCache false) it fails with 1001 and tells the app.
 */
public class RequestCacheTest extends AppTest {

    private static final String HQ = "/product/hq.lahtml";

    @Test
    public void noNetworkAndNothingCachedFailsWith1001() {
        Phone.network(null);
        Answer answer = get();
        assertEquals("failure 1001", answer.source);
        assertEquals("网络不给力", answer.text);
        // The last broadcast the app sent carries the no-connection message's string resource id
        // under msg.
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(R.string.network_show_connectionless,
                broadcasts.get(broadcasts.size() - 1).getIntExtra("msg", 0));

        // A screen's own request (no cache): the detail shows its no-network view.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Product_Detail_Activity.class);
        intent.putExtra("productId", "P001");
        Product_Detail_Activity detail = start(Product_Detail_Activity.class, intent);
        waitUntil("no network view", () -> detail.findViewById(R.id.no_net_view).getVisibility() == View.VISIBLE);
    }

    private static final class Answer {
        /**
         * Both stay null until a callback answers; get waits on source alone, so every callback
         * sets text before source.
         */
        String source;
        String text;
    }

    /** The hq list's first page as the screens ask for it, and where the answer came from. */
    private static Answer get() {
        Answer answer = new Answer();
        // 0 is passed back as the url value each callback receives, and page=1 asks for the first
        // page.
        AnsynHttpUtilsRequest.requestByGet(RuntimeEnvironment.getApplication(), HQ, new ObserverCallBack2() {
            @Override
            public void back(String data, int url) {
                answer.text = data;
                answer.source = "cache";
            }

            @Override
            public void onSuccess(ResponseInfo<String> info, int url) {
                answer.text = info.result;
                answer.source = "network";
            }

            @Override
            public void onFailure(HttpException error, String msg, int url) {
                answer.text = msg;
                answer.source = "failure " + error.getExceptionCode();
            }
        }, 0, Collections.singletonMap("page", "1"), false, false);
        // Blocks the test until one of the callbacks has run.
        waitUntil("answer", () -> answer.source != null);
        return answer;
    }
}
