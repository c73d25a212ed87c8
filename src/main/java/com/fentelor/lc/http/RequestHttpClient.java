/*
 * Runs one xUtils HTTP request through the shared SingleHttp client. It attaches a stored cookie,
 * body parameters and any pending upload files, then reports to an HttpCallBack tagged with the
 * caller's int code. Instances come from obtain, which reuses objects from a singly linked free
 * list guarded by sPoolSync, and return through recycle up to MAX_POOL_SIZE. Successful responses
 * from URLs containing "login" or "jumpinprd" copy the client's cookies into shared preferences,
 * which getCookie reads on every later send.
 */
package com.fentelor.lc.http;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fentelor.lc.application.JptApplication;
import com.fentelor.lc.home.BaseActivity;
import com.fentelor.lc.util.MyConfig;
import com.fentelor.lc.widget.CustomProgressDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;

@SuppressWarnings("deprecation")
public class RequestHttpClient {
    private Context context;
    Map<String, String> params;
    private HttpCallBack callBack;
    private String url;
    private HttpMethod method;
    public int flag = 1;
    /**
     * The caller's request code, echoed back as intUrl in every callback.
     */
    private int type = 0;
    public CustomProgressDialog progressDialog;
    public boolean isShowing = false;

    private static final Object sPoolSync = new Object();

    /**
     * Head of the free list, whose entries are linked through next; sPoolSize counts them.
     */
    private static RequestHttpClient sPool;

    // 对象池总大小
    private static int sPoolSize = 0;

    private static final int MAX_POOL_SIZE = 15;

    private RequestHttpClient next;

    /**
     * 使用指定参数建立一个网络请求对象。不用直接建立对象。直接用{@link #obtain}即可。该对象进行了池子分配。
     *
     * @param params
     * @param callback
     */
    private RequestHttpClient(Context context, Map<String, String> params, HttpCallBack callback, String url, HttpMethod method, int type, boolean isShowing) {
        this.params = params;
        this.context = context;
        this.callBack = callback;
        this.url = url;
        this.method = method;
        this.type = type;
        this.isShowing = isShowing;
    }

    /**
     * Return a new request instance from the global pool. Allows us to avoid
     * allocating new objects in many cases.
     */
    public static RequestHttpClient obtain(Context context, Map<String, String> params, HttpCallBack callBack, HttpMethod method, String url, int type, boolean isShowing) {
        // Pops the list head and reassigns every request field, so recycle need not clear url,
        // method, type or isShowing.
        synchronized (sPoolSync) {
            if (sPool != null) {
                RequestHttpClient m = sPool;
                m.context = context;
                m.params = params;
                m.callBack = callBack;
                m.method = method;
                m.url = url;
                m.type = type;
                sPool = sPool.next;
                m.next = null;
                sPoolSize--;
                m.isShowing=isShowing;
                return m;
            }
        }
        return new RequestHttpClient(context, params, callBack, url, method, type, isShowing);
    }

    /**
     * Return a request instance to the global pool. Do not use the instance after
     * calling this.
     */
    public void recycle() {
        synchronized (sPoolSync) {
            // Once the pool holds 15 objects the instance is simply left for garbage collection. A
            // request recycled before its response finds callBack null, and its callbacks report
            // nothing.
            if (sPoolSize < MAX_POOL_SIZE) {
                next = sPool;
                params = null;
                context = null;
                callBack = null;
                sPool = this;
                sPoolSize++;
            }
        }
    }

    /**
     * Static and shared by all instances: whichever request sends next takes the file, regardless
     * of method.
     */
    public static File file1;

    public static File file2;

