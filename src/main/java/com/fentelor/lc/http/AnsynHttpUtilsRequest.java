/*
 * Builds request URLs from Constant.SERVICE_URL and either answers from a cached response or sends
 * a pooled RequestHttpClient. The GET paths turn the map into query parameters with "start" placed
 * last. When caching is asked for, they look the full URL up in DBHelper and use
 * Network.checkNetWorkType to decide whether a cached entry is still used. A cache hit goes to
 * ObserverCallBack2.back; otherwise doAsynRequest obtains a RequestHttpClient and sends it, and
 * results reach the same callback's onSuccess or onFailure. Upload files are handed over
 * beforehand through static fields of RequestHttpClient.
 */
package com.fentelor.lc.http;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fentelor.lc.R;
import com.fentelor.lc.util.DBHelper;
import com.fentelor.lc.util.Encoder;
import com.fentelor.lc.util.Network;
import com.fentelor.lc.util.TimeCompare;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.util.Map;

import org.apache.http.impl.client.DefaultHttpClient;

public class AnsynHttpUtilsRequest {

    static String tag = AnsynHttpUtilsRequest.class.getSimpleName();
    /**
     * Selectors understood by doAsynRequest; any other value makes it send nothing.
     */
    static final int POST = 1, GET = 2;
    public static DefaultHttpClient mHttpClient;
    public static final int REQUEST_TIMEOUT = 15 * 1000;// set the request
    // timeout in
    // milliseconds
    public static final int SO_TIMEOUT = 15 * 1000; // set the socket timeout in milliseconds
    /**
     * Overwritten with the Context of the latest request call, so every caller shares whichever
     * was set last.
     */
    public static Context context;
    /**
     * Set back to true on each requestImgByGet call.
     */
    public static boolean flag = true;

    /**
     * Get方式获取数据接口
     *
     * @param appendurl 传入的是url参数
     * @param callBack
     *            数据解析回调接口
     */
    public static void requestByGet(Context context, String appendurl, ObserverCallBack2 callBack, int intUrl, Map<String, String> map, boolean isCache, boolean isShowDialog) {

        // Example: appendurl "/list" with map {a="x", start="0"} gives SERVICE_URL + "/list?a=" +
        // Encoder.encode("x") + "&start=0" once the trailing '&' is cut.
        AnsynHttpUtilsRequest.context = context;

        // append some params at the end of http head url
        StringBuffer uBuilder = new StringBuffer();
        uBuilder.append(Constant.SERVICE_URL);
        uBuilder.append(appendurl).append("?");

        String url = "", sec = "";
        boolean isStart = true;
        if (map != null && map.size() > 0) {

            // A "start" other than "0" turns isStart false, so the age checks below never discard
            // a cached entry for later pages. url receives the prefix built so far (service URL,
            // path and '?') only when start is "0" and stays empty otherwise.
            if (map.containsKey("start")) {
                if (map.get("start").equals("0")) {
                    isStart = true;
                    url = uBuilder.toString();
                } else {
                    isStart = false;
                }
                sec = "start=" + map.get("start") + "&";

            }
            for (String key : map.keySet()) {
                if (!key.equals("start")) {
                    // String.valueOf turns a null value into the text "null" before encoding.
                    // Parameter order follows the map's key iteration order.
                    uBuilder.append(key).append("=").append(Encoder.encode(String.valueOf(map.get(key)))).append("&");
                }
            }
            uBuilder.append(sec);

        }
        // realy send the request,distribute the follow sendType
        String httpurl = uBuilder.toString();
        // Drops the last character, which is the trailing '&', or the '?' itself when the map is
        // null or empty; "/list" alone gives SERVICE_URL + "/list".
        httpurl = httpurl.substring(0, httpurl.length() - 1);
        Log.i("httpurl", httpurl);
        String[] datas = null;
        if (isCache) {
            // The key is the full URL, so the same parameters iterated in another order produce a
            // different URL and miss the cache.
            datas = DBHelper.getInstance(context).getURLData(httpurl);
        }
        switch (Network.checkNetWorkType(context)) {
            // Type 0 with no cached entry broadcasts the connectionless message, reports
            // HttpException code 1001 and returns. With an entry it falls through and serves that
            // entry whatever its age.
            case 0:
                if (datas == null) {
                    sendBroadcastReceiverMessage(context, R.string.network_show_connectionless);
                    callBack.onFailure(new HttpException(1001),
                            "\u7f51\u7edc\u4e0d\u7ed9\u529b",
                            intUrl);
                    return;
                }
                break;
            case 1:
                // Under type 1, an entry is discarded when TimeCompare.compareHourTime on its
                // second element exceeds 3; type 2 below uses 48. datas[0] holds the response body
                // that is handed back.
                if (datas != null && datas.length > 0 && isStart && TimeCompare.compareHourTime(datas[1]) > 3) {
                    datas = null;
                    DBHelper.getInstance(context).deleteURLData(url);
                }
                break;
            case 2:
                if (datas != null && datas.length > 0 && isStart && TimeCompare.compareHourTime(datas[1]) > 48) {
                    datas = null;
                    DBHelper.getInstance(context).deleteURLData(url);
                }
                break;

            default:
                break;
        }

        // A cache hit calls back synchronously with the stored body, with no request and no
        // progress dialog.
        if (isCache && (datas != null && datas.length > 0)) {
            callBack.back(datas[0], intUrl);
        } else {
            doAsynRequest(GET, null, context, callBack, httpurl, isCache, isShowDialog, intUrl);
        }
    }

