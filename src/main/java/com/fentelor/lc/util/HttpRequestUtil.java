/*
 * Gathers app-wide constants and a few storage helpers in one final class of nested static
 * holders. setCookie reads every cookie from an Apache HttpClient's store, joins the usable ones
 * into "name=value;" text and passes it to MyConfig, while cache reads and writes strings in the
 * private "cacheInfo" preferences file. The http holder keeps relative request paths, page paths
 * and negative integer ids; joinUrl and httpPic both start from http_request_head, the base
 * address taken from Constant.SERVICE_URL. The display sizes, isInstall and http_img are mutable
 * statics shared by every caller, starting at zero, false and empty.
 */
package com.fentelor.lc.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.AbstractHttpClient;

/**
 * Every member is static, so callers use setCookie and the nested holders directly; nothing here
 * creates an instance.
 */
public final class HttpRequestUtil {

	/** 把HttpClient中的cookie拼接成字符串并保存 */
	public static void setCookie(HttpClient httpClient, Context context) {
		// The cast needs the client to be an AbstractHttpClient, such as DefaultHttpClient, or a
		// ClassCastException is thrown before anything is saved; the list reflects the store at
		// the moment of this call, so call it after the response that set the cookies.
		List<Cookie> cookies = ((AbstractHttpClient) httpClient).getCookieStore().getCookies();
		// Collects the kept pairs in store order, with no separator between them other than each
		// pair's own trailing ";".
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < cookies.size(); i++) {
			Cookie cookie = cookies.get(i);
			String cookieName = cookie.getName();
			String cookieValue = cookie.getValue();
			// TextUtils.isEmpty is true for null or "", so a cookie missing either part is dropped
			// entirely; for cookies sid=abc and x with an empty value, the buffer ends as
			// "sid=abc;".
			if (!TextUtils.isEmpty(cookieName) && !TextUtils.isEmpty(cookieValue)) {
				// Every pair, the last one included, ends in ";" with no space, so two kept
				// cookies a=1 and b=2 give "a=1;b=2;".
				buffer.append(cookieName + "=");
				buffer.append(cookieValue + ";");
			}
		}
		// When nothing was kept the write is skipped, so an empty store does not clear a cookie
		// string saved by an earlier call.
		if (buffer.length() > 0) {
			// Saved under group "commen" and key "cookie"; anything reading it back must use these
			// same two strings, spelled exactly as written.
			MyConfig.putSharePre(context, "commen", "cookie", buffer.toString());
		}
	}

	/**
	 * Screen and content sizes held as mutable statics; all four start at 0 and keep whatever
	 * value was last assigned, so a reader that runs before they are set gets 0, and integer
	 * division by one of them then throws ArithmeticException.
	 */
	public final static class display {
		public static int widthPixels = 0;
		public static int heightPixels = 0;

		/**
		 * Kept apart from widthPixels and heightPixels, so the content area can be recorded
		 * separately from the full screen size.
		 */
		public static int contentWidth = 0;
		public static int contentHeight = 0;

	}

	public final static class message_title {

		/**
		 * Upper-case text; any case-sensitive comparison against it must match these exact
		 * letters.
		 */
		public static final String success = "SUCCESS";
	}

	public final static class page {
		/**
		 * A compile-time constant, so javac copies the value 10 into every class that reads it;
		 * changing it means rebuilding those classes too.
		 */
		public static final int pageSize = 10;
	}

	/**
	 * Key names plus two helpers over the private preferences file "cacheInfo"; the helpers accept
	 * any key string, not only the ones listed here.
	 */
	public final static class cache {
		/** 用户的名字 */
		public final static String USER_NAME = "user_name";
		/** 用户密码 */
		public final static String USER_PWD = "user_pwd";
		/** 选择的区域 */
		public final static String CHECK_AREA = "check_area";
		/** 选择的区域标题 */
		public final static String CHECK_AREA_TITLE = "check_area_title";
		/** 分类中选择的 */
		public final static String CHECK_FENLEI = "check_fenlei";
		/** 外卖中选择的的标题 */
		public final static String CHECK_WAIMAI = "check_waimai";
		/** 优惠中选择的的标题 */
		public final static String CHECK_YOUHUI = "check_youhui";
		/** 114区域 */
		public final static String PHONE114_AREA = "phone114_area";

		public static void saveCache(Context context, String key, String cache) {
			// The file name "cacheInfo" must match the one in getCacheByKey, or saved values are
			// never found; putString replaces any earlier value stored under the same key.
			SharedPreferences sharedPreferences = context.getSharedPreferences("cacheInfo", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString(key, cache);
			// commit writes synchronously, so the value is on disk when saveCache returns; called
			// on the main thread, it blocks for the duration of that write.
			editor.commit();
		}

		/**
		 * Returns defValue when the key was never saved: after saveCache(ctx, CHECK_AREA, "7"),
		 * getCacheByKey(ctx, CHECK_AREA, "0") returns "7", while an unsaved key returns "0"; a key
		 * holding a non-String value makes getString throw ClassCastException.
		 */
		public static String getCacheByKey(Context context, String key, String defValue) {
			SharedPreferences sharedPreferences = context.getSharedPreferences("cacheInfo", Context.MODE_PRIVATE);
			String message = sharedPreferences.getString(key, defValue);
			return message;
		}
	}

	// ////////////////////////////////////////////////////////////////////

	/**
	 * 存储HTTP请求地址
	 */
	public final static class http {

		/**
		 * Mutable flag shared by all callers; starts false and holds whatever value was last
		 * assigned.
		 */
		public static boolean isInstall = false;

		/**
		 * 图片路径
		 */
		public static String http_img = "";

		/**
		 * 配置渠道
		 */
		public static final String CChannel = "dev";

		/**
		 * 配置应用类型
		 */
		public static final String CType = "1";

		/**
		 * 测试时用的地址
		 */
		public static final String http_test_bb = com.fentelor.lc.http.Constant.SERVICE_URL;
		/**
		 * Same value as http_test_bb and http_request_head: all three are Constant.SERVICE_URL.
		 */
		public static final String http_test_cc = com.fentelor.lc.http.Constant.SERVICE_URL;

		/**
		 * 充值结果
		 */
		public static final String http_result = "/self/recharge-res.lahtml";
		/**
		 * 请求标识
		 */
		public static final int http_adv = -254;

		/** 注册 */
		public static final String http_regist_account = "/regist.lahtml";
		/** 注册发送获取验证码 */
		public static final String http_regist_sms_code = "/send-regist-sms.lahtml";

		/**
		 * Negative integer ids rather than paths; across this holder they run from -256 to -248,
		 * and -252 is given to both http_send_auth and http_sign_in, so code that tells requests
		 * apart by id alone cannot separate those two.
		 */
		public final static int http_send_auth = -252;
		public final static int http_get_img = -253;
		/**
		 * -256, the lowest id in this holder.
		 */
		public final static int http_area = -256;

		/** 重置登录密码短信验证码 */
		public static final String http_reset_passwd_sms_code = "/send-reset-login-password-sms.lahtml";
		/** 开户短信验证码 */
		public static final String http_create_acount_sms_code = "/jx-sms-apply.lahtml";
		/**
		 * -250, between http_sign_add at -251 and http_log_out at -249.
		 */
		public static final int http_bank_info = -250;

		public static final int http_menu = -255;
		/**
		 * -248, the highest id in this holder.
		 */
		public static final int http_case_8 = -248;
		public static final int http_log_out = -249;
		/**
		 * Same value, -252, as http_send_auth.
		 */
		public static final int http_sign_in = -252;
		public static final int http_sign_add = -251;
		/** 解绑短信验证码 */
		public static final String http_unbundcard_mscode = "/self/unbind-bankcard-adv.lahtml";
		/**
		 * The path already carries "?fromMode=a", so any further parameter must be added with "&",
		 * not "?".
		 */
		public static final String http_pages_report = "/pageslc/more/report.html?fromMode=a";

		/*
		 * 个人中心请求地址
		 */
		/** 获取短信验证码 */
		public static final String http_request_send_sm = "/send-sms.lahtml";
		// 个人登录
		/** 登录链接 */
		public static final String http_request_login = "/login.lahtml";
		/** 退出登录 */
		public static final String http_request_log_out = "/logout.lahtml";
		/**
		 * These two end in ".ajhtml" rather than ".lahtml", so code that picks out paths by suffix
		 * treats them apart from the rest.
		 */
		public static final String http_request_login_by_p2p = "/jumpinprd.ajhtml";
		public static final String http_request_fistStep_by_p2p = "/token.ajhtml";
		/** 图片验证码 */
		public static final String http_request_imgauth = "/captcha.ahtml";
		/**
		 * A second image path beside http_request_imgauth; it ends in ".ljpg" instead of ".ahtml".
		 */
		public static final String http_request_imgauth1 = "/kapcha.ljpg";
		/** 注册校验 */
		public static final String http_request_regist_check = "/regist-check.lahtml";
		/** 注册 */
		public static final String http_request_regist = "/regist.lahtml";
		/**
		 * Shares the "/regist" prefix with http_request_regist but names a separate "-auth" path.
		 */
		public static final String http_request_auth = "/regist-auth.lahtml";
		/** 校验手机号 */
		public static final String http_request_check_tel = "/check-tel.lahtml";
		/** 校验登录密码 */
		public static final String http_request_check_login_password = "/check-login-password.lahtml";
		/** 实名认证 */
		public static final String http_request_realname_auth = "/realname-auth.lahtml";
		/** 实名信息 */
		public static final String http_request_realname_info = "/realname-info.lahtml";

		/** 忘记密码,设置密码 */
		public static final String http_reset_passwd = "/reset-login-password.lahtml";

		/**
		 * Both sit under "/self/"; http_reset_passwd and http_request_update_login_password are
		 * separate paths used by other password flows.
		 */
		public static final String http_edit_password = "/self/modify-password.lahtml";
		public static final String http_set_password = "/self/set-password.lahtml";

		// 银行卡相关请求
		/** 获取用户绑定的银行卡 */
		public static final String http_request_get_selfbankcard_info = "/self/get-bankcard.lahtml";
		/** 绑定银行卡 */
		public static final String http_request_bind_card = "/self/bind-bankcard.lahtml";
		/** 查询绑卡验证状态 */
		public static final String http_request_bundcard_result = "/self/get-verifiedStatus.lahtml";
		/** 银行卡提示信息 */
		public static final String http_request_bankcard_msg = "/getBankHitnMessage.lahtml";
		/** 获取银行编码 */
		public static final String http_request_bank_no = "/self/unitbankcodes.lahtml";
		/** 支持的银行 */
		public static final String http_request_supportbanks = "/get-support-banks.lahtml";
		/** 取现信息 */
		public static final String http_request_getcash = "/self/withdraw-info.lahtml";
		/** 取现界面提交 */
		public static final String http_request_getcash_action = "/self/withdraw.lahtml";
		/** 查询是否为在投用户 */
		public static final String http_request_check_invest = "/self/check-investing-customer.lahtml";

		/** 个人资产信息 */
		public static final String http_request_user_info = "/self/assetsinfo.lahtml";
		/**
		 * An "Ext" variant of http_request_user_info: the same directory with a different path.
		 */
		public static final String http_request_user_infox = "/self/assetsinfoExt.lahtml";
		/** 账户余额 */
		public static final String http_request_user_info_balance = "/self/balance.lahtml";
		/** 投资记录 */
		public static final String http_request_user_invest_record = "/self/investment-record.lahtml";
		/** 投资记录使用的优惠券 */
		public static final String http_request_investrecord_coupon = "/self/order-coupons.lahtml";
		/** 我的消息 */
		public static final String http_request_user_message = "/self/messages.lahtml";
		/** 推荐奖励 */
		public static final String http_request_user_award_record = "/self/recommend-award.lahtml";
		/** 资金明细 */
		public static final String http_request_user_awardDetaril = "/self/fund-detail.lahtml";
		/** 推荐奖励列表 */
		public static final String http_request_recommend_reward_list = "/getRecommendReward.lahtml";
		/** 礼券 */
		public static final String http_request_user_gift = "/self/gifts.lahtml";
		/** 基本信息 */
		public static final String http_request_self_baseinfo = "/self/baseinfo.lahtml";

		/** 成长任务 */
		public static final String http_request_grow_mission = "/vip/grouthtask.lahtml";
		/** 获取用户的特权 */
		public static final String http_request_user_privilege = "/vip/myprivilege.lahtml";
		/** 会员等级 */
		public static final String http_request_user_level = "/vip/membershipLevel.lahtml";

		/**
		 * Builds an absolute URL from http_request_head and the map: "?" is appended, then each
		 * entry as key=encoded value followed by "&", and finally the last character is cut off;
		 * for {"page":"2"} the result is the head plus "?page=2", and for a null or empty map it
		 * is the bare head.
		 */
		public static final String joinUrl(Map<String, String> queryMap) {
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append(http_request_head).append("?");
			// Null and empty maps both skip the loop, leaving the head plus "?" for the trim
			// below.
			if (null != queryMap && queryMap.size() > 0) {
				for (String key : queryMap.keySet()) {
					// Only values go through Encoder.encode; keys are appended raw, and
					// String.valueOf turns a null value into the text "null" first; entries follow
					// the map's own key order, which a HashMap does not fix.
					stringBuffer.append(key).append("=").append(Encoder.encode(String.valueOf(queryMap.get(key)))).append("&");
				}
			}
			String url = stringBuffer.toString();
			// Drops the trailing "&" after the last pair, or the lone "?" when no pair was added;
			// the "?" guarantees at least one character, so the end index never goes below zero.
			return url.substring(0, url.length() - 1);
		}

		/** 签到 */
		public static final String http_request_sign_in = "/self/sign.lahtml";
		/** 签到信息 */
		public static final String http_request_sign_info = "/self/sign-info.lahtml";
		/** 补签 */
		public static final String http_request_sign_add = "/self/rep-sign.lahtml";

		// 邮箱操作
		/** 绑定邮箱 */
		public static final String http_request_bund_mail = "/self/setmail.lahtml";
		/** 修改邮箱 */
		public static final String http_request_update_mail = "/self/mailUdp.lahtml";
		/** 按类型查询优惠券 */
		public static final String http_request_coupon = "/self/coupons-by-type.lahtml";
		/** 修改昵称 */
		public static final String http_request_update_nickname = "/self/update-nickname.lahtml";
		/** 修改登录密码 */
		public static final String http_request_update_login_password = "/update-login-password.lahtml";
		/** 创建交易密码 */
		public static final String http_request_create_pay_password = "/create-pay-password.lahtml";
		/** 修改交易密码 */
		public static final String http_request_update_pay_password = "/update-pay-password.lahtml";
		/** 重置登录密码 */
		public static final String http_request_reset_login_pwd = "/reset-login-password.lahtml";
		/** 重置交易密码 */
		public static final String http_request_reset_deal_pwd = "/reset-pay-password-plus.lahtml";

		/** 银行列表 */
		public static final String http_request_banks = "/banks.lahtml";
		// 更改银行卡
		/** 原手机号短信验证码 */
		public static final String http_vertify_origin_phone_sms_code = "/self/send-old-phone-sms.lahtml";
		/** 新手机号短信验证码 */
		public static final String http_vertify_new_phone_sms_code = "/self/send-new-phone-sms.lahtml";
		/** 同步银行卡信息 */
		public static final String http_request_update_bankcard = "/self/synchronise-bankcard.lahtml";

		/** 用户解绑银行卡 */
		public static final String http_request_unbind_bankcard = "/self/unbind-bankcard.lahtml";
		/**
		 * Paired by name with http_unbundcard_mscode, whose path ends in "unbind-bankcard-adv";
		 * http_request_bind_card is the plain bind path.
		 */
		public static final String http_request_bind_card_adv = "/self/bind-bankcard-adv.lahtml";
		/** 积分信息 */
		public static final String http_request_goldenbean_info = "/self/integrations.lahtml";
		/** 积分数量 */
		public static final String http_request_integration_count = "/self/integration-count.lahtml";
		/** 可转让债权 */
		public static final String http_request_transferable_debt = "/self/transferables.lahtml";
		/** 订单匹配的资产 */
		public static final String http_request_get_assets = "/self/order-match-assets.lahtml";
		/** 获取已转让资产 */
		public static final String http_request_transferRecord = "/self/transfereds.lahtml";
		/** 转让申请详情 */
		public static final String http_request_checkTransferAble = "/self/transferApply-detail.lahtml";
		/** 查询转让详情 */
		public static final String http_request_transferDetail = "/self/order-transferRecords.lahtml";
		/** 自动转让签约 */
		public static final String http_request_transfer_sign = "/self/auto-transfer-sign.lahtml";
		/** 自动投标签约 */
		public static final String http_request_auto_sign = "/self/auto-tender-sign.lahtml";
		/** 自动投标签约 */
		public static final String http_request_auto_sign_2 = "/self/auto-tender-sign.lahtml";
		/** 取消自动转让签约 */
		public static final String http_request_cancle_auto_transfer = "/self/cancel-auto-transfer-sign.lahtml";
		/** 发送取消自动转让签约的短信验证码 */
		public static final String http_cancel_transfer_sign_sms_code = "/self/send-auto-transfer-sign-sms.lahtml";
		/** 取消自动投标签约 */
		public static final String http_request_cancle_auto = "/self/cancel-auto-tender-sign.lahtml";
		/** 发送取消自动投标签约的短信验证码 */
		public static final String http_cancel_tender_sign_sms_code = "/self/send-auto-tender-sign-sms.lahtml";

		/** 平台介绍 */
		public static final String http_request_more_aboutjpt = "/pageslc/more/about.html?fromMode=a";
		/** 应用市场详情页 */
		public static final String http_request_more_guli = "http://android.myapp.com/myapp/detail.htm?apkName=com.fentelor.lc";
		/** 安全保障 */
		public static final String http_request_more_safe_guard = "/pageslc/more/security.html?fromMode=a";
		/** 帮助中心 */
		public static final String http_request_more_helpcenter = "/pageslc/more/helpCenter.html?fromMode=a";
		/** 意见反馈 */
		public static final String http_request_more_suggest = "/more/suggest.lahtml";
		/** 意见反馈_无截图 */
		public static final String http_request_more_suggest_no_picture = "/more/suggest-wap.lahtml";

		/** 请求的base链接 */
		public static final String http_request_head = com.fentelor.lc.http.Constant.SERVICE_URL;

		public static final String httpPic() {
			String picServer = http_request_head;
			// The check is case-sensitive, so a base starting with "HTTPS:" is returned as it is.
			if (picServer.startsWith("https:")) {
				// replaceAll takes a regex; "https:" has no special characters, so it matches
				// literally, but every occurrence in the string is replaced, not only the leading
				// scheme.
				String replaceAll = picServer.replaceAll("https:", "http:");
				return replaceAll;
			}
			return picServer;
		}

		/** 定期产品详情 */
		public static final String http_request_dingqi_product_info = "/product/detail.lahtml";
		/** 定期购买界面 */
		public static final String http_request_dingqi_product_pay_info = "/order/prepare.lahtml";
		/** 定期购买参数校验 */
		public static final String http_request_dingqi_check = "/pay/balanceCheck.lahtml";
		/** 定期余额支付 */
		public static final String http_request_dingqi_pay = "/pay/balance-asyn.lahtml";
		/** jrc首页信息 */
		public static final String http_request_jin_product_info = "/product/jrc.lahtml";
		/** ylb详情 */
		public static final String http_request_ylb_product_info = "/product/ylb-detail.lahtml";
		/** jrc购买界面 */
		public static final String http_request_jin_product_pay_info = "/jrc-order/prepare.lahtml";
		/** ylb购买界面 */
		public static final String http_request_ylb_product_pay_info = "/ylb-order/prepare.lahtml";
		/** jrc购买参数校验 */
		public static final String http_request_jrc_check = "/jrc-pay/balanceCheck.lahtml";
		/** jrc购买结果查询 */
		public static final String http_request_jrc_result = "/jrc-pay/result.lahtml";
		/** ylb购买参数校验 */
		public static final String http_request_ylb_check = "/ylb-pay/balanceCheck.lahtml";
		/** ylb购买结果查询 */
		public static final String http_request_ylb_result = "/ylb-pay/result.lahtml";
		/** jrc基本信息 */
		public static final String http_request_jin_product_detail = "/product/jrcDetail.lahtml";
		/** 产品资产信息 */
		public static final String http_request_product_show_assets = "/product/assets.lahtml";

		/** dyr转让投资记录 */
		public static final String http_request_product_invest_record_dyr_little = "/product/dyrTrans-orders.lahtml";
		/** 正在匹配的资产 */
		public static final String http_request_product_match_assets = "/product/current-asset.lahtml";
		/** ylb投资记录 */
		public static final String http_request_product_invest_record_ylb = "/product/ylb-orders.lahtml";
		/** 投资记录 */
		public static final String http_request_product_invest_record_huiy = "/product/orders.lahtml";
		/** 投资记录 */
		public static final String http_request_product_invest_record_dyr = "/product/orders.lahtml";
		/** jrc投资记录 */
		public static final String http_request_product_invest_record_jrc = "/product/jrc-orders.lahtml";
		/** ylb余额支付短信验证码 */
		public static final String http_check_ylb_sms_code = "/ylb-pay/send-balance-sms.lahtml";
		/** jrc余额支付短信验证码 */
		public static final String http_check_rrj_sms_code = "/jrc-pay/send-balance-sms.lahtml";
		/** dyr转让余额支付短信验证码 */
		public static final String http_check_dyr_sms_code = "/dyr-trans-pay/send-balance-sms.lahtml";
		/** dyr赎回记录 */
		public static final String http_request_dyr_transferRecord = "/dyr/redeem-list.lahtml";
		/** dyr赎回详情 */
		public static final String http_request_dyr_transferRecord_detail = "/dyr/redeem-info.lahtml";
		/**
		 * jrc支付 (标的购买)
		 */
		public static final String http_request_J_balancePay = "/jrc-pay/balance.lahtml";
		/**
		 * quick, balance and pay are three distinct paths under "/jrc-pay/"; the step-two path
		 * below repeats the balance path.
		 */
		public static final String http_request_J_quickPay = "/jrc-pay/quick.lahtml";
		/**
		 * Same text as http_request_J_balancePay, so both names point to one endpoint.
		 */
		public static final String http_request_J_pay_step2 = "/jrc-pay/balance.lahtml";
		public static final String http_request_j_pay = "/jrc-pay/pay.lahtml";
		/**
		 * 定期支付 (标的购买)
		 */
		public static final String http_request_D_balancePay = "/pay/balance.lahtml";
		public static final String http_request_D_quickPay = "/pay/quick.lahtml";
		/**
		 * Same text as http_request_D_balancePay, so both names point to one endpoint.
		 */
		public static final String http_request_D_pay_step2 = "/pay/balance.lahtml";
		public static final String http_request_d_pay = "/pay/pay.lahtml";
		/**
		 * ylb支付 (标的购买)
		 */
		public static final String http_request_Y_pay_step2 = "/ylb-pay/balance.lahtml";
		/**
		 * Same text as http_request_Y_pay_step2, so both names point to one endpoint.
		 */
		public static final String http_request_ylb_balancePay = "/ylb-pay/balance.lahtml";
		public static final String http_request_ylb_quickPay = "/ylb-pay/quick.lahtml";
		public static final String http_request_y_pay = "/ylb-pay/pay.lahtml";
		/**
		 * Result path for the "/pay/" group; jrc and ylb each have their own result paths above.
		 */
		public static final String http_request_Din_result = "/pay/result.lahtml";

		/** jrc大额赎回 */
		public static final String http_request_jrc_large_redeem = "/jrc-large-redeem/redeem.lahtml";
		/**
		 * The check path paired with the large redeem path above, under the same
		 * "/jrc-large-redeem/" directory.
		 */
		public static final String http_request_jrc_large_redeem_check = "/jrc-large-redeem/check.lahtml";

		/**
		 * The plain jrc redeem and its check, under "/jrc-redeem/" rather than the large-redeem
		 * directory.
		 */
		public static final String http_request_jrc_redeem = "/jrc-redeem/redeem.lahtml";
		public static final String http_request_jrc_redeem_check = "/jrc-redeem/check.lahtml";

		/** ylb赎回 */
		public static final String http_request_redeem_ylb_info = "/ylb-redeem/info.lahtml";
		/**
		 * Shares the "/ylb-redeem/" directory with http_request_redeem_ylb_info, which uses the
		 * info path instead.
		 */
		public static final String http_request_redeem_ylb_send = "/ylb-redeem/redeem.lahtml";

		/** ylb介绍链接 */
		public static final String http_request_introduct_ylb_info = "/pageslc/product/itemYlbIntroduce.html?fromMode=a&mode=4&productId=";
		/**
		 * Upper-case names, but ordinary relative paths under "/ylb-change/", like the lower-case
		 * constants.
		 */
		public static final String HTTP_REQUEST_YLB_CHANGE = "/ylb-change/change.lahtml";
		public static final String HTTP_REQUEST_YLB_CHANGE_INFO = "/ylb-change/info.lahtml";
		/** 质素等级 */
		public static final String http_request_qualityGrade_info = "/pageslc/product/levelDetail.html?fromMode=a&qualityGrade=";
		/** dyr转让详情 */
		public static final String http_request_dyr_transfer_detail = "/product/dyrTrans-detail.lahtml";
		/** 项目认证 */
		public static final String http_request_project_certify = "/product/project-certify.lahtml";

		/** 投资记录详情 */
		public static final String http_request_invesmentRecordDetail_huiju_info = "/pageslc/product/invesmentRecordDetail.html?fromMode=a&mode=3&productNo=";
		/**
		 * Same page as the entry above with mode=2 instead of mode=3; the product number is
		 * appended after "productNo=".
		 */
		public static final String http_request_invesmentRecordDetail_huiyin_info = "/pageslc/product/invesmentRecordDetail.html?fromMode=a&mode=2&productNo=";
		/** ylb投资记录详情 */
		public static final String http_request_invesmentRecordDetail_ylb_info = "/pageslc/product/invesmentRecordDetail.html?fromMode=a&mode=4&productNo=";
		/** 投资详情 */
		public static final String http_request_invesmentShow_ylb_info = "/pageslc/product/invesmentShow.html?fromMode=a&mode=4&productId=";
		/** 明细查询 */
		public static final String http_request_lookDetail_info = "/pageslc/product/lookDetail.html?fromMode=a&scanItemsPath=";
		/** 产品介绍 */
		public static final String http_request_itemHjIntroduce_info = "/pageslc/product/itemHjIntroduce.html?fromMode=a&mode=3&productNo=";
		/** 认证 */
		public static final String http_request_itemCertificate_huiju_info = "/pageslc/product/itemCertificate.html?fromMode=a&mode=3&productNo=";

		/** 平台公告 */
		public static final String http_url_platform_notic = "/media/ptgg.lahtml";
		/**
		 * Each member page takes the level appended after "currentLevel=". For example, appending
		 * "3" gives "...healthCare.html?fromMode=a&currentLevel=3".
		 */
		public static final String http_url_for_health = "/pageslc/member/healthCare.html?fromMode=a&currentLevel=";
		/**
		 * These six end with the same "currentLevel=" query as http_url_for_health, so the level
		 * is appended in the same way; only the page file differs.
		 */
		public static final String http_url_for_addrate = "/pageslc/member/rateIncrease.html?fromMode=a&currentLevel=";
		public static final String http_url_for_kefu = "/pageslc/member/personalService.html?fromMode=a&currentLevel=";
		public static final String http_url_for_reddem = "/pageslc/member/transferPower.html?fromMode=a&currentLevel=";
		public static final String http_url_for_birthday = "/pageslc/member/birthdayGift.html?fromMode=a&currentLevel=";
		public static final String http_url_for_update = "/pageslc/member/updateGift.html?fromMode=a&currentLevel=";
		public static final String http_url_for_invest = "/pageslc/member/investBean.html?fromMode=a&currentLevel=";

		/** 转让申请短信验证码 */
		public static final String http_check_transfer_sms_code = "/self/send-transferApply-sms.lahtml";

	}
}
