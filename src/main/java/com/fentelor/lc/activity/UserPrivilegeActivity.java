/*
 * Shows the signed-in user's membership privileges as a fixed seven-row list, with each row's
 * layout chosen from data fetched from the server. Each onResume sends a GET to the privilege
 * endpoint. The callback parses the JSON into mUserInfo and posts message 0 to mhandler, which
 * either shows the account-opening prompt or attaches a new PrivilegeItemAdapter. For each row the
 * adapter asks changePostionToType for a layout type, inflates the matching layout and fills it
 * from mUserInfo and from title, content and image arrays loaded from resources. The back key and
 * the title back button both finish the screen, first starting UserLevelActivity when the
 * launching intent set isFromVipPage.
 */
package com.fentelor.lc.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fentelor.lc.R;
import com.fentelor.lc.home.BaseActivity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Intents;
import com.fentelor.lc.util.Log;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_user_privilege)
public class UserPrivilegeActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.user_pri_title)
	private RelativeLayout userTitleLayout;

	@ViewInject(R.id.privilege_list)
	private ListView privilegeList;

	@ViewInject(R.id.no_kaihu_layout)
	private RelativeLayout no_kaihu_layout;

	@ViewInject(R.id.kaihu_action)
	private Button kaihuButton;

	/**
	 * Row titles, indexed directly by list position 0 to 6, so the resource array needs at least
	 * seven entries.
	 */
	private String[] privilgeTitle = null;

	/**
	 * Row descriptions; getView reads them at position - 1, so the text for row n sits at index n
	 * - 1.
	 */
	private String[] privilgeContent = null;

	/**
	 * Stays null until the first response with code "SUCCESS"; it is written by the callback and
	 * read by mhandler and by every getView call.
	 */
	private UsePrivilegeDataBean mUserInfo = null;

	private PrivilegeItemAdapter mPrivilegeItemAdapter = null;

	/**
	 * changePostionToType returns these values, and getView's two switches match them as the
	 * literals 1, 2 and 3, so they must keep these numbers.
	 */
	public int ITEM_LAYOUT_TYPE_ONE = 1;
	public int ITEM_LAYOUT_TYPE_TWO = 2;
	public int ITEM_LAYOUT_TYPE_THREE = 3;
	/**
	 * Decides whether leaving this screen also starts UserLevelActivity; it is false unless the
	 * launching intent carries the extra.
	 */
	private boolean isFromVipPage = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		Intent intents = getIntent();
		isFromVipPage = intents.getBooleanExtra("isFromVipPage", false);
		// Must run after ViewUtils.inject, because it reads the injected title layout.
		initView();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Fetches on every resume, not only in onCreate, so each return to this screen reloads the
		// data and rebuilds the list.
		getUserPrivilegeData();
	}

	private void getUserPrivilegeData() {
		// The -254 tag is handed back to the callback, whose methods never read it.
		AnsynHttpUtilsRequest.requestByGet(this, "/vip/myprivilege.lahtml", callback, -254, null, false, true);
	}

	// Picks the list item layout for a row from the amount of gift data it has
	private int changePostionToType(int position) {
		// Stays 0 for positions outside 0 to 6, and neither switch in getView has a case for 0;
		// getCount keeps positions inside that range. Birthday, upgrade and rate gift rows use
		// layout two for three or more gifts, layout three for one or two, and layout one for a
		// null or empty list. For example, two birthday gifts give layout three.
		int TYPE = 0;
		switch (position) {
			case 0:
				TYPE = ITEM_LAYOUT_TYPE_ONE;
				break;
			case 1:
				if (null != mUserInfo.getBirthdayGift() && mUserInfo.getBirthdayGift().size() > 0) {
					if (mUserInfo.getBirthdayGift().size() > 2)
						TYPE = ITEM_LAYOUT_TYPE_TWO;
					else
						TYPE = ITEM_LAYOUT_TYPE_THREE;
				} else {
					TYPE = ITEM_LAYOUT_TYPE_ONE;
				}
				break;
			case 2:
				if (null != mUserInfo.getUpgradegift() && mUserInfo.getUpgradegift().size() > 0) {
					if (mUserInfo.getUpgradegift().size() > 2)
						TYPE = ITEM_LAYOUT_TYPE_TWO;
					else
						TYPE = ITEM_LAYOUT_TYPE_THREE;
				} else {
					TYPE = ITEM_LAYOUT_TYPE_ONE;
				}
				break;
			case 3:

				// Needs personalservice to be non-null, because equals is called on it; only "1"
				// selects the single-ticket layout, which shows the customer-service text.
				if (mUserInfo.getPersonalservice().equals("1")) {
					TYPE = ITEM_LAYOUT_TYPE_THREE;
				} else {
					TYPE = ITEM_LAYOUT_TYPE_ONE;
				}
				break;
			case 4:
				if (null != mUserInfo.getRateincreasegift() && mUserInfo.getRateincreasegift().size() > 0) {
					if (mUserInfo.getRateincreasegift().size() > 2)
						TYPE = ITEM_LAYOUT_TYPE_TWO;
					else
						TYPE = ITEM_LAYOUT_TYPE_THREE;
				} else {
					TYPE = ITEM_LAYOUT_TYPE_ONE;
				}
				break;
			case 5:

				// Row 5 always uses the default layout; getView decides its content from
				// transferrOutDsp and currentLevel.
				TYPE = ITEM_LAYOUT_TYPE_ONE;
				break;
			case 6:
				// Same rule as row 3, using healthCare: only "1" selects layout three, and equals
				// needs a non-null value.
				if (mUserInfo.getHealthCare().equals("1")) {
					TYPE = ITEM_LAYOUT_TYPE_THREE;
				} else {
					TYPE = ITEM_LAYOUT_TYPE_ONE;
				}
				break;
		}
		return TYPE;
	}

	/**
	 * Only a response whose "code" is "SUCCESS" replaces mUserInfo and refreshes the list. A
	 * failure, any other code or a JSONException leaves the previous data and views as they were.
	 */
	private ObserverCallBack2 callback = new ObserverCallBack2() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int Tag) {
			if (responseInfo.result != null) {
				Log.e("result == " + responseInfo.result);
				try {
					JSONObject result = new JSONObject(responseInfo.result);
					if (result.getString("code").equals("SUCCESS")) {
						Gson gson = new Gson();
						// Gson fills UsePrivilegeDataBean by field name rather than by getter, so
						// the JSON keys inside "data" must match names such as birthdaygift,
						// rateincreasegift and isCertification exactly.
						mUserInfo = gson.fromJson(result.getJSONObject("data").toString(), UsePrivilegeDataBean.class);

						// The views are updated in mhandler, not here; that Handler is bound to
						// the looper of the thread that built the activity.
						mhandler.sendEmptyMessage(0);
					}

				} catch (JSONException e) {
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int Tag) {

		}

		@Override
		public void back(String data, int Tag) {

		}

	};

	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					if (mUserInfo == null)
						return;
					// A certified user gets a new adapter on every refresh. Otherwise the
					// account-opening prompt is shown, and any adapter set earlier stays in place
					// under it.
					if (mUserInfo.getIsCertification()) {
						no_kaihu_layout.setVisibility(View.GONE);

						mPrivilegeItemAdapter = new PrivilegeItemAdapter(UserPrivilegeActivity.this);
						privilegeList.setAdapter(mPrivilegeItemAdapter);
					} else {
						no_kaihu_layout.setVisibility(View.VISIBLE);
					}
					break;
			}
		}
	};

	/**
	 * Sets the title text, wires the back button to onClick, and loads the two string arrays that
	 * getView indexes by position.
	 */
	private void initView() {
		((TextView) userTitleLayout.findViewById(R.id.title_text)).setText("我的特权");
		userTitleLayout.findViewById(R.id.back).setOnClickListener(this);

		Resources res = this.getResources();
		privilgeTitle = res.getStringArray(R.array.privelege_title);
		privilgeContent = res.getStringArray(R.array.privelege_content);

	}

	/**
	 * Gson target for the "data" object. A key missing from the JSON leaves its field null, or
	 * false for isCertification, which makes mhandler show the account-opening prompt.
	 */
	class UsePrivilegeDataBean {
		public List<birthdaygift> birthdaygift;
		public List<rateincreasegift> rateincreasegift;
		public String currentLevel;
		public String healthCare;
		public String investBean;
		public boolean isCertification;
		public String isLogin;
		public String personalservice;
		/**
		 * Upgrade gifts are plain strings shown as they are, while birthday and rate gifts are
		 * objects whose value, category and count are combined into the row text.
		 */
		public List<String> upgradegift;
		public String transferrOut;
		public String transferrOutDsp;

		public List<String> getUpgradegift() {
			return upgradegift;
		}

		public void setUpgradegift(List<String> upgradegift) {
			this.upgradegift = upgradegift;
		}

		public List<birthdaygift> getBirthdayGift() {
			return birthdaygift;
		}

		public void setBirthdayGift(List<birthdaygift> birthdaygift) {
			this.birthdaygift = birthdaygift;
		}

		public List<rateincreasegift> getRateincreasegift() {
			return rateincreasegift;
		}

		public void setRateincreasegift(List<rateincreasegift> rateincreasegift) {
			this.rateincreasegift = rateincreasegift;
		}

		public String getCurrentLevel() {
			return currentLevel;
		}

		public void setCurrentLevel(String currentLevel) {
			this.currentLevel = currentLevel;
		}

		public String getHealthCare() {
			return healthCare;
		}

		public void setHealthCare(String healthCare) {
			this.healthCare = healthCare;
		}

		public String getInvestBean() {
			return investBean;
		}

		public void setInvestBean(String investBean) {
			this.investBean = investBean;
		}

		public boolean getIsCertification() {
			return isCertification;
		}

		public void setIsCertification(boolean isCertification) {
			this.isCertification = isCertification;
		}

		public String getIsLogin() {
			return isLogin;
		}

		public void setIsLogin(String isLogin) {
			this.isLogin = isLogin;
		}

		public String getPersonalservice() {
			return personalservice;
		}

		public void setPersonalservice(String personalservice) {
			this.personalservice = personalservice;
		}

		public String getTransferrOut() {
			return transferrOut;
		}

		public void setTransferrOut(String transferrOut) {
			this.transferrOut = transferrOut;
		}

		public String getTransferrOutDsp() {
			return transferrOutDsp;
		}

		public void setTransferrOutDsp(String transferrOutDsp) {
			this.transferrOutDsp = transferrOutDsp;
		}

		/**
		 * One birthday gift entry, with every field a string. For ParValue "10", category C and
		 * count "2", getView shows "￥10 C" and "X2".
		 */
		class birthdaygift {
			public String DrawCategory;
			public String ParValue;
			public String count;

			public String getDrawCategory() {
				return DrawCategory;
			}

			public void setDrawCategory(String drawCategory) {
				DrawCategory = drawCategory;
			}

			public String getParValue() {
				return ParValue;
			}

			public void setParValue(String parValue) {
				ParValue = parValue;
			}

			public String getCount() {
				return count;
			}

			public void setCount(String count) {
				this.count = count;
			}
		}

		/**
		 * One rate-increase gift entry, with the same shape as birthdaygift. getView formats
		 * ParValue as money or as a percentage depending on DrawCategory.
		 */
		class rateincreasegift {
			public String DrawCategory;
			public String ParValue;
			public String count;

			public String getDrawCategory() {
				return DrawCategory;
			}

			public void setDrawCategory(String drawCategory) {
				DrawCategory = drawCategory;
			}

			public String getParValue() {
				return ParValue;
			}

			public void setParValue(String parValue) {
				ParValue = parValue;
			}

			public String getCount() {
				return count;
			}

			public void setCount(String count) {
				this.count = count;
			}
		}
	}

	/**
	 * Builds a fresh array of drawable ids on each call, which getView makes for every row it
	 * binds. An entry that is not a resource becomes 0, and recycle returns the TypedArray to the
	 * framework once the ids are copied out.
	 */
	public int[] getImgId() {
		TypedArray typedArray = getResources().obtainTypedArray(R.array.privilege_imgs);
		int len = typedArray.length();
		int[] resIds = new int[len];
		for (int i = 0; i < len; i++) {
			resIds[i] = typedArray.getResourceId(i, 0);
		}
		typedArray.recycle();
		return resIds;
	}

	/**
	 * Views of the default row layout (type 1). The holders live only for one getView call and are
	 * never stored as view tags.
	 */
	public class DefaultViewHolder {

		private ImageView missionImg;

		private TextView missionTitle;

		private TextView privilegeNo;

		private TextView missionContent;

		private TextView privilegeContent;

		private Button useAction;
	}

	/**
	 * Views of the four-ticket layout (type 2), used for rows with three or more gifts; the fourth
	 * name and count pair is hidden when only three exist.
	 */
	public class TicketViewHolder {
		private ImageView missionImg;

		private TextView missionTitle;

		private TextView ticketName;

		private TextView ticketNo;

		private TextView ticket2Name;

		private TextView ticket2No;

		private TextView ticket3Name;

		private TextView ticket3No;

		private TextView ticket4Name;

		private TextView ticket4No;
	}

	/**
	 * Views of the single-ticket layout (type 3). The two ticket pairs serve rows with one or two
	 * gifts, and the kefu and jiankang text views serve rows 3 and 6 once ticketLayout is hidden.
	 */
	public class SingleTicketViewHolder {
		private ImageView missionImg;

		private TextView missionTitle;

		private TextView ticketName;

		private TextView ticketNo;

		private TextView ticket2Name;

		private TextView ticket2No;

		private TextView kefuContent;

		private TextView jiankangContent;

		private LinearLayout ticketLayout;
	}

	/**
	 * Binds the seven privilege rows; getItem and getItemId are not used for data, and every row
	 * is drawn from the activity's fields.
	 */
	public class PrivilegeItemAdapter extends BaseAdapter {

		private LayoutInflater mLayoutInflater;

		public PrivilegeItemAdapter(Context context) {
			this.mLayoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Fixed at seven rows, matching positions 0 to 6 handled by changePostionToType, the
			// title array and the image array.
			return 7;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Inflates a new view on every call without using convertView, then fills it in a second
		 * pass. Trace for position 1 with three birthday gifts: type 2, item_layout2 is inflated
		 * into a TicketViewHolder, gifts 0 to 2 fill the first three pairs, and the fourth pair is
		 * made invisible.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			DefaultViewHolder mHolder = null;
			TicketViewHolder tHolder = null;
			SingleTicketViewHolder sHolder = null;

			View view = convertView;

			switch (changePostionToType(position)) {
				case 1:

					// Inflated with a null parent, so the root's layout params from the XML are
					// not applied to the row.
					view = mLayoutInflater.inflate(R.layout.user_privilege_item_layout, null);
					mHolder = new DefaultViewHolder();
					mHolder.missionImg = (ImageView) view.findViewById(R.id.mission_img);

					mHolder.missionTitle = (TextView) view.findViewById(R.id.mission_title);
					mHolder.missionContent = (TextView) view.findViewById(R.id.mission_content);
					mHolder.privilegeNo = (TextView) view.findViewById(R.id.privilege_no);
					mHolder.privilegeContent = (TextView) view.findViewById(R.id.privilege_content);
					mHolder.useAction = (Button) view.findViewById(R.id.use_action);
					break;
				case 2:

					view = mLayoutInflater.inflate(R.layout.user_privilege_item_layout2, null);
					tHolder = new TicketViewHolder();
					tHolder.missionImg = (ImageView) view.findViewById(R.id.mission_img);
					tHolder.missionTitle = (TextView) view.findViewById(R.id.mission_title);
					tHolder.ticketName = (TextView) view.findViewById(R.id.ticket_name);
					tHolder.ticketNo = (TextView) view.findViewById(R.id.ticker_no);
					tHolder.ticket2Name = (TextView) view.findViewById(R.id.ticket_name2);
					tHolder.ticket2No = (TextView) view.findViewById(R.id.ticker_no2);
					tHolder.ticket3Name = (TextView) view.findViewById(R.id.ticket_name3);
					tHolder.ticket3No = (TextView) view.findViewById(R.id.ticker_no3);
					tHolder.ticket4Name = (TextView) view.findViewById(R.id.ticket_name4);
					tHolder.ticket4No = (TextView) view.findViewById(R.id.ticker_no4);

					break;
				case 3:

					view = mLayoutInflater.inflate(R.layout.user_privilege_item_layout3, null);
					sHolder = new SingleTicketViewHolder();
					sHolder.missionTitle = (TextView) view.findViewById(R.id.mission_title);
					sHolder.missionImg = (ImageView) view.findViewById(R.id.mission_img);
					sHolder.ticketName = (TextView) view.findViewById(R.id.ticket_name);
					sHolder.ticketNo = (TextView) view.findViewById(R.id.ticker_no);
					sHolder.ticket2Name = (TextView) view.findViewById(R.id.ticket_name2);
					sHolder.ticket2No = (TextView) view.findViewById(R.id.ticker_no2);
					sHolder.kefuContent = (TextView) view.findViewById(R.id.kefu_content);
					sHolder.jiankangContent = (TextView) view.findViewById(R.id.jiankang_content);
					sHolder.ticketLayout = (LinearLayout) view.findViewById(R.id.ticket_layout);
					break;
			}

			// Recomputes the same type as the first switch; each case may use only the holder that
			// the matching case above created, since the other two stay null.
			switch (changePostionToType(position)) {
				case 1:

					mHolder.missionTitle.setText(privilgeTitle[position]);
					// Row 0 shows investBean with a percent sign added, so "5" displays as "5%",
					// and hides the button.
					if (position == 0) {
						mHolder.privilegeNo.setVisibility(View.VISIBLE);
						mHolder.privilegeContent.setVisibility(View.VISIBLE);
						mHolder.missionContent.setText("尊享");
						mHolder.privilegeNo.setText(mUserInfo.getInvestBean() + "%");

						mHolder.useAction.setVisibility(View.GONE);
					} else if (position == 5) {

						// Only the non-null and non-"0" checks guard parseInt, so when
						// transferrOutDsp has a value, currentLevel must be an integer string. For
						// example, a value of "50000" with level "4" shows the value and enables
						// the button, while level "3" shows the upgrade message.
						if (mUserInfo.getTransferrOutDsp() == null
							|| mUserInfo.getTransferrOutDsp().equals("0")
							|| Integer.parseInt(mUserInfo.getCurrentLevel()) <= 3) {
							mHolder.missionContent.setVisibility(View.GONE);
							mHolder.useAction.setVisibility(View.GONE);
							mHolder.privilegeNo.setVisibility(View.GONE);
							mHolder.privilegeContent.setText("资金周转自由，升级领取特权！");
							mHolder.privilegeContent.setVisibility(View.VISIBLE);
						} else {
							mHolder.privilegeNo.setVisibility(View.VISIBLE);
							mHolder.missionContent.setVisibility(View.GONE);
							mHolder.privilegeContent.setVisibility(View.VISIBLE);
							mHolder.privilegeNo.setText(mUserInfo.getTransferrOutDsp());
							mHolder.privilegeContent.setText("日日金转出特权");
							// The button opens the large transfer-out screen through MyListener.
							mHolder.useAction.setOnClickListener(new MyListener(position));
						}
					} else {
						// For example, row 2 with no upgrade gifts reads privilgeContent[1].
						mHolder.missionContent.setText(privilgeContent[position - 1]);

						mHolder.privilegeNo.setVisibility(View.GONE);
						mHolder.privilegeContent.setVisibility(View.GONE);
						mHolder.useAction.setVisibility(View.GONE);
					}
					mHolder.missionImg.setImageResource(getImgId()[position]);
					break;
				case 2:
					tHolder.missionImg.setImageResource(getImgId()[position]);
					tHolder.missionTitle.setText(privilgeTitle[position]);
					// Layout type 2 for row 2 means at least three upgrade gifts, so get(0) to
					// get(2) are in range, and get(3) is read only after the size check. The count
					// views are hidden because upgrade gifts are plain strings with no count.
					if (position == 2) {
						tHolder.ticketNo.setVisibility(View.GONE);
						tHolder.ticket2No.setVisibility(View.GONE);
						tHolder.ticket3No.setVisibility(View.GONE);
						tHolder.ticket4No.setVisibility(View.GONE);
						tHolder.ticketName.setText(mUserInfo.getUpgradegift().get(0));
						tHolder.ticket2Name.setText(mUserInfo.getUpgradegift().get(1));
						tHolder.ticket3Name.setText(mUserInfo.getUpgradegift().get(2));

						if (mUserInfo.getUpgradegift().size() > 3) {
							tHolder.ticket4Name.setVisibility(View.VISIBLE);
							tHolder.ticket4Name.setText(mUserInfo.getUpgradegift().get(3));
						} else {
							tHolder.ticket4Name.setVisibility(View.INVISIBLE);
						}
					} else if (position == 1) {
						// Row 1 reaches this layout only with three or more birthday gifts, so
						// indexes 0 to 2 exist; the count views are made visible again here.
						tHolder.ticketNo.setVisibility(View.VISIBLE);
						tHolder.ticket2No.setVisibility(View.VISIBLE);
						tHolder.ticket3No.setVisibility(View.VISIBLE);
						tHolder.ticket4No.setVisibility(View.VISIBLE);

						tHolder.ticketName.setText("￥" + mUserInfo.getBirthdayGift().get(0).getParValue() + " "
							+ mUserInfo.getBirthdayGift().get(0).getDrawCategory());

						tHolder.ticketNo.setText("X" + mUserInfo.getBirthdayGift().get(0).getCount());

						tHolder.ticket2Name.setText("￥" + mUserInfo.getBirthdayGift().get(1).getParValue() + " "
							+ mUserInfo.getBirthdayGift().get(1).getDrawCategory());
						tHolder.ticket2No.setText("X" + mUserInfo.getBirthdayGift().get(1).getCount());
						tHolder.ticket3Name.setText("￥" + mUserInfo.getBirthdayGift().get(2).getParValue() + " "
							+ mUserInfo.getBirthdayGift().get(2).getDrawCategory());
						tHolder.ticket3No.setText("X" + mUserInfo.getBirthdayGift().get(2).getCount());
						if (mUserInfo.getBirthdayGift().size() > 3) {
							tHolder.ticket4Name.setText("￥" + mUserInfo.getBirthdayGift().get(3).getParValue() + " "
								+ mUserInfo.getBirthdayGift().get(3).getDrawCategory());
							tHolder.ticket4No.setText("X" + mUserInfo.getBirthdayGift().get(3).getCount());
						} else {
							tHolder.ticket4Name.setVisibility(View.INVISIBLE);
							tHolder.ticket4No.setVisibility(View.INVISIBLE);
						}
					} else if (position == 4) {
						// Each rate gift whose DrawCategory equals the literal "现金券" is shown as
						// "￥" plus value plus category; any other gift is shown as value plus "% "
						// plus category. For example, ParValue "0.5" with category C reads "0.5%
						// C".
						tHolder.ticketNo.setVisibility(View.VISIBLE);
						tHolder.ticket2No.setVisibility(View.VISIBLE);
						tHolder.ticket3No.setVisibility(View.VISIBLE);
						tHolder.ticket4No.setVisibility(View.VISIBLE);

						if (mUserInfo.getRateincreasegift().get(0).getDrawCategory().equals("现金券")) {
							tHolder.ticketName.setText("￥" + mUserInfo.getRateincreasegift().get(0).getParValue()
								+ " " + mUserInfo.getRateincreasegift().get(0).getDrawCategory());

							tHolder.ticketNo.setText("X" + mUserInfo.getRateincreasegift().get(0).getCount());
						} else {
							tHolder.ticketName.setText(mUserInfo.getRateincreasegift().get(0).getParValue() + "% "
								+ mUserInfo.getRateincreasegift().get(0).getDrawCategory());

							tHolder.ticketNo.setText("X" + mUserInfo.getRateincreasegift().get(0).getCount());
						}

						if (mUserInfo.getRateincreasegift().get(1).getDrawCategory().equals("现金券")) {
							tHolder.ticket2Name.setText("￥" + mUserInfo.getRateincreasegift().get(1).getParValue()
								+ " " + mUserInfo.getRateincreasegift().get(1).getDrawCategory());
							tHolder.ticket2No.setText("X" + mUserInfo.getRateincreasegift().get(1).getCount());
						} else {
							tHolder.ticket2Name.setText(mUserInfo.getRateincreasegift().get(1).getParValue() + "% "
								+ mUserInfo.getRateincreasegift().get(1).getDrawCategory());
							tHolder.ticket2No.setText("X" + mUserInfo.getRateincreasegift().get(1).getCount());
						}
						if (mUserInfo.getRateincreasegift().get(2).getDrawCategory().equals("现金券")) {
							tHolder.ticket3Name.setText("￥" + mUserInfo.getRateincreasegift().get(2).getParValue()
								+ " " + mUserInfo.getRateincreasegift().get(2).getDrawCategory());
							tHolder.ticket3No.setText("X" + mUserInfo.getRateincreasegift().get(2).getCount());
						} else {
							tHolder.ticket3Name.setText(mUserInfo.getRateincreasegift().get(2).getParValue() + "% "
								+ mUserInfo.getRateincreasegift().get(2).getDrawCategory());
							tHolder.ticket3No.setText("X" + mUserInfo.getRateincreasegift().get(2).getCount());
						}
						if (mUserInfo.getRateincreasegift().size() > 3) {
							if (mUserInfo.getRateincreasegift().get(3).getDrawCategory().equals("现金券")) {
								tHolder.ticket4Name.setText("￥" + mUserInfo.getRateincreasegift().get(3).getParValue()
									+ " " + mUserInfo.getRateincreasegift().get(3).getDrawCategory());
								tHolder.ticket4No.setText("X" + mUserInfo.getRateincreasegift().get(3).getCount());
							} else {
								// The fourth gift's non-matching branch adds a space after
								// ParValue rather than "% ".
								tHolder.ticket4Name.setText(mUserInfo.getRateincreasegift().get(3).getParValue() + " "
									+ mUserInfo.getRateincreasegift().get(3).getDrawCategory());
								tHolder.ticket4No.setText("X" + mUserInfo.getRateincreasegift().get(3).getCount());
							}
						} else {
							tHolder.ticket4Name.setVisibility(View.INVISIBLE);
							tHolder.ticket4No.setVisibility(View.INVISIBLE);
						}

					}

					break;
				case 3:
					sHolder.missionImg.setImageResource(getImgId()[position]);
					sHolder.missionTitle.setText(privilgeTitle[position]);
					// Rows 3 and 6 reach layout three only when their flag is "1"; they hide the
					// ticket block and show the fixed text from the layout.
					if (position == 3) {
						sHolder.ticketLayout.setVisibility(View.GONE);
						sHolder.kefuContent.setVisibility(View.VISIBLE);
					} else if (position == 6) {
						sHolder.ticketLayout.setVisibility(View.GONE);
						sHolder.jiankangContent.setVisibility(View.VISIBLE);
					} else if (position == 1) {
						sHolder.ticketName.setText("￥" + mUserInfo.getBirthdayGift().get(0).getParValue() + " "
							+ mUserInfo.getBirthdayGift().get(0).getDrawCategory());
						sHolder.ticketNo.setText("X" + mUserInfo.getBirthdayGift().get(0).getCount());

						if (mUserInfo.getBirthdayGift().size() == 2) {
							sHolder.ticket2Name.setText("￥" + mUserInfo.getBirthdayGift().get(1).getParValue() + " "
								+ mUserInfo.getBirthdayGift().get(1).getDrawCategory());
							sHolder.ticket2No.setText("X" + mUserInfo.getBirthdayGift().get(1).getCount());
						} else {
							sHolder.ticket2Name.setVisibility(View.INVISIBLE);
							sHolder.ticket2No.setVisibility(View.INVISIBLE);
						}
					} else if (position == 2) {

						// Upgrade gifts have no counts, so both count views are removed, and the
						// second name is removed too when only one gift exists.
						sHolder.ticketNo.setVisibility(View.GONE);
						sHolder.ticket2No.setVisibility(View.GONE);
						sHolder.ticketName.setText(mUserInfo.getUpgradegift().get(0));
						if (mUserInfo.getUpgradegift().size() == 2) {
							sHolder.ticket2Name.setText(mUserInfo.getUpgradegift().get(1));
						} else {

							sHolder.ticket2Name.setVisibility(View.GONE);
						}
					} else if (position == 4) {
						// Row 4 here has one or two rate gifts, formatted with the same
						// cash-or-percent rule as the four-ticket layout.
						if (mUserInfo.getRateincreasegift().get(0).getDrawCategory().equals("现金券")) {
							sHolder.ticketName.setText("￥" + mUserInfo.getRateincreasegift().get(0).getParValue() + " "
								+ mUserInfo.getRateincreasegift().get(0).getDrawCategory());
							sHolder.ticketNo.setText("X" + mUserInfo.getRateincreasegift().get(0).getCount());
						} else {
							sHolder.ticketName.setText(mUserInfo.getRateincreasegift().get(0).getParValue() + "% "
								+ mUserInfo.getRateincreasegift().get(0).getDrawCategory());
							sHolder.ticketNo.setText("X" + mUserInfo.getRateincreasegift().get(0).getCount());
						}
						if (mUserInfo.getRateincreasegift().size() == 2) {
							if (mUserInfo.getRateincreasegift().get(1).getDrawCategory().equals("现金券")) {
								sHolder.ticket2Name.setText("￥" + mUserInfo.getRateincreasegift().get(1).getParValue()
									+ " " + mUserInfo.getRateincreasegift().get(1).getDrawCategory());
								sHolder.ticket2No.setText("X" + mUserInfo.getRateincreasegift().get(1).getCount());
							} else {
								sHolder.ticket2Name.setText(mUserInfo.getRateincreasegift().get(1).getParValue()
									+ "% " + mUserInfo.getRateincreasegift().get(1).getDrawCategory());
								sHolder.ticket2No.setText("X" + mUserInfo.getRateincreasegift().get(1).getCount());
							}
						} else {

							sHolder.ticket2Name.setVisibility(View.INVISIBLE);
							sHolder.ticket2No.setVisibility(View.INVISIBLE);
						}

					}
					break;
			}

			return view;
		}
	}

	/**
	 * The back key consumes the event and finishes the screen, first starting UserLevelActivity
	 * when isFromVipPage is set. Every other key goes to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (isFromVipPage) {
				Intent intent = new Intent(this, UserLevelActivity.class);
				startActivity(intent);
			}
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Handles the title back button, which behaves like the back key, and kaihu_action, which
	 * starts UserInfo_UserCount_Detail_Activity with four integer extras.
	 */
	@Override
	@OnClick(2131296714)
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.back:
				if (isFromVipPage) {
					Intent intent = new Intent(this, UserLevelActivity.class);
					startActivity(intent);
				}
				finish();
				break;
			case R.id.kaihu_action:
				Intent intent = new Intent(this, UserInfo_UserCount_Detail_Activity.class);
				intent.putExtra("key", 4);
				intent.putExtra("type", 0);
				intent.putExtra("streamMode", 0);
				intent.putExtra("streamEndPoint", 1);
				startActivity(intent);
				break;
		}
	}

	/**
	 * Click handler for row 5's use button. It keeps the row position, but its onClick starts the
	 * same screen whatever that position is.
	 */
	public class MyListener implements View.OnClickListener {
		int position;
		Intent intent;

		public MyListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Starts LargeTransferOutActivity through the Intents helper, passing null as the
			// third argument.
			Intents.getIntents().Intent(UserPrivilegeActivity.this, LargeTransferOutActivity.class, null);
		}
	}

}