    /**
     * Treats appendurl as the complete URL without the SERVICE_URL prefix and appends values
     * unencoded. isForTest is never read; the cache and network handling matches the overload
     * above.
     */
    public static void requestByGet(Context context, String appendurl, ObserverCallBack2 callBack, int intUrl, Map<String, String> map, boolean isCache, boolean isShowDialog, boolean isForTest) {

        AnsynHttpUtilsRequest.context = context;

        // append some params at the end of http head url
        StringBuffer uBuilder = new StringBuffer();
        uBuilder.append(appendurl).append("?");

        String url = "", sec = "";
        boolean isStart = true;
        if (map != null && map.size() > 0) {

            if (map.containsKey("start")) {
                if (map.get("start").equals("0")) {
                    isStart = true;
                    url = uBuilder.toString();
                } else {
                    isStart = false;
                }
                sec = "start=" + map.get("start") + "&";

            }
            for (String key : map.keySet()) {
                if (!key.equals("start")) {
                    uBuilder.append(key).append("=").append(map.get(key)).append("&");
                }
            }
            uBuilder.append(sec);

        }
        // realy send the request,distribute the follow sendType
        String httpurl = uBuilder.toString();
        httpurl = httpurl.substring(0, httpurl.length() - 1);
        Log.i("httpurl", httpurl);
        String[] datas = null;
        if (isCache) {
            datas = DBHelper.getInstance(context).getURLData(httpurl);
        }
        switch (Network.checkNetWorkType(context)) {
            case 0:
                if (datas == null) {
                    sendBroadcastReceiverMessage(context, R.string.network_show_connectionless);
                    callBack.onFailure(new HttpException(1001),
                            "\u7f51\u7edc\u4e0d\u7ed9\u529b",
                            intUrl);
                    return;
                }
                break;
            case 1:
                if (datas != null && datas.length > 0 && isStart && TimeCompare.compareHourTime(datas[1]) > 3) {
                    datas = null;
                    DBHelper.getInstance(context).deleteURLData(url);
                }
                break;
            case 2:
                if (datas != null && datas.length > 0 && isStart && TimeCompare.compareHourTime(datas[1]) > 48) {
                    datas = null;
                    DBHelper.getInstance(context).deleteURLData(url);
                }
                break;

            default:
                break;
        }

        if (isCache && (datas != null && datas.length > 0)) {
            callBack.back(datas[0], intUrl);
        } else {
            doAsynRequest(GET, null, context, callBack, httpurl, isCache, isShowDialog, intUrl);
        }
    }

