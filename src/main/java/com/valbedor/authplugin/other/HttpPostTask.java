/*
 * Sends one HTTP POST of a fixed body to a given URL, taking the sessionId and cookie headers from
 * static fields of CPGlobaInfo and writing the non-empty response text into CPGlobaInfo.E, or null
 * on failure. Afterwards it copies any JSESSIONID cookie into CPGlobaInfo.D, so the next request
 * built here sends that session back. The constructor only stores the URL and body; nothing is
 * sent until a() runs, and each run builds its own client.
 */
package com.valbedor.authplugin.other;

import com.valbedor.authplugin.util.CPGlobaInfo;

import java.util.List;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpPostTask extends a {

    private String url;

    private String body;

    public HttpPostTask( d authPlugin, String url, String body) {
        super(authPlugin);
        this.url = url;
        this.body = body;
        a = false;
    }

    @Override
    public Integer a() {
        // Cleared first so that a failure further down leaves null here instead of the previous
        // response.
        CPGlobaInfo.E = null;
        try {
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            BasicHttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));
            ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(
                    params, registry);
            HttpClient httpClient = new DefaultHttpClient(ccm, params);

            httpClient.getParams()
                    .setIntParameter("http.connection.timeout", 60000); // 链接超时60s
            httpClient.getParams()
                    .setIntParameter("http.socket.timeout", 60000); // 读取数据超时60s
            httpClient.getParams().setIntParameter(
                    "http.socket.buffer-size", 4096); // 缓冲区大小4096字节

            // 创建 HttpPost
            HttpPost httpPost = new HttpPost(url.trim());
            // 设置请求头
            httpPost.setHeader("sessionId", CPGlobaInfo.C);
            httpPost.setHeader("cookie", CPGlobaInfo.D);
            // EntityTemplate defers writing the content to this producer until the request is
            // sent.
            p producer = new p(this);
            producer.b = body;
            producer.a = "utf-8";
            httpPost.setEntity(new EntityTemplate(producer));

            // Create a response handler
            ResponseHandler<String> responseHandler = new BasicResponseHandler();
            // BasicResponseHandler throws for a status of 300 or above; that and any I/O error
            // land in this catch, so the method still goes on to read cookies and returns 0.
            try {
                String responseBody = httpClient
                        .execute(httpPost, responseHandler);
                // An empty body is handled the same way as a failure.
                if (responseBody != null && !(responseBody.equals(""))) {
                    CPGlobaInfo.E = responseBody;
                } else {
                    CPGlobaInfo.a_7 = null;
                    CPGlobaInfo.E = null;
                }
            } catch (Exception e) {

                CPGlobaInfo.a_7 = null;
                CPGlobaInfo.E = null;
                e.printStackTrace();

            }
            // The cast holds because DefaultHttpClient extends AbstractHttpClient; the store
            // belongs to this client, so it holds only cookies from this request, and if none is
            // named JSESSIONID, D keeps its old value.
            List<Cookie> cookieList = ((AbstractHttpClient) httpClient)
                    .getCookieStore().getCookies();
            for (int i = 0; i < cookieList.size(); i++) {
                if ("JSESSIONID".equals((((Cookie) cookieList.get(i))
                                                                                             .getName()))) {
                    CPGlobaInfo.D = "JSESSIONID="
                                                + ((Cookie) cookieList.get(i)).getValue();
                    break;
                }
            }

            // 0 is returned after both success and a failed request; the outcome shows only in
            // CPGlobaInfo.E.
            return 0;
        } catch (Throwable e) {
            // Errors during setup, such as a null url, are rethrown unchanged rather than wrapped.
            throw rethrow(e);
        }

    }

    // 将受检异常原样抛出，无需在方法签名中声明
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
