/*
 * Shows one of several user-account detail screens, chosen by the integer "FragmentKey" intent
 * extra. onCreate maps that key to a fragment added into R.id.container, or, for the coupon and
 * award keys, starts another activity and finishes this one. Several cases copy intent extras into
 * the fragment's arguments bundle, so the caller must put the extras that the chosen screen reads.
 * The latest created instance is kept in a static field for getInstanse, and onDestroy clears it
 * only while it still points to that same instance.
 */
package com.fentelor.lc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.fentelor.lc.R;
import com.fentelor.lc.fragment.PayFragment;
import com.fentelor.lc.fragment.UserInfo_AllEarn_Fragment;
import com.fentelor.lc.fragment.UserInfo_GetCash_Fragment;
import com.fentelor.lc.fragment.UserInfo_GoldenBean_Fragment;
import com.fentelor.lc.fragment.UserInfo_IncomingMoney_Fragment;
import com.fentelor.lc.fragment.UserInfo_Invest_Fragment;
import com.fentelor.lc.fragment.UserInfo_Invite_Friends_Fragment;
import com.fentelor.lc.fragment.UserInfo_RewardRecord_Fragment;
import com.fentelor.lc.fragment.UserInfo_SetCash_Fragment;
import com.fentelor.lc.fragment.UserInfo_Sign_Fragment;
import com.fentelor.lc.fragment.UserInfo_UserAccount_Fragment;
import com.fentelor.lc.fragment.UserInfo_UserBills_Fragment;
import com.fentelor.lc.fragment.UserInfo_YdayEarn_Fragment;
import com.fentelor.lc.home.BaseActivity;
import com.fentelor.lc.util.MyConfig;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;

/**
 * ViewUtils.inject in onCreate sets this layout as the content view, and the layout must provide
 * the R.id.container view that every fragment case adds into.
 */
@ContentView(R.layout.activity_user_info__detail_)
public class UserInfo_Detail_Activity extends BaseActivity {
	/**
	 * Values of the "FragmentKey" extra, from 1 to 15 and all distinct; a missing extra reads as
	 * 0, which matches no case.
	 */
	public static final int USERINFO_ALLEARN = 0x01; //总收益
	public static final int USERINFO_EARNDETAIL = 0x02; //累计收益
	public static final int USERINFO_INVEST = 0x03; //累计投资
	public static final int USERINFO_YDAY = 0x04; //昨日收益
	public static final int USERINFO_PUTCASH = 0x05; //设置提现账户
	public static final int USERINFO_GETCASH = 0x06; //提现
	public static final int USERINFO_USERCOUNT = 0x07; //账户详情
	public static final int USERINFO_COUPON = 0x08; //优惠券
	public static final int USERINFO_REWARD_RECORD = 0x09; //赠送记录
	public static final int USERINFO_INVITE_FRIENDS = 10; //邀请好友
	public static final int USERINFO_AWARD_DETAIL = 11; //投资奖励详情
	public static final int USERINFO_GOLDEN_BEAN = 12; //金豆详情 
	public static final int USERINFO_SIGN = 13; //签到
	public static final int USERINFO_MYBILLS = 14; //我的账单
	public static final int USERINFO_PAY = 15; //快速支付

	/**
	 * Read from the "isFromProduct" extra and passed on only to the bills fragment.
	 */
	private boolean bFromProduct = false; //是否是从立即投资中进入我的账单界面
	/**
	 * Public and static, so it can also be written from outside; onCreate sets it on every
	 * creation, including after a restore.
	 */
	public static UserInfo_Detail_Activity userDetailActivity;
	/**
	 * Returns null until some instance has run onCreate, and otherwise the most recently created
	 * one until it is destroyed.
	 */
	public static UserInfo_Detail_Activity getInstanse(){
		return userDetailActivity;
	}

