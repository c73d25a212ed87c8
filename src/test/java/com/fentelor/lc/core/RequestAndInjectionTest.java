/*
 * Tests the app's own request path and its annotation-driven view injection against a stub
 * backend. Answer records what a request's callback receives, and await blocks until a result or a
 * failure has arrived. The tests cover GET and POST parameters and values that need encoding in
 * HttpRequestUtil's query builder. They check a login-protected path that returns 401 until the
 * login cookie is stored. They also check that a screen's title and @OnClick back handler are
 * bound.
 */
package com.fentelor.lc.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.fentelor.lc.R;
import com.fentelor.lc.activity.SafeCenterActivity;
import com.fentelor.lc.home.BaseActivity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.testing.AppTest;
import com.fentelor.lc.util.HttpRequestUtil;
import com.fentelor.lc.util.MyConfig;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.Reply;

/** The app's own request path (AnsynHttpUtilsRequest, RequestHttpClient) and view injection. */
public class RequestAndInjectionTest extends AppTest {

    /** What one request's callback received: the result, or the failure's code and message. */
    private static final class Answer implements ObserverCallBack2 {
        /**
         * Set by onSuccess; await treats a non-null value as a finished request.
         */
        String result;
        int failureCode;
        /**
         * Set by onFailure together with failureCode, so a failed request also ends await.
         */
        String failure;

        @Override
        public void back(String data, int url) {
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo, int type) {
            result = responseInfo.result;
        }

        @Override
        public void onFailure(HttpException error, String msg, int type) {
            failureCode = error.getExceptionCode();
            failure = msg;
        }

        /**
         * Polls until one of the two callbacks has fired, then returns this, so a test can chain
         * `.await().result`.
         */
        Answer await() {
            waitUntil("the reply", () -> result != null || failure != null);
            return this;
        }
    }

    /** The screens pass themselves as the request's context. */
    private static BaseActivity screen() {
        // Any built-up activity will do as the context, because the request only needs a screen to
        // run against.
        return Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    @Test
    public void getSendsItsQueryAndPostItsForm() {
        // The echo puts a before start, so "GET 1 0" shows that a=1 and start=0 both arrived,
        // whatever order the map listed them in.
        backend.on("/echo.lahtml", call -> Reply.ok(call.method + " " + call.param("a") + " " + call.param("start")));
        Map<String, String> query = new LinkedHashMap<String, String>();
        query.put("start", "0");
        query.put("a", "1");
        Answer get = new Answer();
        AnsynHttpUtilsRequest.requestByGet(screen(), "/echo.lahtml", get, 0, query, false, false);
        assertTrue(get.await().result, get.result.contains("GET 1 0"));

        Answer post = new Answer();
        AnsynHttpUtilsRequest.requestByPost(screen(), "/echo.lahtml", post, 0, query, false, false);
        assertTrue(post.await().result, post.result.contains("POST 1 0"));
    }

    /** HttpRequestUtil's query builder: values with a space, "&", "=" or Chinese reach the server as given. */
    @Test
    public void joinUrlSendsItsValuesAsTheServerReadsThem() throws Exception {
        backend.on("/", call -> Reply.ok(call.param("name") + "|" + call.param("page")));
        Map<String, String> query = new LinkedHashMap<String, String>();
        // If this value were sent unencoded, "&page=9" would split off as its own parameter and
        // the server would read name as "张 三" and page as 9 rather than 2.
        query.put("name", "张 三&page=9");
        query.put("page", "2");
        String url = HttpRequestUtil.http.joinUrl(query);
        // Fetched directly with java.net.URL, so only joinUrl's encoding is under test, not the
        // app's request class.
        try (InputStream in = new URL(url).openStream()) {
            String answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(answer, answer.contains("张 三&page=9|2"));
        }
    }

    @Test
    public void aPathThatNeedsALoginFailsAsUnauthorizedUntilTheLoginCookieIsSent() {
        // A screen that is a plain Activity (as SmsAuthSimplePageActivity) gets the failure too.
        Answer before = new Answer();
        AnsynHttpUtilsRequest.requestByGet(Robolectric.buildActivity(Activity.class).setup().get(),
                "/self/baseinfo.lahtml", before, 0, null, false, false);
        // The failure reaches the callback with the HTTP status as the exception code and the
        // reason phrase as the message.
        assertEquals("Unauthorized", before.await().failure);
        assertEquals(401, before.failureCode);

        loggedIn("13800000002", "secret1");
        // The login stores its session cookie in the "commen" preferences under "cookie"; later
        // requests send it from there.
        String cookie = MyConfig.getSharePreStr(RuntimeEnvironment.getApplication(), "commen", "cookie");
        assertTrue(cookie, cookie.startsWith("JSESSIONID="));

        Answer after = new Answer();
        AnsynHttpUtilsRequest.requestByGet(screen(), "/self/baseinfo.lahtml", after, 0, null, false, false);
        assertTrue(after.await().result, after.result.contains("13800000002"));
    }

    @Test
    public void injectionSetsTheLayoutTheViewsAndTheClicksOfNumberedIds() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SafeCenterActivity.class);
        // The extra is needed for the screen to start.
        intent.putExtra("user_auth", "未开户");
        SafeCenterActivity screen = start(SafeCenterActivity.class, intent);
        assertEquals("安全中心", ((TextView) screen.findViewById(R.id.title_text)).getText().toString());
        // back is bound through @OnClick by its number, 2131296629.
        screen.findViewById(R.id.back).performClick();
        // The click handler finishing the activity proves the id-based @OnClick binding worked.
        assertTrue(screen.isFinishing());
    }
}
