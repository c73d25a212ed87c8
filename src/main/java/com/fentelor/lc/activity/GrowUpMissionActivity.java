/*
 * Shows a list of growth tasks, each with its reward or a completed mark, built from a server
 * reply. onCreate injects the layout and views through xUtils. onStart loads the row texts from
 * string arrays and wires the title bar. onResume sends a GET request whose callback parses the
 * reply's "data" object with Gson into GrowUpBean and then messages mhandler. The handler creates
 * MissionItemAdapter on the first reply and only refreshes it on later replies. Each row's button
 * carries a MyListener holding its position, which picks the next screen, partly from login state
 * and certification status through canJumpPage.
 */
package com.fentelor.lc.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fentelor.lc.R;
import com.fentelor.lc.home.BaseActivity;
import com.fentelor.lc.home.MainActivity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.Constant;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Intents;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ViewUtils.inject in onCreate reads this annotation to set the content view, so the layout exists
 * only after that call.
 */
@ContentView(R.layout.activity_grow_up_mission)
public class GrowUpMissionActivity extends BaseActivity {

	/**
	 * Filled by ViewUtils.inject(this); both fields stay null until onCreate has run it.
	 */
	@ViewInject(R.id.mission_list)
	private ListView missionList;
	@ViewInject(R.id.grow_up_mission_title)
	private RelativeLayout missionTitleLayout;

	/**
	 * These three arrays run parallel to each other: index i of each describes list row i, and
	 * getCount takes the row count from missionTitle.
	 */
	private String[] missionTitle = null;
	private String[] missionContent = null;
	private String[] missionActionContent = null;
	/**
	 * Created lazily by mhandler on the first successful reply, so it stays null until then.
	 */
	public MissionItemAdapter missionAdapter;
	/**
	 * Counts adapter creation: 0 means no adapter yet, and mhandler raises it to 1 after building
	 * one, so later replies only refresh.
	 */
	public int flag = 0;
	/**
	 * Null until the first successful reply and replaced by each later one. The adapter and
	 * canJumpPage read it without a null check, so rows must not be drawn before it is set.
	 */
	public GrowUpBean mGrouUpInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before onStart, because initView looks up children of missionTitleLayout, which
		// this call assigns.
		ViewUtils.inject(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, not just the first, so the arrays and title-bar listeners are
		// reloaded each time the activity comes back. It runs before onResume, so the arrays are
		// ready before any reply can build the adapter.
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Requests again on every resume, so finishing a task on another screen and coming back
		// updates the rows.
		getUserCountInfo();
	}

	private void getUserCountInfo() {
		// The reply comes back through callback, which passes -254 as requestCode; onSuccess here
		// ignores that code.
		AnsynHttpUtilsRequest.requestByGet(this, "/vip/grouthtask.lahtml",
				callback, -254, null, false, true);
	}

