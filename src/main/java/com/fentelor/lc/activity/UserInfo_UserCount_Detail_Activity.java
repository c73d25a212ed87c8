/*
 * Hosts one account-related fragment in R.id.container, chosen by the integer "key" extra that
 * onCreate reads along with the other launch extras it stores in fields. Those fields later feed
 * the arguments of the chosen fragment and the routing that follows real-name certification. Two
 * public methods change what is shown after launch: changeFragmentForRetsetPassword swaps in the
 * reset-password fragment, and changeFragmentForAuthStream either adds the account-info fragment
 * or hands off to changeToEndFragmentForAuthStream, which starts a destination activity and
 * finishes this one. The back key finishes the activity, reopening UserLevelActivity first when
 * the launch came from the vip page.
 */
package com.fentelor.lc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;

import com.fentelor.lc.R;
import com.fentelor.lc.fragment.ModifyElecAccountFragment;
import com.fentelor.lc.fragment.UserInfo_BoundCard_Fragment;
import com.fentelor.lc.fragment.UserInfo_Edit_DealPsw_Fragment;
import com.fentelor.lc.fragment.UserInfo_Edit_Psw_Fragment;
import com.fentelor.lc.fragment.UserInfo_NickName_Edit_Fragment;
import com.fentelor.lc.fragment.UserInfo_Reset_Deal_Psw_Fragment;
import com.fentelor.lc.fragment.UserInfo_Reset_Psw_Fragment;
import com.fentelor.lc.fragment.UserInfo_Reset_Pwd_step1_Fragment;
import com.fentelor.lc.fragment.UserInfo_Set_Deal_Password_Fragment;
import com.fentelor.lc.fragment.Userinfo_AccountCertificationFragment;
import com.fentelor.lc.fragment.Userinfo_AccountInfo_Fragment;
import com.fentelor.lc.home.BaseActivity;
import com.fentelor.lc.util.AnnotateUtil;
import com.fentelor.lc.util.MyConfig;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_user_info__user_count_)
public class UserInfo_UserCount_Detail_Activity extends BaseActivity {

    /**
     * Page keys for the "key" extra. changePage switches on the literal numbers 0 to 10, which
     * match these values, so editing a constant does not change which fragment a key opens.
     */
    public static final int ACCOUNT_CERTIFICATION = 4;
    public static final int ACCOUNT_INFO = 5;
    public static int NICK_NAME = 0;
    public static int EDIT_PSW = 1;
    public static int EDIT_DEAL_PSW = 2;
    public static int BOUND_BANKCARD = 3;
    public static int RESET_PSW_STEP1 = 6;
    public static int RESET_PSW_STEP2 = 7;
    public static int RESET_DEAL_PSW  = 8;
    public static int SET_DEAL_PSW = 9;
    public static int RESET_ELEC_ACCOUNT = 10;

    private UserInfo_Edit_Psw_Fragment mUserInfo_EditLoginPsw;
    private UserInfo_Edit_DealPsw_Fragment mUserInfo_EditdPsw;
    private UserInfo_NickName_Edit_Fragment mUserInfo_Nick;
    private UserInfo_BoundCard_Fragment mUserInfo_BankCard;
    private Userinfo_AccountCertificationFragment mAccountCertification;
    private Userinfo_AccountInfo_Fragment mAccountInfo;
    private UserInfo_Reset_Pwd_step1_Fragment mUserInfo_Reset_Pwd_step1_Fragment;
    private UserInfo_Reset_Psw_Fragment mUserInfo_Reset_Psw_Fragment;
    private UserInfo_Reset_Deal_Psw_Fragment mUserInfo_Reset_Deal_Psw_Fragment;
    private UserInfo_Set_Deal_Password_Fragment mUserInfo_Set_Deal_Password_Fragment;
    private ModifyElecAccountFragment mModifyElecAccountFragment;
    private String pswTitle;
    private String data;
    /**
     * Both come from launch extras. changeFragmentForAuthStream treats streamMode 0 as the plain
     * flow, and streamEndPoint picks the destination in changeToEndFragmentForAuthStream, where
     * values 1 to 7 start an activity and any other value only finishes.
     */
    public int streamMode = 0;
    public int streamEndPoint = 0;
    /**
     * Starts at 0. A value of 1 makes the auth follow-up show a success message and always go to
     * the stream end point.
     */
    private int realname_auth_type = 0;
    private boolean bIsFromHome;
    /**
     * Not filled from the intent in onCreate; case 4 of changePage copies each into the
     * certification arguments only when it is non-null.
     */
    public String orderNo;
    public String productName;
    /**
     * Read from the boolean extra "page". It adds "vip" = "1" to the certification arguments and
     * makes the back key open UserLevelActivity.
     */
    public boolean isFromVipPage = false;
    public int page1 = 0;
    /**
     * Forwarded as the "from" int to the certification fragment.
     */
    private int mFrom;

