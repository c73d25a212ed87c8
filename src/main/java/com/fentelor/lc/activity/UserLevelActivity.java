/*
 * Shows the user's membership level. On the first start the page asks the server for the level,
 * the HTTP callback parses the JSON reply into vipInfo, and a Handler then fills the header texts,
 * the level icon and the flag before starting a wave animation. A fixed seven-row list shows
 * privileges from string and typed-array resources and opens a web page per row, but only once a
 * reply has set vipInfo. The fields vipInfo, isGoLogin and the pause counter i are written by the
 * callback, the handler and the lifecycle methods, and read by the click handlers. A full wake
 * lock is held while the page is resumed.
 */
package com.fentelor.lc.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentelor.lc.R;
import com.fentelor.lc.home.BaseActivity;
import com.fentelor.lc.home.MainActivity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.fentelor.lc.widget.HeaderWaveHelper;
import com.fentelor.lc.widget.HeaderWaveView;
import com.fentelor.lc.widget.ReboundScrollView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户等级页面
 */
@ContentView(R.layout.activity_user_level)
public class UserLevelActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Title bar container; initView looks up its title text, its right-hand button and its back
     * button by id inside it.
     */
    @ViewInject(R.id.user_level)
    private RelativeLayout titleLayout;
    //会员等级
    @ViewInject(R.id.icon_level)
    public ImageView icon_level;
    //登录or开户认证
    @ViewInject(R.id.jump_action)
    public TextView actionButton;
    //还需充值or去充值
    @ViewInject(R.id.update_need)
    public TextView update_need;
    /**
     * Made visible only in the handler's branch for a logged-in but uncertified user.
     */
    @ViewInject(R.id.content_)
    public TextView contentTv;
    //会员等级具体描述
    @ViewInject(R.id.level_desc)
    public TextView level_desc;
    /**
     * Hidden for users who are not logged in or not certified, and relabelled as an invest prompt
     * at level 5; a click leads to the main screen.
     */
    @ViewInject(R.id.go_update)
    public Button updateBt;

    //查看我的特权
    @ViewInject(R.id.check_my_privilege)
    public RelativeLayout check_my_privilege;
    @ViewInject(R.id.scroll_view_)
    private ReboundScrollView scrollView;
    /**
     * Built anew each time the handler runs, so it stays null until the first server reply is
     * handled.
     */
    private HeaderWaveHelper mHeaderWaveHelper;
    @ViewInject(R.id.header_wave_view)
    private HeaderWaveView waveView;
    @ViewInject(R.id.imageView)
    private ImageView imageView;
    //会员组
    @ViewInject(R.id.flag_img_1)
    private ImageView flagImg1;
    @ViewInject(R.id.flag_img_2)
    private ImageView flagImg2;
    @ViewInject(R.id.flag_img_3)
    private ImageView flagImg3;
    @ViewInject(R.id.flag_img_4)
    private ImageView flagImg4;
    @ViewInject(R.id.flag_img_5)
    private ImageView flagImg5;
    
    /**
     * Row titles loaded in initView; the adapter indexes this by position 0 to 6, so the resource
     * array needs at least seven entries.
     */
    private String[] privilgeTitle = null;
      
    /**
     * Row descriptions, indexed the same way as privilgeTitle and with the same seven-entry
     * minimum.
     */
    private String[] privilgeContent = null;
    
    @ViewInject(R.id.user_pri_list)
    private ListView userPriListView;
    
    
    /**
     * Null until a reply is handled, and list clicks are ignored while it is null; a not-logged-in
     * reply sets it to an entry with level "0".
     */
    public UserLevelInfo vipInfo = null;
    
    /**
     * Set true only when the server reports the user is not logged in; the action and privilege
     * buttons then lead to the login page.
     */
    boolean isGoLogin = false;
    
    /**
     * Set true in the handler's branch for a logged-in user whose certification flag is false.
     */
    boolean isCertification = false;
    
    PowerManager powerManager = null;
    PowerManager.WakeLock wakeLock = null; 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Processes the xUtils annotations (layout, injected views and @OnClick bindings), so it
        // must run before initView touches any injected field.
        ViewUtils.inject(this);
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE); 
        // A full wake lock keeps the screen on at full brightness while held.
        wakeLock = this.powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock"); 
        // onResume acquires on every resume while onDestroy releases once
        wakeLock.setReferenceCounted(false);
        initView();
    }

    private void initView() {
        ((TextView) titleLayout.findViewById(R.id.title_text)).setText("会员等级");
        titleLayout.findViewById(R.id.title_text_right).setVisibility(View.VISIBLE);
        ((TextView) titleLayout.findViewById(R.id.title_text_right)).setText("说明");
        ((TextView) titleLayout.findViewById(R.id.title_text_right)).setOnClickListener(this);
        titleLayout.findViewById(R.id.back).setOnClickListener(this);
        Resources res=getResources();
        // Both arrays must be loaded before the adapter is set, because getView reads them by
        // position.
        privilgeTitle = res.getStringArray(R.array.privelege_title);
        privilgeContent = res.getStringArray(R.array.user_privelege_content);
        userPriListView.setAdapter(new PrivilegeItemAdapter(this));
        userPriListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Before any reply there is no level to put in the page URLs, so the click does
                // nothing.
                if (vipInfo == null) {
                    return;
                }
                Intent intent = new Intent(UserLevelActivity.this,WebViewActivity.class);
                intent.putExtra("need_back",true);
                // The row position picks the title and page; each URL ends with the current level,
                // so level "3" gives currentLevel=3, and a not-logged-in user sends 0. Positions 0
                // to 6 match the adapter's seven rows.
                switch (position) {
                    case 0:
                        intent.putExtra("title","投资赚豆");
                        intent.putExtra("url","https://m.wealthapp.example/pageslc/member/investBean.html?fromMode=a&currentLevel="+vipInfo.getCurrentLevel());
                        break;
                    case 1:
                        intent.putExtra("title","生日礼包");
                        intent.putExtra("url","https://m.wealthapp.example/pageslc/member/birthdayGift.html?fromMode=a&currentLevel="+vipInfo.getCurrentLevel());
                        break;
                    case 2:
                        intent.putExtra("title","升级壕礼");
                        intent.putExtra("url","https://m.wealthapp.example/pageslc/member/updateGift.html?fromMode=a&currentLevel="+vipInfo.getCurrentLevel());
                        break;
                    case 3:
                        intent.putExtra("title","专属客服");
                        intent.putExtra("url","https://m.wealthapp.example/pageslc/member/personalService.html?fromMode=a&currentLevel="+vipInfo.getCurrentLevel());
                        break;
                    case 4:
                        intent.putExtra("title","加息特权");
                        intent.putExtra("url","https://m.wealthapp.example/pageslc/member/rateIncrease.html?fromMode=a&currentLevel="+vipInfo.getCurrentLevel());
                        break;
                    case 5:
                        intent.putExtra("title","转出特权");
                        intent.putExtra("url","https://m.wealthapp.example/pageslc/member/transferPower.html?fromMode=a&currentLevel="+vipInfo.getCurrentLevel());
                        break;
                    case 6:
                        intent.putExtra("title","至尊礼金");
                        intent.putExtra("url","https://m.wealthapp.example/pageslc/member/healthCare.html?fromMode=a&currentLevel="+vipInfo.getCurrentLevel());
                        break;

                }
                startActivity(intent);
            }
        });
    }
    
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        wakeLock.release(); 
    }
    
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    
    //当前activity是否第一次onpause 
    int i = 0;
    @Override
    protected void onPause() {
        super.onPause();
        // Counts pauses so that onStart can tell a first start from a return to this page.
        i++;
        wakeLock.release();
        com.fentelor.lc.util.Log.i("pause..............");
    };
    
    @Override
    protected void onStop() {
        super.onStop();
        com.fentelor.lc.util.Log.i("stop..............");
    };
    
    @Override
    public void onWindowFocusChanged (boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        com.fentelor.lc.util.Log.i("onResume..............");
        // The lock is taken on every resume and released in onPause, so it is not held while
        // this page is paused or stopped.
        wakeLock.acquire(); 
        /**
         * 滚动条滚动置顶
         */
        scrollView.smoothScrollTo(0, 0);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        com.fentelor.lc.util.Log.i("onStart..............");
        // The server is queried only when the page has never been paused, so coming back from
        // another screen keeps the data already shown.
        if(i == 0){
            getUserLevelInfo();
        }
    }
    
    /**
     * 获取会员等级信息
     */
    public void getUserLevelInfo(){
        // The reply arrives in callback; -254 is handed back to it as the url argument.
        AnsynHttpUtilsRequest.requestByGet(UserLevelActivity.this, "/vip/membershipLevel.lahtml", callback,
                -254, null,false, true);
    }
    
    /**
     * Reads every resource id from the typed array, giving 0 for an entry that is not a resource,
     * and recycles the array before returning. getView calls it once per row bind.
     */
    public int[] getImgId(){
        TypedArray ar = this.getResources().obtainTypedArray(R.array.privilege_imgs);
        int len = ar.length();
        int[] resIds = new int[len];
        for(int i = 0;i<len;i++){
            resIds[i] = ar.getResourceId(i,0);
        }
        ar.recycle();
        return resIds;
    }

    /**
     * Turns "3" into 3. Null, empty or non-numeric text gives 0, which matches none of the level
     * cases in the handler.
     */
    private int parseLevel(String level) {
        try {
            return Integer.parseInt(level);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
    
    /**
     * Runs on the looper of the thread that created the activity, so the callback's results change
     * views there. what 0 means not logged in; what 1 means logged in with vipInfo already filled.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            scrollView.smoothScrollTo(0, 0);
            View view = null;
            int flag = 0;
            // Not logged in: swaps the texts to a login prompt and hides the level icon and the
            // upgrade button.
            if (msg.what == 0) {
                actionButton.setText("登录");
                update_need.setText("您还未登录,请");
                icon_level.setVisibility(View.GONE);
                updateBt.setVisibility(View.GONE);
                level_desc.setVisibility(View.VISIBLE);
                isGoLogin = true;                
                view = flagImg1;
                // A placeholder entry with level "0" lets the privilege rows open their pages for
                // a guest.
                vipInfo = new UserLevelInfo();
                vipInfo.setCurrentLevel("0");
                // Flag code 6 is used for both the guest and the uncertified cases, always with
                // the first flag image.
                flag = 6;
            } else {
                if (vipInfo.isCertification) {
                    // Level "3", for example, sets the third icon, picks flagImg3 and sets flag 3.
                    // A level outside 1 to 5 leaves the icon unchanged, view null and flag 0.
                    switch (parseLevel(vipInfo.getCurrentLevel())) {
                        case 1:
                            icon_level.setImageResource(R.drawable.icon_level1);
                            view = flagImg1;
                            flag = 1;
                            break;
                        case 2:
                            icon_level.setImageResource(R.drawable.icon_level_2);
                            view = flagImg2;
                            flag = 2;
                            break;
                        case 3:
                            icon_level.setImageResource(R.drawable.icon_level_3);
                            view = flagImg3;
                            flag = 3;
                            break;
                        case 4:
                            icon_level.setImageResource(R.drawable.icon_level_4);
                            view = flagImg4;
                            flag = 4;
                            break;
                        case 5:
                            icon_level.setImageResource(R.drawable.icon_level_5);
                            view = flagImg5;
                            flag = 5;
                            updateBt.setText("马上去投资");
                            break;
                    }
                    // At level 5 the full-width commas in the subtitle are turned into ASCII
                    // commas before display.
                    if("5".equals(vipInfo.getCurrentLevel())){
                        update_need.setText(vipInfo.getSubtitle().replace("，", ","));
                    }else{
                        update_need.setText(vipInfo.getSubtitle());
                    }
                    
                    // The upgrade condition is rendered as HTML markup, and a missing condition
                    // shows as empty text.
                    level_desc.setText(Html.fromHtml(vipInfo.getUpgradecondition() == null ? "" : vipInfo.getUpgradecondition()));
                    actionButton.setVisibility(View.GONE);
                } else {
                    icon_level.setVisibility(View.GONE);
                    update_need.setText("您还未认证,请");
                    actionButton.setText("开户认证");
                    contentTv.setVisibility(View.VISIBLE);
                    updateBt.setVisibility(View.GONE);
                    isCertification = true;                    
                    view = flagImg1;
                    flag = 6;
                }
            }
            // The helper gets the two wave colours, the chosen flag image and the flag code worked
            // out above.
            mHeaderWaveHelper = new HeaderWaveHelper(waveView, Color.parseColor("#8091d5f1"),
                    Color.parseColor("#40abe7ff"),imageView,view,flag,UserLevelActivity.this);
            mHeaderWaveHelper.start();
        }
    };
    
    public ObserverCallBack2 callback = new ObserverCallBack2() {
        @Override
        public void back(String data, int url) {}

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo, int url) {
            // A null result is ignored, and so is a reply whose code is not SUCCESS, so the page
            // keeps its initial layout.
            if (responseInfo.result != null) {
                Log.i("result == " + responseInfo.result);
                JSONObject json = null;
                try {
                    json = new JSONObject(responseInfo.result);
                    if (json.getString("code").equals("SUCCESS")) {
                        JSONObject data = json.getJSONObject("data");
                        // A false isLogin skips the remaining fields and sends message 0.
                        if (!data.getBoolean("isLogin")) {
                            mhandler.sendEmptyMessage(0);
                        } else {
                            vipInfo = new UserLevelInfo();
                            // currentLevel, subtitle and upgradecondition are optional, and absent
                            // keys leave those fields null.
                            if(data.has("currentLevel")){
                                vipInfo.currentLevel = data.getString("currentLevel");
                            }
                            vipInfo.isLogin = data.getBoolean("isLogin");
                            // getBoolean throws if the key is missing; the exception is caught
                            // below and no message is sent.
                            vipInfo.isCertification = data.getBoolean("isCertification");
                            if(data.has("subtitle")){
                                vipInfo.subtitle = data.getString("subtitle");
                            }
                            if(data.has("upgradecondition")){
                                vipInfo.upgradecondition = data.getString("upgradecondition");
                            }
                            // Sent only after every field is set, because the handler reads
                            // vipInfo straight away.
                            mhandler.sendEmptyMessage(1);
                        }
                    }
                } catch (JSONException e) {
                    // On a parse error only the stack trace is printed, so the page stays
                    // unfilled.
                    e.printStackTrace();
                }
                
            }
        }

        @Override
        public void onFailure(HttpException error, String msg, int url) {
        }
    };
    
    /**
     * Caches the three row views on the recycled row through setTag, so rebinding skips
     * findViewById.
     */
    public class DefaultViewHolder {
        private TextView missionTitle;

        private TextView missionContent;

        private ImageView missionImg;
    }
    
    /**
     * Binds a fixed seven rows; position n shows title n, image n and content n from the three
     * resource arrays.
     */
    public class PrivilegeItemAdapter extends BaseAdapter{
        private LayoutInflater mLayoutInflater;

        public PrivilegeItemAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The count is fixed at 7 and must match the length of the title, content and image
            // arrays, or getView indexes past their end.
            return 7;
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        /**
         * Inflates and tags a new row only when no recycled view is supplied; otherwise it reuses
         * the holder stored in the tag.
         */
        @Override
        public View getView(int position, View contentView, ViewGroup arg2) {
            DefaultViewHolder mHolder;
            if (contentView == null) {
                contentView = mLayoutInflater.inflate(
                        R.layout.user_vip_level_item_layout, null);
                mHolder = new DefaultViewHolder();
                mHolder.missionImg = (ImageView) contentView
                        .findViewById(R.id.mission_img);
                mHolder.missionTitle = (TextView) contentView
                        .findViewById(R.id.mission_title);
                mHolder.missionContent = (TextView) contentView
                        .findViewById(R.id.mission_content);

                contentView.setTag(mHolder);
            } else {
                mHolder = (DefaultViewHolder) contentView.getTag();
            }
            mHolder.missionTitle.setText(privilgeTitle[position]);
            // Calls getImgId on every bind, so the whole typed array is read again for each row.
            mHolder.missionImg.setImageResource(getImgId()[position]);
            mHolder.missionContent.setText(privilgeContent[position]);
            return contentView;

        }
        
    }

    @Override
    @OnClick({R.id.check_my_privilege,R.id.jump_action,R.id.go_update})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.jump_action:
                Intent jumbIntent;
                // isGoLogin is also false before any reply, so the action button then leads to the
                // account detail page.
                if(isGoLogin){
                    jumbIntent = new Intent(UserLevelActivity.this, LoginActivity.class);
                    jumbIntent.putExtra("page", true);
                }else{
                    jumbIntent = new Intent(UserLevelActivity.this, UserInfo_UserCount_Detail_Activity.class);
                    jumbIntent.putExtra("key", 4);
                    jumbIntent.putExtra("page", true);
                }
                startActivity(jumbIntent);
                finish();
                break;
            case R.id.go_update:
                //去首页理财
                Intent mainIntent = new Intent(UserLevelActivity.this, MainActivity.class);
                // Stores 1 under key "mpage" in the "commen" preferences before the main screen is
                // launched.
                MyConfig.putSharePre(UserLevelActivity.this, "commen", "mpage", 1);
                startActivity(mainIntent);
                finish();
                break;
            case R.id.check_my_privilege:
                // Guests go to the login page; everyone else, including a user before any reply
                // arrives, opens the privilege page.
                if(!isGoLogin ){
                    Intent intents = new Intent(UserLevelActivity.this, UserPrivilegeActivity.class);
                    intents.putExtra("isFromVipPage", true);
                    startActivity(intents);
                    finish();
                }else{
                    Intent intents = new Intent(UserLevelActivity.this, LoginActivity.class);
                    intents.putExtra("page", true);
                    startActivity(intents);
                    finish();
                }
                break;
            // Opens the level explanation page without finishing this one, so Back returns here.
            case R.id.title_text_right:
                Intent intent = new Intent(UserLevelActivity.this, WebViewActivity.class);
                intent.putExtra("title", "会员等级详细说明");
                intent.putExtra("url","https://m.wealthapp.example/pageslc/member/memberLevelDetail.html?fromMode=a");
                startActivity(intent);
                break;
        }
    }

    /**
     * Plain holder filled field by field in the callback and read through its getters by the
     * handler and the list click listener.
     */
    class UserLevelInfo{
        
        public String currentLevel;
        
        public boolean isLogin;
        
        public boolean isCertification;
        
        public String subtitle;
        
        public String upgradecondition;

        public String getCurrentLevel() {
            return currentLevel;
        }

        public void setCurrentLevel(String currentLevel) {
            this.currentLevel = currentLevel;
        }

        public boolean isLogin() {
            return isLogin;
        }

        public void setLogin(boolean isLogin) {
            this.isLogin = isLogin;
        }

        public boolean isCertification() {
            return isCertification;
        }

        public void setCertification(boolean isCertification) {
            this.isCertification = isCertification;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public String getUpgradecondition() {
            return upgradecondition;
        }

        public void setUpgradecondition(String upgradecondition) {
            this.upgradecondition = upgradecondition;
        }
    }
    
}