    /**
     * Get方式获取图片
     *
     * @param appendurl 传入的是url参数
     * @param callBack
     *            数据解析回调接口
     */
    public static void requestImgByGet(Context context, String appendurl, ObserverCallBack2 callBack, int intUrl, Map<String, String> map) {

        // Never consults the cache or the network type; it always sends a GET with caching off and
        // no dialog, with "start" placed last as in requestByGet.
        AnsynHttpUtilsRequest.context = context;
        flag = true;
        // append some params at the end of http head url
        StringBuffer uBuilder = new StringBuffer();
        uBuilder.append(Constant.SERVICE_URL);
        uBuilder.append(appendurl).append("?");

        if (map != null && map.size() > 0) {
            String sec = "";
            if (map.containsKey("start")) {
                if (map.get("start").equals("0")) {
                    uBuilder.toString();
                }
                sec = "start=" + map.get("start") + "&";

            }
            for (String key : map.keySet()) {
                if (!key.equals("start")) {
                    // As in requestByGet, parameter values pass through Encoder.encode. The
                    // "start" value is not encoded.
                    uBuilder.append(key).append("=").append(Encoder.encode(map.get(key))).append("&");
                }
            }
            uBuilder.append(sec);

        }
        // realy send the request,distribute the follow sendType
        String httpurl = uBuilder.toString();
        httpurl = httpurl.substring(0, httpurl.length() - 1);
        Log.i("httpurl", httpurl);
        doAsynRequest(GET, null, context, callBack, httpurl, false, false, intUrl);

    }

    /**
     * isCache is not passed on. Because send attaches any pending RequestHttpClient.file1/file2, a
     * GET sent after setBodyParam1 or setBodyParam2 also carries those files.
     */
    private static void doAsynRequest(int sendType, Map<String, String> param, Context context, ObserverCallBack2 callBack, String url, boolean isCache, boolean isShowDialog, int intUrl) {

        switch (sendType) {
            case POST:
                RequestHttpClient.obtain(context, param, callBack, HttpMethod.POST, url, intUrl, isShowDialog).send();
                break;
            case GET:

                Log.i("89727url====", url);
                RequestHttpClient.obtain(context, param, callBack, HttpMethod.GET, url, intUrl, isShowDialog).send();
                break;
        }
    }

    /**
     * 设置POST的参数
     *
     * @param key
     * @param file1
     * @return void
     */
    public static void setBodyParam1(String key, File file1) {
        // key is not read; the file waits in a static field until the next send of any request
        // attaches it as "image1". Calling this twice before a send keeps only the last file.
        RequestHttpClient.file1 = file1;
    }

    /**
     * 设置POST的参数
     *
     * @param key
     * @param file2
     * @return void
     */
    public static void setBodyParam2(String key, File file2) {
        // Same as setBodyParam1, but the file is sent under the part name "image2".
        RequestHttpClient.file2 = file2;
    }

    /**
     * 标准的post请求
     *
     * @param context
     * @param http_head
     *            请求路径
     * @param param
     *            参数
     * @param callBack
     *            回调
     */
    public static void requestByPost(Context context, String http_head, ObserverCallBack2 callBack, int intUrl, Map<String, String> param, boolean isCache, boolean isShowDialog) {
        // Unlike GET, POST never reads the cache; it only checks Network.checkNetWork, and the
        // param map becomes body parameters in RequestHttpClient.send.
        AnsynHttpUtilsRequest.context = context;
        StringBuffer uBuilder = new StringBuffer();
        uBuilder.append(Constant.SERVICE_URL);
        if (http_head != null) {
            uBuilder.append(http_head);
        } else {
            uBuilder.append(Constant.SERVICE_URL);
        }

        String DynamicUrl = uBuilder.toString();
        // With no network it broadcasts the connectionless message, reports code 1001 and sends
        // nothing.
        if (!Network.checkNetWork(context)) {
            sendBroadcastReceiverMessage(context, R.string.network_show_connectionless);
            callBack.onFailure(new HttpException(1001),
                    "\u7f51\u7edc\u4e0d\u7ed9\u529b",
                    intUrl);
            return;

        } else {

            Log.i("Post", "url ==" + DynamicUrl);
            doAsynRequest(POST, param, context, callBack, DynamicUrl, isCache, isShowDialog, intUrl);
        }

    }


    /**
     * 通过广播发送文字消息
     *
     * @param context
     * @param msg
     */
    public static void sendBroadcastReceiverMessage(Context context, int msg) {
        Intent intent = new Intent("com.fc.apps.vjmenu.app.showmgs");
        // The extra carries the string resource id, not the text, so the receiver must resolve it.
        intent.putExtra("msg", msg);
        context.sendBroadcast(intent);
    }

}
