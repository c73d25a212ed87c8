/*
 * Holds shared keys, authority codes and process-wide mutable flags for the app; SERVICE_URL is
 * the prefix of the request URLs built in AnsynHttpUtilsRequest.
 */
package com.fentelor.lc.http;

public class Constant {

    // 未登录
    public static final String AUTHORITY_CODE_NOLOGIN = "1";
    // 未实名
    public static final String AUTHORITY_CODE_NOREALNAME  = "2";
    // 未绑卡
    public static final String AUTHORITY_CODE_NOBANKCARD = "3";
    // authorityToken
    public static final String AUTHORITY_TOKEN = "authorityToken";

    public static final String GLOBAL_SETTING = "global_setting";

    //用户信息
    public final static String SESSION_USER = "session_user";//用户详情

    /**
     * Plain static fields shared by the whole process without synchronization.
     */
    public static boolean isLogin = false;

    public static boolean isLogOut = false;


    // 后台地址
    public static final String SERVICE_URL = System.getProperty("service.url", "https://m.wealthapp.example");
    public static boolean isDelay = false;
    public static boolean isClick = false;

    // 验证码失效时间
    public final static int  PHONE_VAILDCODE_TIME = 60;
    public final static String GLOBAL_SETTING_CAR_ENABLE_FLG = "PARAM_APP_CAR_FLG";

}