	private void initView() {
		Resources res = getResources();
		// getView indexes these arrays and mission_imgs by position up to missionTitle.length - 1.
		// Each of them therefore needs at least as many entries as mission_title.
		missionTitle = res.getStringArray(R.array.mission_title);
		missionContent = res.getStringArray(R.array.mission_content);
		missionActionContent = res.getStringArray(R.array.mission_action_content);
		((TextView) missionTitleLayout.findViewById(R.id.title_text))
				.setText("成长任务");
		// The back arrow simply finishes this activity and returns to the previous screen.
		missionTitleLayout.findViewById(R.id.back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		((TextView) missionTitleLayout.findViewById(R.id.title_text_right))
				.setVisibility(View.VISIBLE);
		((TextView) missionTitleLayout.findViewById(R.id.title_text_right))
				.setText("规则说明");
		((TextView) missionTitleLayout.findViewById(R.id.title_text_right))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The rules page opens in ShareWebviewActivity, and the title and URL go
						// in as extras under the keys that activity receives.
						Intent intent=new Intent(GrowUpMissionActivity.this, ShareWebviewActivity.class);
						String webUrl="https://m.lending.example/pageslc/member/developTaskRule.html?fromMode=a";
						intent.putExtra("webview_title", "规则说明");
						intent.putExtra("webview_share_title", "规则说明");
						intent.putExtra("webview_share_url",webUrl);
						startActivity(intent);
					}
				});
	}

	/**
	 * Turns the mission_imgs typed array into plain resource ids. getResourceId gives 0 for an
	 * entry that is not a resource reference. The array is recycled before returning, so the ids
	 * must be copied out first, as the loop does. getView calls this once per row drawn.
	 */
	public int[] getImgId() {
		TypedArray ar = getResources().obtainTypedArray(R.array.mission_imgs);
		int len = ar.length();
		int[] resIds = new int[len];
		for (int i = 0; i < len; i++)
			resIds[i] = ar.getResourceId(i, 0);
		ar.recycle();
		return resIds;
	}

	/**
	 * Gson target for the reply's "data" object. Gson maps JSON keys onto these field names, so
	 * renaming a field breaks the mapping. A task key absent from the reply leaves its field null.
	 */
	class GrowUpBean {
		public regist regist;
		public certification certification;
		public firstAppInvest firstAppInvest;
		public firstRecharge firstRecharge;
		public firstBindWx firstBindWx;

		public firstRecharge getFirstRecharge() {
			return firstRecharge;
		}

		public void setFirstRecharge(firstRecharge firstRecharge) {
			this.firstRecharge = firstRecharge;
		}

		public firstBindWx getFirstBindWx() {
			return firstBindWx;
		}

		public void setFirstBindWx(firstBindWx firstBindWx) {
			this.firstBindWx = firstBindWx;
		}

		public firstAppInvest getFirstAppInvest() {
			return firstAppInvest;
		}

		public void setFirstAppInvest(firstAppInvest firstAppInvest) {
			this.firstAppInvest = firstAppInvest;
		}

		public regist getRegist() {
			return regist;
		}

		public void setRegist(regist regist) {
			this.regist = regist;
		}

		public certification getCertification() {
			return certification;
		}

		public void setCertification(certification certification) {
			this.certification = certification;
		}

		/**
		 * The completed flag of this task decides both the state of row 1 and the value
		 * canJumpPage returns for a logged-in user.
		 */
		class certification {

			public String id;
			public String taskName;
			public String taskIdentification;
			public String beanCount;
			public String taskAwardBeanRuleType;
			public boolean completed;

			public String getId() {
				return id;
			}

			public boolean isCompleted() {
				return completed;
			}

			public void setCompleted(boolean completed) {
				this.completed = completed;
			}

			public void setId(String id) {
				this.id = id;
			}

			public String getTaskName() {
				return taskName;
			}

			public void setTaskName(String taskName) {
				this.taskName = taskName;
			}

			public String getTaskIdentification() {
				return taskIdentification;
			}

			public void setTaskIdentification(String taskIdentification) {
				this.taskIdentification = taskIdentification;
			}

			public String getBeanCount() {
				return beanCount;
			}

			public void setBeanCount(String beanCount) {
				this.beanCount = beanCount;
			}

			public String getTaskAwardBeanRuleType() {
				return taskAwardBeanRuleType;
			}

			public void setTaskAwardBeanRuleType(String taskAwardBeanRuleType) {
				this.taskAwardBeanRuleType = taskAwardBeanRuleType;
			}
		}

		/**
		 * Only beanCount and completed are read by the adapter; the coupon fields are parsed but
		 * not displayed for this task.
		 */
		class firstAppInvest {

			public String id;
			public String taskName;
			public String taskIdentification;
			public String beanCount;
			public String taskAwardBeanRuleType;
			public String taskAwardCouponSetId;
			public String couponType;
			public String couponAmount;
			public String couponUnit;
			public boolean completed;

			public String getTaskAwardCouponSetId() {
				return taskAwardCouponSetId;
			}

			public void setTaskAwardCouponSetId(String taskAwardCouponSetId) {
				this.taskAwardCouponSetId = taskAwardCouponSetId;
			}

			public String getCouponType() {
				return couponType;
			}

			public void setCouponType(String couponType) {
				this.couponType = couponType;
			}

			public String getCouponAmount() {
				return couponAmount;
			}

			public void setCouponAmount(String couponAmount) {
				this.couponAmount = couponAmount;
			}

			public String getCouponUnit() {
				return couponUnit;
			}

			public void setCouponUnit(String couponUnit) {
				this.couponUnit = couponUnit;
			}

			public String getId() {
				return id;
			}

			public boolean isCompleted() {
				return completed;
			}

			public void setCompleted(boolean completed) {
				this.completed = completed;
			}

			public void setId(String id) {
				this.id = id;
			}

			public String getTaskName() {
				return taskName;
			}

			public void setTaskName(String taskName) {
				this.taskName = taskName;
			}

			public String getTaskIdentification() {
				return taskIdentification;
			}

			public void setTaskIdentification(String taskIdentification) {
				this.taskIdentification = taskIdentification;
			}

			public String getBeanCount() {
				return beanCount;
			}

			public void setBeanCount(String beanCount) {
				this.beanCount = beanCount;
			}

			public String getTaskAwardBeanRuleType() {
				return taskAwardBeanRuleType;
			}

			public void setTaskAwardBeanRuleType(String taskAwardBeanRuleType) {
				this.taskAwardBeanRuleType = taskAwardBeanRuleType;
			}
		}

		/**
		 * Backs row 3; the adapter reads completed and beanCount.
		 */
		class firstBindWx {

			public String id;
			public String taskName;
			public String taskIdentification;
			public String beanCount;
			public boolean completed;
			public String taskAwardBeanRuleType;

			public boolean isCompleted() {
				return completed;
			}

			public void setCompleted(boolean completed) {
				this.completed = completed;
			}

			public String getId() {
				return id;
			}

			public void setId(String id) {
				this.id = id;
			}

			public String getTaskName() {
				return taskName;
			}

			public void setTaskName(String taskName) {
				this.taskName = taskName;
			}

			public String getTaskIdentification() {
				return taskIdentification;
			}

			public void setTaskIdentification(String taskIdentification) {
				this.taskIdentification = taskIdentification;
			}

			public String getBeanCount() {
				return beanCount;
			}

			public void setBeanCount(String beanCount) {
				this.beanCount = beanCount;
			}

			public String getTaskAwardBeanRuleType() {
				return taskAwardBeanRuleType;
			}

			public void setTaskAwardBeanRuleType(String taskAwardBeanRuleType) {
				this.taskAwardBeanRuleType = taskAwardBeanRuleType;
			}
		}

		/**
		 * The only task whose row also shows a coupon: getView joins couponAmount and couponUnit
		 * into one text and shows couponType beside it.
		 */
		class firstRecharge {

			public String id;
			public String taskName;
			public String taskIdentification;
			public String couponType;
			public String couponAmount;
			public String couponUnit;
			public String beanCount;
			public String taskAwardBeanRuleType;
			public String taskAwardCouponSetId;
			public boolean completed;

			public String getId() {
				return id;
			}

			public void setId(String id) {
				this.id = id;
			}

			public String getTaskName() {
				return taskName;
			}

			public void setTaskName(String taskName) {
				this.taskName = taskName;
			}

			public String getTaskIdentification() {
				return taskIdentification;
			}

			public void setTaskIdentification(String taskIdentification) {
				this.taskIdentification = taskIdentification;
			}

			public String getCouponType() {
				return couponType;
			}

			public void setCouponType(String couponType) {
				this.couponType = couponType;
			}

			public String getCouponAmount() {
				return couponAmount;
			}

			public void setCouponAmount(String couponAmount) {
				this.couponAmount = couponAmount;
			}

			public String getCouponUnit() {
				return couponUnit;
			}

			public void setCouponUnit(String couponUnit) {
				this.couponUnit = couponUnit;
			}

			public String getBeanCount() {
				return beanCount;
			}

			public void setBeanCount(String beanCount) {
				this.beanCount = beanCount;
			}

			public boolean isCompleted() {
				return completed;
			}

			public void setCompleted(boolean completed) {
				this.completed = completed;
			}

			public String getTaskAwardBeanRuleType() {
				return taskAwardBeanRuleType;
			}

			public void setTaskAwardBeanRuleType(String taskAwardBeanRuleType) {
				this.taskAwardBeanRuleType = taskAwardBeanRuleType;
			}

			public String getTaskAwardCouponSetId() {
				return taskAwardCouponSetId;
			}

			public void setTaskAwardCouponSetId(String taskAwardCouponSetId) {
				this.taskAwardCouponSetId = taskAwardCouponSetId;
			}
		}

		/**
		 * Backs row 0; the adapter reads completed and beanCount.
		 */
		class regist {

			public String id;
			public String taskName;
			public String taskIdentification;
			public String beanCount;
			public String taskAwardBeanRuleType;
			public boolean completed;

			public boolean isCompleted() {
				return completed;
			}

			public void setCompleted(boolean completed) {
				this.completed = completed;
			}

			public String getId() {
				return id;
			}

			public void setId(String id) {
				this.id = id;
			}

			public String getTaskName() {
				return taskName;
			}

			public void setTaskName(String taskName) {
				this.taskName = taskName;
			}

			public String getTaskIdentification() {
				return taskIdentification;
			}

			public void setTaskIdentification(String taskIdentification) {
				this.taskIdentification = taskIdentification;
			}

			public String getBeanCount() {
				return beanCount;
			}

			public void setBeanCount(String beanCount) {
				this.beanCount = beanCount;
			}

			public String getTaskAwardBeanRuleType() {
				return taskAwardBeanRuleType;
			}

			public void setTaskAwardBeanRuleType(String taskAwardBeanRuleType) {
				this.taskAwardBeanRuleType = taskAwardBeanRuleType;
			}
		}

	}

	/**
	 * Click handler for a row's action button. The row position is fixed at construction, and
	 * getView builds a new one for every row it draws, so a recycled row never keeps an old
	 * position.
	 */
	public class MyListener implements View.OnClickListener {
		Intent intent;
		int position;

		public MyListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Case numbers must match the row order of the string arrays and of the switch in
			// getView.
			switch (position) {
			case 0:
				Intents.getIntents().Intent(GrowUpMissionActivity.this,
						RegistActivity.class, null);
				break;
			case 1:
				Log.i( "---->>" +  canJumpPage() + "||"
						+ Constant.isLogin);
				// Any nonzero canJumpPage result (1 or 2) means the user is logged in. Both
				// results open the same account screen with key 4 and page1 1; otherwise the login
				// screen opens.
				if (canJumpPage() !=0) {
					intent = new Intent(GrowUpMissionActivity.this, UserInfo_UserCount_Detail_Activity.class);
					intent.putExtra("key",4);
					intent.putExtra("page1",1);
				} else {
					intent = new Intent(GrowUpMissionActivity.this, LoginActivity.class);
				}
				startActivity(intent);
				break;
			case 2:
				// Three outcomes. With 1 (logged in and certified) UserInfo_Detail_Activity opens
				// with FragmentKey 5. With 0 (logged out) login opens. With 2 (logged in, not
				// certified) the account screen opens with key 4 and no page1 extra.
				if (canJumpPage() == 1) {
					intent = new Intent(GrowUpMissionActivity.this,
							UserInfo_Detail_Activity.class);
					intent.putExtra("FragmentKey", 5);
				} else if (canJumpPage() == 0) {
					intent = new Intent(GrowUpMissionActivity.this, LoginActivity.class);
				} else {
					intent = new Intent(GrowUpMissionActivity.this, UserInfo_UserCount_Detail_Activity.class);
					intent.putExtra("key",4);
				}
				startActivity(intent);
				break;
			case 3:
				intent = new Intent(GrowUpMissionActivity.this, ShareWebviewActivity.class);
				// Opens a guide page in the same web view activity used for the rules page, with
				// its own title and URL.
				String webUrl="https://m.lending.example/pageslc/member/wxBindMethod.html?fromMode=a";
				intent.putExtra("webview_title", "微信绑定攻略");
				intent.putExtra("webview_share_title", "微信绑定攻略");
				intent.putExtra("webview_share_url",webUrl);
				startActivity(intent);
				break;
			case 4:
				// The static flag and both preference values are written before startActivity, so
				// they are already in place when MainActivity starts. Case 6 does exactly the same
				// thing.
				MainActivity.goProductDetail=true;
				intent=new Intent(GrowUpMissionActivity.this,MainActivity.class);
				MyConfig.putSharePre(GrowUpMissionActivity.this, "commen",
						"mpage", 1);
				MyConfig.putSharePre(GrowUpMissionActivity.this, "commen",
						"ppage", 0);
				startActivity(intent);
				break;
			case 5:
				// A logged-in user, certified or not, gets UserInfo_Detail_Activity with
				// FragmentKey 13; everyone else is sent to login.
				if (canJumpPage() !=0) {
					intent=new Intent(GrowUpMissionActivity.this,UserInfo_Detail_Activity.class);
					intent.putExtra("FragmentKey",13);
				} else {
					intent = new Intent(GrowUpMissionActivity.this,
							LoginActivity.class);
				}
				startActivity(intent);
				break;
			case 6:
				MainActivity.goProductDetail=true;
				intent=new Intent(GrowUpMissionActivity.this,MainActivity.class);
				MyConfig.putSharePre(GrowUpMissionActivity.this, "commen",
						"mpage", 1);
				MyConfig.putSharePre(GrowUpMissionActivity.this, "commen",
						"ppage", 0);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Returns 0 when logged out, 2 when logged in without a completed certification, and 1 when
	 * logged in with one. For example, isLogin true and certification.completed false gives 2.
	 * When logged in, it dereferences mGrouUpInfo, so it relies on a successful reply having
	 * arrived; row buttons only exist after that point.
	 */
	public int canJumpPage() {
		return !Constant.isLogin?0:!mGrouUpInfo.getCertification().isCompleted()?2:Constant.isLogin&&mGrouUpInfo.getCertification().isCompleted() ?1:0;
	}

	/**
	 * Draws the rows from the outer activity's arrays and mGrouUpInfo rather than from its own
	 * data. For that reason getItem and getItemId return placeholders.
	 */
	public class MissionItemAdapter extends BaseAdapter {

		private LayoutInflater mLayoutInflater;

		public MissionItemAdapter(Context context) {
			mLayoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Row count comes from the title array alone, not from the reply.
			return missionTitle.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			MyListener myListener = null;
			ViewHolder mHolder = null;
			// A new row is inflated and its child views are cached in a ViewHolder stored as the
			// view's tag. A recycled row reuses that holder, so findViewById runs only once per
			// row view.
			if (contentView == null) {
				contentView = mLayoutInflater.inflate(
						R.layout.grow_up_mission_item_layout, null);
				mHolder = new ViewHolder();
				myListener=new MyListener(position);
				mHolder.missionImg = (ImageView) contentView
						.findViewById(R.id.mission_img);
				mHolder.missionTitle = (TextView) contentView
						.findViewById(R.id.mission_title);
				mHolder.missionContent = (TextView) contentView
						.findViewById(R.id.mission_content);
				mHolder.missionGift = (TextView) contentView
						.findViewById(R.id.mission_gift);
				mHolder.missionActionButton = (Button) contentView
						.findViewById(R.id.mission_action);

				mHolder.beanAmount = (TextView) contentView.findViewById(R.id.bean_amount);
				mHolder.beanDanwei = (TextView) contentView.findViewById(R.id.danwei);
				mHolder.rateAmount = (TextView) contentView.findViewById(R.id.rate_amount);
				mHolder.rateDanwei = (TextView) contentView.findViewById(R.id.danwei2);
				contentView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) contentView.getTag();
				myListener=new MyListener(position);
			}
			// A recycled row may have had its button and bean views hidden by a completed task, so
			// they are made visible again before this row's own state is applied.
			mHolder.missionActionButton.setVisibility(View.VISIBLE);
			mHolder.beanAmount.setVisibility(View.VISIBLE);
			mHolder.beanDanwei.setVisibility(View.VISIBLE);
			mHolder.missionTitle.setText(missionTitle[position]);
			mHolder.missionActionButton
					.setText(missionActionContent[position]);
			mHolder.missionContent.setText(missionContent[position]);
			mHolder.missionGift.setText("奖励:");
			// Calls getImgId on every bind and picks this row's image id from the result.
			mHolder.missionImg.setImageResource(getImgId()[position]);
			// The listener for this position is attached on every bind, replacing whatever a
			// recycled row carried.
			mHolder.missionActionButton.setOnClickListener(myListener);
			// Rows 0 to 4 each follow one task from mGrouUpInfo. When it is completed, the button
			// and all reward views are hidden and the gift label shows the done text. Otherwise
			// the bean count is shown, and coupon views stay hidden for every row except row 2.
			switch (position) {
			case 0://注册
				if (mGrouUpInfo.getRegist().isCompleted()) {
					mHolder.missionGift.setVisibility(View.VISIBLE);
					mHolder.missionActionButton.setVisibility(View.GONE);
					mHolder.missionGift.setText("已完成");

					mHolder.beanAmount.setVisibility(View.GONE);
					mHolder.beanDanwei.setVisibility(View.GONE);
					mHolder.rateAmount.setVisibility(View.GONE);
					mHolder.rateDanwei.setVisibility(View.GONE);
				} else {
					mHolder.missionGift.setVisibility(View.VISIBLE);
					mHolder.missionActionButton.setVisibility(View.VISIBLE);
					mHolder.beanAmount.setVisibility(View.VISIBLE);
					mHolder.beanDanwei.setVisibility(View.VISIBLE);

					mHolder.beanAmount.setText(mGrouUpInfo.getRegist().getBeanCount());

					mHolder.rateAmount.setVisibility(View.GONE);
					mHolder.rateDanwei.setVisibility(View.GONE);
				}
				break;
			case 1://实名认证
                if (mGrouUpInfo.getCertification().isCompleted()) {
                    mHolder.missionGift.setVisibility(View.VISIBLE);
                    mHolder.missionActionButton.setVisibility(View.GONE);
                    mHolder.missionGift.setText("已完成");

					mHolder.beanAmount.setVisibility(View.GONE);
					mHolder.beanDanwei.setVisibility(View.GONE);
					mHolder.rateAmount.setVisibility(View.GONE);
					mHolder.rateDanwei.setVisibility(View.GONE);
                } else {
                    mHolder.missionGift.setVisibility(View.VISIBLE);
                    mHolder.missionActionButton.setVisibility(View.VISIBLE);
					mHolder.beanAmount.setVisibility(View.VISIBLE);
					mHolder.beanDanwei.setVisibility(View.VISIBLE);

					mHolder.beanAmount.setText(mGrouUpInfo.getCertification().getBeanCount());

					mHolder.rateAmount.setVisibility(View.GONE);
					mHolder.rateDanwei.setVisibility(View.GONE);
                }
				break;
			case 2://首次充值
				if (mGrouUpInfo.getFirstRecharge().isCompleted()) {
                    mHolder.missionGift.setVisibility(View.VISIBLE);
                    mHolder.missionActionButton.setVisibility(View.GONE);
                    mHolder.missionGift.setText("已完成");

					mHolder.beanAmount.setVisibility(View.GONE);
					mHolder.beanDanwei.setVisibility(View.GONE);
					mHolder.rateAmount.setVisibility(View.GONE);
					mHolder.rateDanwei.setVisibility(View.GONE);
                } else {
                    mHolder.missionGift.setVisibility(View.VISIBLE);
                    mHolder.missionActionButton.setVisibility(View.VISIBLE);
                    mHolder.beanAmount.setVisibility(View.VISIBLE);
					mHolder.beanDanwei.setVisibility(View.VISIBLE);
					// Only this row rewrites the bean unit text, adding a suffix so the coupon
					// text can follow it.
					mHolder.beanDanwei.setText("个金豆+");
					mHolder.beanAmount.setText(mGrouUpInfo.getFirstRecharge().getBeanCount());

					mHolder.rateAmount.setVisibility(View.VISIBLE);
					// Plain string concatenation: couponAmount "8" and couponUnit "X" display as
					// "8X".
					mHolder.rateAmount.setText(mGrouUpInfo.getFirstRecharge().getCouponAmount()+mGrouUpInfo.getFirstRecharge().getCouponUnit());
					mHolder.rateDanwei.setVisibility(View.VISIBLE);
					mHolder.rateDanwei.setText(mGrouUpInfo.getFirstRecharge().getCouponType());
                }
				break;
			case 3://绑定微信
				if (mGrouUpInfo.getFirstBindWx().isCompleted()) {
                    mHolder.missionGift.setVisibility(View.VISIBLE);
                    mHolder.missionActionButton.setVisibility(View.GONE);
                    mHolder.missionGift.setText("已完成");

					mHolder.beanAmount.setVisibility(View.GONE);
					mHolder.beanDanwei.setVisibility(View.GONE);
					mHolder.rateAmount.setVisibility(View.GONE);
					mHolder.rateDanwei.setVisibility(View.GONE);
                } else {
                    mHolder.missionGift.setVisibility(View.VISIBLE);
                    mHolder.missionActionButton.setVisibility(View.VISIBLE);
					mHolder.beanAmount.setVisibility(View.VISIBLE);
					mHolder.beanDanwei.setVisibility(View.VISIBLE);

					mHolder.beanAmount.setText(mGrouUpInfo.getFirstBindWx().getBeanCount());

					mHolder.rateAmount.setVisibility(View.GONE);
					mHolder.rateDanwei.setVisibility(View.GONE);
                }
				break;
			case 4://首次APP投资
				if (mGrouUpInfo.getFirstAppInvest().isCompleted()) {
                    mHolder.missionGift.setVisibility(View.VISIBLE);
                    mHolder.missionActionButton.setVisibility(View.GONE);
                    mHolder.missionGift.setText("已完成");

					mHolder.beanAmount.setVisibility(View.GONE);
					mHolder.beanDanwei.setVisibility(View.GONE);
					mHolder.rateAmount.setVisibility(View.GONE);
					mHolder.rateDanwei.setVisibility(View.GONE);
                } else {
                    mHolder.missionGift.setVisibility(View.VISIBLE);
                    mHolder.missionActionButton.setVisibility(View.VISIBLE);
					mHolder.beanAmount.setVisibility(View.VISIBLE);
					mHolder.beanDanwei.setVisibility(View.VISIBLE);

					mHolder.beanAmount.setText(mGrouUpInfo.getFirstAppInvest().getBeanCount());

					mHolder.rateAmount.setVisibility(View.GONE);
					mHolder.rateDanwei.setVisibility(View.GONE);
                }
				break;
			// Rows 5 and 6 have no task data in the reply. They hide the gift label and reward
			// views, and keep the action button shown by the reset above.
			case 5:
				mHolder.missionGift.setVisibility(View.GONE);

				mHolder.beanAmount.setVisibility(View.GONE);
				mHolder.beanDanwei.setVisibility(View.GONE);
				mHolder.rateAmount.setVisibility(View.GONE);
				mHolder.rateDanwei.setVisibility(View.GONE);
				break;
			case 6:
				mHolder.missionGift.setVisibility(View.GONE);

				mHolder.beanAmount.setVisibility(View.GONE);
				mHolder.beanDanwei.setVisibility(View.GONE);
				mHolder.rateAmount.setVisibility(View.GONE);
				mHolder.rateDanwei.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			return contentView;
		}
	}

	/**
	 * Created with the no-argument constructor while the activity is built on the main thread, so
	 * handleMessage runs on the main thread and may touch the list view. The message content is
	 * ignored, and only flag decides between building and refreshing.
	 */
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (flag == 0) {
				missionAdapter = new MissionItemAdapter(GrowUpMissionActivity.this);
				missionList.setAdapter(missionAdapter);
				flag++;
			} else {
				missionAdapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Caches one row's child views; getView stores it as the row view's tag.
	 */
	public class ViewHolder {
		private ImageView missionImg;
		private TextView missionTitle;
		private TextView missionContent;
		private TextView missionGift;
		private Button missionActionButton;

		private TextView beanAmount;
		private TextView beanDanwei;
		private TextView rateAmount;
		private TextView rateDanwei;
	}

	/**
	 * Receives the reply to the request sent in getUserCountInfo. Only onSuccess changes any
	 * state.
	 */
	private ObserverCallBack2 callback = new ObserverCallBack2() {

		@Override
		public void back(String result, int requestCode) {
		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {
			// Network failures only show the message; mGrouUpInfo and the list keep whatever the
			// last successful reply produced.
			MyConfig.showMsg(GrowUpMissionActivity.this, msg);
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int requestCode) {
			// A null body is ignored. A "code" of "SUCCESS" replaces mGrouUpInfo and signals
			// mhandler; any other code shows the reply's "message". A missing key makes org.json
			// throw JSONException, which is only printed, and nothing on screen changes.
			if (responseInfo.result != null) {
				Log.i("result" + responseInfo.result);
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					if (json.getString("code").equals("SUCCESS")) {
						Gson gson = new Gson();
						mGrouUpInfo = gson.fromJson(json.getJSONObject("data")
								.toString(), GrowUpBean.class);
						// mGrouUpInfo is assigned before the message is sent, so the adapter sees
						// the new data when the handler builds or refreshes it.
						mhandler.sendEmptyMessage(0);
					} else {
						MyConfig.showMsg(GrowUpMissionActivity.this, json.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
}