    //发送请求，可附带上传文件
    public RequestHttpClient send() {
       if (isShowing) {
            progressDialog = CustomProgressDialog.show(context);
        }
        RequestParams paramsPost = new RequestParams();
        paramsPost.addHeader("clienttype", "app-android");
        // Cookie header comes from shared preferences through the application context; it is ""
        // when none is stored.
        paramsPost.addHeader("cookie", getCookie(JptApplication.ctx()));
        if (params != null && params.size() > 0) {
            for (String key : params.keySet()) {
                if (key != null) {
                    Log.i("Key", key);
                    paramsPost.addBodyParameter(key, params.get(key));
                }
            }
        }

        // A file is cleared only after it is attached, so it goes out with one request; a path
        // that does not exist stays set.
        if (file1 != null && file1.exists()) {

            // image1
            paramsPost.addBodyParameter("image1", file1);
            file1 = null;
        }

        if (file2 != null && file2.exists()) {
            paramsPost.addBodyParameter("image2", file2);
            file2 = null;
        }
        SingleHttp.getInstance(context).send(method, url, paramsPost, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                if (callBack != null) {
                    Log.e("URL", getRequestUrl());
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (callBack != null) {
                    callBack.onSuccess(responseInfo, type);
                }
                // Cookies are captured after the callback runs, by substring match on the URL.
                if (url.contains("login") || url.contains("jumpinprd")) {
                    setCookie(SingleHttp.getInstance(context).getHttpClient());
                }
                try {
                    // For a non-Activity context the cast throws, and the empty catch swallows it,
                    // so dismissal is skipped.
                    Activity activity = ((Activity) context);
                    if (progressDialog != null && activity != null && !activity.isFinishing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (callBack != null) {
                    // Only the message "Unauthorized" passes through unchanged; every other
                    // failure message is replaced by one fixed text.
                    if ("Unauthorized".equals(msg)) {
                        callBack.onFailure(error, msg, type);
                    } else {
                        callBack.onFailure(error, "\u670d\u52a1\u5668\u8fde\u63a5\u4e0d\u4e0a\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", type);
                    }
                }
                Activity activity = context instanceof Activity ? (Activity) context : null;
                if (progressDialog != null && activity != null && !activity.isFinishing()) {
                    RequestHttpClient.this.progressDialog.dismiss();
                }
            }
        });
        return this;
    }



    public void setCookie(HttpClient httpClient) {

        // Example: cookies a=1 and b=2 produce "a=1;b=2;". Pairs with an empty name or value are
        // skipped, and domains and paths are concatenated with no separator. Nothing is written
        // unless at least one pair was kept.
        DefaultHttpClient dhc = (DefaultHttpClient) httpClient;
        // 获取cookies
        List<Cookie> cookies = dhc.getCookieStore().getCookies();

        StringBuffer sb = new StringBuffer();
        StringBuffer sb1 = new StringBuffer();
        StringBuffer sb2 = new StringBuffer();
        for (int i = 0; i < cookies.size(); i++) {
            org.apache.http.cookie.Cookie cookie = cookies.get(i);

            String c_name = cookie.getName();
            String c_value = cookie.getValue();

            String cDomain = cookie.getDomain();
            String path = cookie.getPath();

            if (!TextUtils.isEmpty(cDomain)) {
                sb1.append(cDomain);
            }
            if (!TextUtils.isEmpty(path)) {
                sb2.append(path);
            }

            if (!TextUtils.isEmpty(c_name) && !TextUtils.isEmpty(c_value)) {
                sb.append(c_name + "=");
                sb.append(c_value + ";");
            }
        }
        if (sb.toString().length() > 0) {
            MyConfig.putSharePre(context,"commen","cookie",sb.toString());
            MyConfig.putSharePre(context,"commen","domin",sb1.toString());
            MyConfig.putSharePre(context,"commen","path",sb2.toString());
        }
    }

    public String getCookie(Context context) {
        String cookie = MyConfig.getSharePreStr(context, "commen", "cookie");
        // The texts "null" and "0" are treated like a missing cookie, so the header is sent empty.
        if (cookie == null || cookie.equals("") || cookie.equals("null") || cookie.equals("0")) {
            cookie = "";
        }
        return cookie;
    }

    public static interface HttpCallBack {
        void onFailure(HttpException error, String info, int intUrl);

        void onSuccess(ResponseInfo<String> arg1, int intUrl);

    }

}
