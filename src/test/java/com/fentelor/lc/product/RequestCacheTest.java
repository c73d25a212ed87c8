package com.fentelor.lc.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.fentelor.lc.R;
import com.fentelor.lc.activity.Product_Detail_Activity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.DBHelper;
import com.fentelor.lc.testing.AppTest;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Issue 6: AnsynHttpUtilsRequest's request cache. No screen asks for it (every caller passes
 * isCache false), so the product list's request goes through it here as a caller would.
 */
public class RequestCacheTest extends AppTest {

    private static final String HQ = "/product/hq.lahtml";

    @Before
    public void freshCache() throws Exception {
        // The helper is a process-wide single instance; each test's app has its own files.
        Field instance = DBHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void firstPageIsServedOfflineAndRefetchedWhenOlderThanItsConnectionsAge() {
        Phone.network(ConnectivityManager.TYPE_WIFI);
        assertEquals("network", get().source);
        rename("汇聚1期（新）");

        Phone.network(null);
        Answer offline = get();
        assertEquals("cache", offline.source);
        assertTrue(offline.text.contains("汇聚1期") && !offline.text.contains("（新）"));

        age(4);
        Phone.network(ConnectivityManager.TYPE_MOBILE);
        assertEquals("4 h is within the mobile age", "cache", get().source);
        Phone.network(ConnectivityManager.TYPE_WIFI);
        Answer wifi = get();
        assertEquals("4 h is past the Wi-Fi age", "network", wifi.source);
        assertTrue(wifi.text.contains("（新）"));

        rename("汇聚1期（再新）");
        age(49);
        Phone.network(ConnectivityManager.TYPE_MOBILE);
        Answer mobile = get();
        assertEquals("49 h is past the mobile age", "network", mobile.source);
        assertTrue(mobile.text.contains("（再新）"));
        Phone.network(null);
        assertTrue("the refetched page is kept", get().text.contains("（再新）"));
    }

    @Test
    public void noNetworkAndNothingCachedFailsWith1001() {
        Phone.network(null);
        Answer answer = get();
        assertEquals("failure 1001", answer.source);
        assertEquals("网络不给力", answer.text);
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
        String source;
        String text;
    }

    /** The hq list's first page through the cache path, and where the answer came from. */
    private static Answer get() {
        Answer answer = new Answer();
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
        }, 0, Collections.singletonMap("page", "1"), true, false);
        waitUntil("answer", () -> answer.source != null);
        return answer;
    }

    private static void rename(String name) {
        synchronized (backend.state) {
            backend.state.products.get("P001").name = name;
        }
    }

    /** Makes every cached page as old as that many hours. */
    private static void age(int hours) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm")
                .format(new Date(System.currentTimeMillis() - hours * 3600000L - 60000));
        DBHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .execSQL("UPDATE url_cache SET time = ?", new Object[] {time});
    }
}