	@Override
	protected void onDestroy() {
		// Guards against a newer instance having replaced the field. For example, if A is created,
		// then B is created (the field is now B), and then A is destroyed, the field stays B
		// rather than being cleared.
		if (userDetailActivity == this) {
			userDetailActivity = null;
		}
		super.onDestroy();
	}
	/**
	 * Copied from the "invest" extra and forwarded only to the account fragment; it stays null
	 * when the extra is absent.
	 */
	private String investingMoney; //理财中的金额
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// Defaults to 0 when absent, which falls to the default branch and adds no fragment.
		int selector = getIntent().getIntExtra("FragmentKey", 0);
		String authState = getIntent().getStringExtra("hasAuth");
		bFromProduct = getIntent().getBooleanExtra("isFromProduct", false);
		investingMoney = getIntent().getStringExtra("invest");
		// Assigned before the saved-state check so that a recreated activity also becomes the
		// current instance.
		userDetailActivity = this;
		if (savedInstanceState != null) {
			// The fragment manager restores the previous fragment into the container.
			if (selector == USERINFO_USERCOUNT) {
				MyConfig.addActivity(this);
			}
			// Skipping the switch matters here: adding a fresh fragment as well would stack a
			// second fragment in the container on top of the restored one.
			return;
		}
		switch (selector) {
		case USERINFO_ALLEARN:
			Fragment mUserInfo_AllEarn_Fragment = new UserInfo_AllEarn_Fragment();
			getSupportFragmentManager().beginTransaction().add(R.id.container, mUserInfo_AllEarn_Fragment).commit();
			break;
		case USERINFO_INVEST:
			Fragment mUserInfo_Invest_Fragment = new UserInfo_Invest_Fragment();
			Bundle investBundle = new Bundle();
			// authState is passed through unchanged and is null if the caller put no "hasAuth"
			// extra.
			investBundle.putString("hasAuth", authState);
			mUserInfo_Invest_Fragment.setArguments(investBundle);
			getSupportFragmentManager().beginTransaction().add(R.id.container, mUserInfo_Invest_Fragment).commit();
			break;
		case USERINFO_YDAY:
			Fragment mUserInfo_YdayEarn_Fragment = new UserInfo_YdayEarn_Fragment();
			getSupportFragmentManager().beginTransaction().add(R.id.container, mUserInfo_YdayEarn_Fragment).commit();
			break;
		case USERINFO_PUTCASH:
			Fragment mUserInfo_SetCash_Fragment = new UserInfo_SetCash_Fragment();
			Bundle bundle = new Bundle();
			// Both values come straight from the intent; "remains" is null and "fromPay" is false
			// when they are missing.
			bundle.putString("remains", getIntent().getStringExtra("remains")); //待提现钱数
			bundle.putBoolean("fromPay", getIntent().getBooleanExtra("fromPay", false));
			mUserInfo_SetCash_Fragment.setArguments(bundle);
			getSupportFragmentManager().beginTransaction().add(R.id.container, mUserInfo_SetCash_Fragment).commit();
			break;
		case USERINFO_GETCASH:
			Fragment mUserInfo_GetCash_Fragment = new UserInfo_GetCash_Fragment();
			getSupportFragmentManager().beginTransaction().add(R.id.container, mUserInfo_GetCash_Fragment).commit();
			break;
		case USERINFO_USERCOUNT:
			MyConfig.addActivity(this);
			Fragment mUserInfo_UserCount_Fragment = new UserInfo_UserAccount_Fragment();
			Bundle userAccountBundle = new Bundle();
			userAccountBundle.putString("invest", investingMoney);
			userAccountBundle.putString("user_level", getIntent().getStringExtra("user_level"));
			mUserInfo_UserCount_Fragment.setArguments(userAccountBundle);
			getSupportFragmentManager().beginTransaction().add(R.id.container, mUserInfo_UserCount_Fragment).commit();
			break;
		case USERINFO_EARNDETAIL:
			Fragment mUserInfo_EarnDetail_Fragment = new UserInfo_IncomingMoney_Fragment();
			getSupportFragmentManager().beginTransaction().add(R.id.container, mUserInfo_EarnDetail_Fragment).commit();
			break;
		case USERINFO_COUPON:
			// This case only redirects: it starts the coupon activity and then calls finish, so
			// this host does not remain on the back stack under it.
			Intent intent = new Intent(UserInfo_Detail_Activity.this, MyCouponsActivity.class);
			startActivity(intent);
			finish();
			break;
		case USERINFO_REWARD_RECORD:
			Fragment mUserInfo_Reward_Record_Fragment = new UserInfo_RewardRecord_Fragment();
			getSupportFragmentManager().beginTransaction().add(R.id.container, mUserInfo_Reward_Record_Fragment).commit();
			break;
		case USERINFO_INVITE_FRIENDS:
			Fragment mUserInfo_Invite_Friends = new UserInfo_Invite_Friends_Fragment();
			getSupportFragmentManager().beginTransaction().add(R.id.container, mUserInfo_Invite_Friends).commit();
			break;
		case USERINFO_AWARD_DETAIL:
			// Same redirect pattern as the coupon case, but targeting the award detail activity.
			Intent awardIntent = new Intent(UserInfo_Detail_Activity.this, UserInfo_AwardDetail_Activity.class);
			startActivity(awardIntent);
			finish();
			break;
		case USERINFO_GOLDEN_BEAN:
			Fragment mUserInfo_GoldenBean_Fragment = new UserInfo_GoldenBean_Fragment();
			getSupportFragmentManager().beginTransaction().add(R.id.container, mUserInfo_GoldenBean_Fragment).commit();
			break;
		case USERINFO_SIGN:
			Fragment mUserInfo_Sign_Fragment = new UserInfo_Sign_Fragment();
			getSupportFragmentManager().beginTransaction().add(R.id.container, mUserInfo_Sign_Fragment).commit();
			break;
		case USERINFO_MYBILLS:
			Fragment mUserInfo_MyBills_Fragment = new UserInfo_UserBills_Fragment();
			Bundle billsBundle = new Bundle();
			// Forwards the flag read earlier in onCreate rather than reading the intent again.
			billsBundle.putBoolean("isFromProduct", bFromProduct);
			mUserInfo_MyBills_Fragment.setArguments(billsBundle);
			getSupportFragmentManager().beginTransaction().add(R.id.container, mUserInfo_MyBills_Fragment).commit();
			break;
		case USERINFO_PAY:
			// The only case that configures its fragment through constructor parameters instead of
			// an arguments bundle.
			Fragment payFragment = new PayFragment(PayFragment.JINRICHENG_PAY, "", "");
			getSupportFragmentManager().beginTransaction().add(R.id.container, payFragment).commit();
			break;
		// An unknown key leaves the activity open with no fragment added.
		default:
			break;
		}
	}
}