    private String mRemains;
    private String productId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        AnnotateUtil.initBindView(this);
        // A missing "key" extra defaults to 0, which opens the nickname editor.
        int key = getIntent().getIntExtra("key", 0);
        streamMode = getIntent().getIntExtra("streamMode", 0);
        streamEndPoint = getIntent().getIntExtra("streamEndPoint", 0);
        productId = getIntent().getStringExtra("proId");
        mRemains = getIntent().getStringExtra("remains");
        bIsFromHome = getIntent().getBooleanExtra("isFromHome", false);
        isFromVipPage = getIntent().getBooleanExtra("page", false);
        page1 = getIntent().getIntExtra("page1", 0);
        mFrom = getIntent().getIntExtra("from",0);
        pswTitle = getIntent().getStringExtra("psw_title");
        data = getIntent().getStringExtra("data");
        // After recreation the fragment manager restores the fragment that was already added, so
        // adding another one here would stack a second copy in the container.
        if (savedInstanceState == null) {
            changePage(key);
        }
    }

    /**
     * Builds a new fragment for the index and adds it to the container without a back stack entry.
     * An index outside 0 to 10 adds nothing and leaves the container empty, and a second call adds
     * a fragment on top of the current one instead of replacing it.
     */
    public void changePage(int index) {

        switch (index) {

            case 0:
                mUserInfo_Nick = new UserInfo_NickName_Edit_Fragment();
                Bundle bundleNickName = new Bundle();
                // The nickname is passed through from the launching intent, so it is null when the
                // extra is absent.
                bundleNickName.putString("nickName", getIntent().getStringExtra("nickName"));
                mUserInfo_Nick.setArguments(bundleNickName);
                getSupportFragmentManager().beginTransaction().add(R.id.container, mUserInfo_Nick).commit();
                break;
            case 1:
                mUserInfo_EditLoginPsw = new UserInfo_Edit_Psw_Fragment();
                getSupportFragmentManager().beginTransaction().add(R.id.container, mUserInfo_EditLoginPsw).commit();
                break;
            case 2:
                mUserInfo_EditdPsw = new UserInfo_Edit_DealPsw_Fragment();
                getSupportFragmentManager().beginTransaction().add(R.id.container, mUserInfo_EditdPsw).commit();
                break;
            case 3:
                mUserInfo_BankCard = new UserInfo_BoundCard_Fragment();
                getSupportFragmentManager().beginTransaction().add(R.id.container, mUserInfo_BankCard).commit();
                break;
            case 4:
                mAccountCertification = new Userinfo_AccountCertificationFragment();
                // Example: with mFrom 2, orderNo and productName null and isFromVipPage true, the
                // arguments hold only from = 2 and vip = "1".
                Bundle bunded = new Bundle();
                bunded.putInt("from",mFrom);
                if (orderNo != null)
                    bunded.putString("orderNo", orderNo);
                if (productName != null)
                    bunded.putString("productName", productName);
                if (isFromVipPage) {
                    bunded.putString("vip", "1");
                }
                mAccountCertification.setArguments(bunded);
                getSupportFragmentManager().beginTransaction().add(R.id.container, mAccountCertification).commit();
                break;
            case 5:
                mAccountInfo = new Userinfo_AccountInfo_Fragment();
                getSupportFragmentManager().beginTransaction().add(R.id.container, mAccountInfo).commit();
                break;
            case 6:
                mUserInfo_Reset_Pwd_step1_Fragment = new UserInfo_Reset_Pwd_step1_Fragment();
                getSupportFragmentManager().beginTransaction().add(R.id.container, mUserInfo_Reset_Pwd_step1_Fragment).commit();
                break;
            case 7:
                mUserInfo_Reset_Psw_Fragment = new UserInfo_Reset_Psw_Fragment();
                Bundle bundle3 = new Bundle();
                // The phone extra is passed through unchanged to the second reset step.
                bundle3.putString("phone", getIntent().getStringExtra("phone"));
                mUserInfo_Reset_Psw_Fragment.setArguments(bundle3);
                getSupportFragmentManager().beginTransaction().add(R.id.container, mUserInfo_Reset_Psw_Fragment).commit();
                break;
            case 8:
                mUserInfo_Reset_Deal_Psw_Fragment = new UserInfo_Reset_Deal_Psw_Fragment();
                getSupportFragmentManager().beginTransaction().add(R.id.container, mUserInfo_Reset_Deal_Psw_Fragment).commit();
                break;

            case 9:
                mUserInfo_Set_Deal_Password_Fragment = new UserInfo_Set_Deal_Password_Fragment();
                Bundle bundle4 = new Bundle();
                // pswTitle is added only when present, while data is put even when null, so the
                // fragment always finds the "data" key.
                if (pswTitle != null) {
                    bundle4.putString("pswTitle", pswTitle);
                }
                bundle4.putString("data", data);
                mUserInfo_Set_Deal_Password_Fragment.setArguments(bundle4);
                getSupportFragmentManager().beginTransaction().add(R.id.container, mUserInfo_Set_Deal_Password_Fragment).commit();
                break;
            case 10:
                mModifyElecAccountFragment = new ModifyElecAccountFragment();
                getSupportFragmentManager().beginTransaction().add(R.id.container,mModifyElecAccountFragment).commit();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the default back handling does not also run, and no
        // fragment back stack entry is popped by it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//点击返回按钮

            if (isFromVipPage) {
                Intent intent;
                intent = new Intent(this, UserLevelActivity.class);
                startActivity(intent);
            }
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * Uses replace rather than add, so the current fragment is removed from the container, and the
     * transaction is recorded on the back stack.
     */
    public void changeFragmentForRetsetPassword(Bundle bundle) {
        mUserInfo_Reset_Psw_Fragment = new UserInfo_Reset_Psw_Fragment();
        mUserInfo_Reset_Psw_Fragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, mUserInfo_Reset_Psw_Fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * 认证页面返回后 根据流程和来源页面决定显示账户信息或跳到流程的终点
     */
    public void changeFragmentForAuthStream(int fromFragment) {
        // Example: streamMode 0, fromFragment 1 and realname_auth_type 0 add the account-info
        // fragment with isFromHome on top of whatever is in the container. Changing any one of the
        // three values sends control to the else branch.
        if (streamMode == 0 && fromFragment == 1 && realname_auth_type == 0) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFromHome", bIsFromHome);
            mAccountInfo = new Userinfo_AccountInfo_Fragment();
            mAccountInfo.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.container, mAccountInfo).commit();
        } else {
            if (realname_auth_type == 1) {
                MyConfig.showMsg(UserInfo_UserCount_Detail_Activity.this, "认证成功");
            }
            // Example: streamEndPoint 3 with type 0 opens ConfirmInvestActivity with FragmentKey
            // 1. streamEndPoint 5 with type 0 only finishes, and with type 1 it opens
            // UserInfo_Detail_Activity with FragmentKey 6.
            if (streamEndPoint != 5) {
                changeToEndFragmentForAuthStream();
            } else {
                if (realname_auth_type == 1) {
                    changeToEndFragmentForAuthStream();
                } else {
                    finish();
                }
            }
        }

    }

    /**
     * 根据执行流程去the end fragment
     */
    private void changeToEndFragmentForAuthStream() {

        // Mapping: 1 opens BoundCardActivity; 2 opens UserInfo_Detail_Activity with FragmentKey 5
        // and the remains value; 3 and 4 open ConfirmInvestActivity with FragmentKey 1 and 0 and
        // the product id; 5 opens UserInfo_Detail_Activity with FragmentKey 6; 6 and 7 open
        // ConfirmInvestActivity with FragmentKey 1 and productType 1 or 2.
        switch (streamEndPoint) {
            case 1:
                Intent intent;
                intent = new Intent(UserInfo_UserCount_Detail_Activity.this, BoundCardActivity.class);
                startActivity(intent);
                break;
            case 2:
                intent = new Intent(UserInfo_UserCount_Detail_Activity.this, UserInfo_Detail_Activity.class);
                intent.putExtra("FragmentKey", 5);
                intent.putExtra("remains", mRemains);
                startActivity(intent);
                break;
            case 3:
                intent = new Intent(UserInfo_UserCount_Detail_Activity.this, ConfirmInvestActivity.class);
                intent.putExtra("FragmentKey", 1);
                intent.putExtra("proId", productId);
                startActivity(intent);
                break;
            case 4:
                intent = new Intent(UserInfo_UserCount_Detail_Activity.this, ConfirmInvestActivity.class);
                intent.putExtra("FragmentKey", 0);
                intent.putExtra("proId", productId);
                startActivity(intent);
                break;
            case 5:
                intent = new Intent(UserInfo_UserCount_Detail_Activity.this, UserInfo_Detail_Activity.class);
                intent.putExtra("FragmentKey", 6);
                startActivity(intent);
                break;
            case 6:
                intent = new Intent(UserInfo_UserCount_Detail_Activity.this, ConfirmInvestActivity.class);
                intent.putExtra("FragmentKey", 1);
                intent.putExtra("proId", productId);
                intent.putExtra("productType", 1);
                startActivity(intent);
                break;
            case 7:
                intent = new Intent(UserInfo_UserCount_Detail_Activity.this, ConfirmInvestActivity.class);
                intent.putExtra("FragmentKey", 1);
                intent.putExtra("productType", 2);
                intent.putExtra("proId", productId);
                startActivity(intent);
                break;
            default:
                break;
        }
        // Runs for every end point, including the default, so this activity always leaves the
        // stack after the auth flow is handed off.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 666 only writes a log line; the result code and returned intent are not
        // read.
        if (requestCode == 666) {
            Log.i("UserInfo_UserCount_detail_activity", "on activity Result !!!!!!!!!!!!!!!");
        }
    }
}
