/*
 * Shows one of two invitation fragments in R.id.container, chosen by the "InviteFrient_key" extra:
 * 0 adds UserInfo_FriendsInvited_Fragment and 1 adds UserInfo_InvitedRewardRecord_Fragment. The
 * layout comes from the ContentView annotation, which ViewUtils.inject applies.
 */
package com.fentelor.lc.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.fentelor.lc.R;
import com.fentelor.lc.fragment.UserInfo_FriendsInvited_Fragment;
import com.fentelor.lc.fragment.UserInfo_InvitedRewardRecord_Fragment;
import com.fentelor.lc.home.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;

/**
 * 邀请好友
 */
@ContentView(R.layout.activity_user_info__invite_frients_)
public class UserInfo_InviteFrients_Activity extends BaseActivity {
	/**
	 * 我的邀请
	 */
	public static int INVITED_FRIENDS = 0x0;
	/**
	 * 我的礼物
	 */
	public static int MY_GIFTS = 0x1;
	public Fragment mInvitedRewardRecordFragment, mInvitedFriendsFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// On re-creation, the fragment manager restores the earlier fragment, so nothing is added
		// again.
		if (savedInstanceState != null) {
			return;
		}
		int flag = getIntent().getIntExtra("InviteFrient_key", 0);
		// Key values other than 0 and 1 add no fragment and leave the container empty.
		switch (flag) {
		case 0x0:
			mInvitedFriendsFragment = new UserInfo_FriendsInvited_Fragment();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, mInvitedFriendsFragment).commit();
			break;
		case 0x1:
			mInvitedRewardRecordFragment = new UserInfo_InvitedRewardRecord_Fragment();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, mInvitedRewardRecordFragment).commit();
			break;
		}

	}
}
