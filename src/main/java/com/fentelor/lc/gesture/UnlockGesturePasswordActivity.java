/*
 * Runs the gesture-unlock screen. Each drawn pattern is checked against the stored one. A wrong
 * pattern of four or more cells counts as a failure, and the fifth failure opens a full-screen
 * dialog that makes the user log in again. Every network call goes through callbackData and is
 * tagged with a request code: -256 fetches the nickname and avatar, -249 logs out, and -254 checks
 * the typed password. Each reply becomes a Message for mHandler1, which updates the UI and moves
 * to the login, create-gesture or main screen. Screens started with request code 1 come back
 * through onActivityResult, which always opens MainActivity.
 */
package com.fentelor.lc.gesture;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fentelor.lc.R;
import com.fentelor.lc.activity.LoginActivity;
import com.fentelor.lc.application.JptApplication;
import com.fentelor.lc.fragment.HomeFragment;
import com.fentelor.lc.home.BaseActivity;
import com.fentelor.lc.home.MainActivity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.Constant;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.MyConfig;
import com.fentelor.lc.util.StringUtil;
import com.fentelor.lc.widget.AlertDialogWithOnekeyAndPic;
import com.fentelor.lc.widget.CircleImageView;
import com.fentelor.lc.widget.ViewUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lock gesture main page
 */
public class UnlockGesturePasswordActivity extends BaseActivity implements PopupWindow.OnDismissListener {

    /**
     * Filled in by ViewUtils.inject in onCreate from the password-confirm layout.
     * checkLoginPassWord reads it and onDismiss empties it.
     */
    @ViewInject(R.id.password_input_area)
    EditText password_input_area;

    private TextView mHeadTextView;
    private Animation mShakeAnim;
    private LockPatternView mLockPatternView;
    /**
     * Counts wrong patterns of at least four cells. When it reaches 5, every later pattern is
     * rejected and the re-login dialog is shown. Only attemptLockout's timer sets it back to 0.
     */
    private int mFailedPatternAttemptsSinceLastTimeout = 0;
    /**
     * Created by attemptLockout and cancelled in onDestroy, so no tick touches the views after the
     * screen is destroyed.
     */
    private CountDownTimer mCountdownTimer = null;
    /**
     * Read by mHandler1 case 1, which adds the stored phone to the login intent and then resets
     * this flag to 0.
     */
    private int reLoginWithParamFlg = 0; //为1时跳转登录页需携带phone参数
    private String phoneNo = "";
    /**
     * Full-screen popup for confirming the login password. Its ok and cancel buttons go to
     * onClick, and closing it runs onDismiss.
     */
    private PopupWindow mPopupWindow;
    private CircleImageView mCircleImageView;
    private View mView;
    private BitmapUtils mBitmapUtils;
    private BitmapDisplayConfig config;
    private Toast mToast;
    /**
     * Rebuilt on every forceReLogin call. closeDialog dismisses it once a started screen returns a
     * result.
     */
    private Dialog forceReloginDialog;
    private View mPopView;
    private AlertDialogWithOnekeyAndPic aler;
    /**
     * A CancellationSignal stays cancelled after cancel(), so once the cancel button in
     * showFingerDialog fires, this same instance stays cancelled.
     */
    private CancellationSignal mCancellationSignal = new CancellationSignal();
    private int fingerPrintSecuFlag = 0;
    
    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Reuses one Toast and swaps its text, so quick repeated messages replace each other instead
     * of queueing.
     */
    private void showToast(CharSequence message) {
        if (null == mToast) {
            mToast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(message);
        }
        mToast.show();
    }


    /**
     * Clears the typed password whenever the popup closes, so the next time it opens the field is
     * empty.
     */
    @Override
    public void onDismiss() {
        password_input_area.setText("");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_password_unlock);
        mLockPatternView = (LockPatternView) this.findViewById(R.id.gesture_password_unlock_lockview);
        mLockPatternView.setOnPatternListener(mChooseNewLockPatternListener);
        mLockPatternView.setTactileFeedbackEnabled(true);
        // The pattern is drawn invisibly whenever the saved setting says not to show the gesture
        // trace.
        mLockPatternView.setInStealthMode(!GestureSettings.isShowGestureTrace());
        mHeadTextView = (TextView) findViewById(R.id.gesture_password_unlock_text);
        mShakeAnim = AnimationUtils.loadAnimation(this, R.anim.gesture_shake_x);
        mCircleImageView = (CircleImageView) findViewById(R.id.user_image);

        mView = getLayoutInflater().inflate(R.layout.dialog_password_confirm, null);
        ViewUtils.inject(this, mView);
        // This inflated view is the one placed in mPopupWindow. The popup is focusable so the
        // EditText inside it can take keyboard input.
        mPopView = getLayoutInflater().inflate(R.layout.dialog_password_confirm, null);
        ViewUtils.inject(this, mPopView);
        mPopupWindow = new PopupWindow(mPopView, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT, true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(this);

        // Uses the default head image both while the avatar loads and when loading fails.
        mBitmapUtils = new BitmapUtils(this);
        config = new BitmapDisplayConfig();
        config.setLoadingDrawable(this.getResources().getDrawable(R.drawable.default_head_img));
        config.setLoadFailedDrawable(this.getResources().getDrawable(R.drawable.default_head_img));
        // Clears cached bitmaps before getNickName asks for the avatar, so the image shown comes
        // from a fresh load.
        mBitmapUtils.clearCache();


        // Switching account only sends the logout request. The move to the login screen happens in
        // mHandler1 case 1, after the server confirms.
        View reLogin = findViewById(R.id.gesture_password_use_other_account);
        reLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutAndGoToLogin();
            }
        });
        //从网络获取用户名，进行呈现到解锁页
        getNickName();
    }

    /**
     * Builds the dialog and sets its cancel button, which both closes it and cancels
     * mCancellationSignal. This method does not show the dialog.
     */
    public void showFingerDialog(){
        aler = new AlertDialogWithOnekeyAndPic(UnlockGesturePasswordActivity.this);
        aler.setPositiveButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                aler.dismiss();
                mCancellationSignal.cancel();

            }
        });
    }

    /**
     * Click handler bound through xUtils to the ok and cancel buttons of the confirm layout.
     */
    @OnClick({R.id.ok, R.id.cancel})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok:
                checkLoginPassWord();
                break;
            case R.id.cancel:
                mPopupWindow.dismiss();
                break;
            default:
                break;
        }
    }


    /**
     * Sends the typed password as request -254. On SUCCESS, mHandler1 case 2 opens
     * CreateGesturePasswordActivity; on failure, case 999 shows the message and closes the popup.
     */
    private void checkLoginPassWord() {
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("password", password_input_area.getText().toString());
        AnsynHttpUtilsRequest.requestByPost(this, "/check-login-password.lahtml", callbackData, -254, dataMap, false, true);
    }

    /**
     * Neither requestCode nor resultCode is checked, so any result from the login or
     * create-gesture screen leads to MainActivity. FLAG_ACTIVITY_CLEAR_TOP removes any activities
     * sitting above an existing MainActivity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 进入应用首页
        closeDialog();
        finish();
        Intent intent = new Intent(UnlockGesturePasswordActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void closeDialog() {
        if (forceReloginDialog != null && forceReloginDialog.isShowing()) {
            forceReloginDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mCountdownTimer) {
            mCountdownTimer.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the screen was opened on wake-up, Back is consumed, so the lock cannot be skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK && isFromWakeUp() == true)
            return true;
        return super.onKeyDown(keyCode, event);
    }

    /**
     * return whether is from wake up
     */
    private boolean isFromWakeUp() {
        // Returns false both when there are no extras and when the fromWakeUp key is absent,
        // because getBoolean defaults to false.
        Bundle paramBundle = getIntent().getExtras();
        if (null != paramBundle) {
            return paramBundle.getBoolean("fromWakeUp");
        } else {
            return false;
        }
    }

    private void logoutAndGoToLogin() {
        // Request code -249; only a SUCCESS reply triggers the local logout and the move to the
        // login screen.
        AnsynHttpUtilsRequest.requestByPost(this, "/logout.lahtml", callbackData, -249, null, false, true);
    }

    private void getNickName() {
        // Request code -256; the reply's data string reaches mHandler1 as what 3.
        AnsynHttpUtilsRequest.requestByGet(this, "/self/baseinfo.lahtml", callbackData, -256, null, false, true);
    }


    private String getFormattedNumber(String phone) {
        // Keeps the first three and last characters and masks positions 3 to 6. For example,
        // "12345678901" becomes "123****8901". A string shorter than 7 characters throws
        // StringIndexOutOfBoundsException, and a null one throws NullPointerException.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * 输入错误次数检查
     */
    protected LockPatternView.OnPatternListener mChooseNewLockPatternListener = new LockPatternView.OnPatternListener() {
        @Override
        public void onPatternStart() {
            // Removes any pending delayed clear so a new stroke is not wiped halfway through.
            mLockPatternView.removeCallbacks(mClearPatternRunnable);
            patternInProgress();
        }

        @Override
        public void onPatternCleared() {
            mLockPatternView.removeCallbacks(mClearPatternRunnable);
        }

        @Override
        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
        }

        @Override
        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            // A null pattern is ignored and is not counted as a failure.
            if (pattern == null) {
                return;
            }
            // 错误次数超限处理
            if (5 <= mFailedPatternAttemptsSinceLastTimeout) { // 超过失败上线
                // At the limit the pattern is not checked at all. The dialog is shown again and
                // the drawing is cleared after 2 seconds.
                forceReLogin();
                mLockPatternView.postDelayed(mClearPatternRunnable, 2000L);
                return;
            }


            // On a match the view shows the correct state, a toast appears and the screen
            // finishes.
            if (LockPatternUtils.getInstance().checkPattern(pattern)) { //正确的密码

                mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
                // After a wake-up, finishing simply uncovers the screen underneath. Otherwise
                // MainActivity is started first.
                if (!isFromWakeUp()) {
                    Intent intent = new Intent(UnlockGesturePasswordActivity.this, MainActivity.class);
                    startActivity(intent);
                }
                showToast("解锁成功");
                finish();
            } else {
                mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                // Patterns under four cells only show the too-short hint and use up no attempt.
                // Example: the first counted failure makes retry 5-1=4, the text says 4 tries
                // remain and shakes. The fifth makes retry 0, which calls forceReLogin and
                // returns.
                if (pattern.size() >= 4) {
                    mFailedPatternAttemptsSinceLastTimeout++;
                    int retry = 5 - mFailedPatternAttemptsSinceLastTimeout;
                    if (retry > 0) {
                        mHeadTextView.setText(getString(R.string.gesture_password_wrong, retry));
                        mHeadTextView.startAnimation(mShakeAnim);
                    } else if (retry <= 0) { // 超限提醒
                        forceReLogin();
                        return;
                    }
                } else {
                    mHeadTextView.setText(R.string.lockpattern_recording_incorrect_too_short);
                }

                // The delayed clear is scheduled only while under the limit. On the fifth failure
                // the early return skips it, so the wrong pattern stays visible behind the dialog.
                if (mFailedPatternAttemptsSinceLastTimeout < 5) {
                    mLockPatternView.postDelayed(mClearPatternRunnable, 2000L);
                }
            }
        }

        // Inflates the full-screen dialog, sets its title with the limit of 5, and makes its login
        // button log out through -249.
        private void forceReLogin() {
            // 超限提醒
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_gesture_force_login, null);
            forceReloginDialog = new Dialog(UnlockGesturePasswordActivity.this, 0);
            forceReloginDialog.setContentView(dialogView);
            ViewUtil.makeDialogFullScreen(forceReloginDialog);
            Button mLoginBtn = (Button) dialogView.findViewById(R.id.login);
            mLoginBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    logoutAndGoToLogin();
                }
            });
            TextView mStatus = (TextView) dialogView.findViewById(R.id.title);
            mStatus.setText(getString(R.string.gesture_password_retry_end, 5));
            forceReloginDialog.show();
        }

        private void patternInProgress() {
        }
    };
    /**
     * 清除在重试之间绘制的密码
     */
    private Runnable mClearPatternRunnable = new Runnable() {
        @Override
        public void run() {
            mLockPatternView.clearPattern();
        }
    };

    /**
     * Created as a field on the thread that builds the activity, normally the main thread, so
     * every case below can touch views safely.
     */
    private Handler mHandler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3://显示头像和昵称
                    try {
                        // msg.obj is the data string from the -256 reply. A missing nickName or
                        // headImgPath key throws JSONException, which is caught below and leaves
                        // the name unchanged.
                        JSONObject jsStr = new JSONObject(msg.obj.toString());
                        String nickName = jsStr.getString("nickName");
                        String imgPath = jsStr.getString("headImgPath");
                        // An empty image path keeps the default head image that the config
                        // supplies.
                        if (imgPath.length() != 0) {
                            mBitmapUtils.display(mCircleImageView, HomeFragment.encodeUrl(jsStr.getString("headImgPath")), config);
                        }
                        TextView mTextName = (TextView) findViewById(R.id.user_name);
                        // The literal text "null" counts as no nickname. Names longer than 5
                        // characters are cut and marked, so "abcdefgh" is shown as "abcde...".
                        if (StringUtil.isNotEmpty(nickName) && !nickName.equals("null")) {
                            if (nickName.length() > 5) {
                                nickName = nickName.substring(0, 5);
                                StringBuffer sb = new StringBuffer(nickName);
                                nickName = sb.append("...").toString();
                            }
                            mTextName.setText(getString(R.string.gesture_password_unlock_welcome, nickName));
                        } else {
                            // Without a nickname, the welcome line shows the stored phone after it
                            // is masked by getFormattedNumber.
                            mTextName.setText(getString(R.string.gesture_password_unlock_welcome, getFormattedNumber(MyConfig.getSharePreStr(JptApplication.ctx(), "commen", "phone"))));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Runs after a successful logout. It builds the login intent before the stored
                // phone is erased, so the phone extra still holds the old value.
                case 1:
                    Intent loginIntent = new Intent(UnlockGesturePasswordActivity.this, LoginActivity.class);
                    if (reLoginWithParamFlg == 1) { // 登录，同时带有参数
                        loginIntent.putExtra("phone", MyConfig.getSharePreStr(JptApplication.ctx(), "commen", "phone"));
                        reLoginWithParamFlg = 0;
                    }
                    //修改全局登录状态
                    Constant.isLogin = false;
                    // Switches off gesture locking and deletes the saved pattern, so the next
                    // login starts without a gesture.
                    GestureSettings.setUseGesture(false);
                    GestureSettings.clearGesturePassword();
                    GestureSettings.setShowGestureTrace(true);
                    //清除session
                    MyConfig.putSharePre(UnlockGesturePasswordActivity.this, "commen", "cookie", null);
                    MyConfig.putSharePre(UnlockGesturePasswordActivity.this, "commen", "phone", null);
                    // Request code 1 sends the login result to onActivityResult, which then opens
                    // MainActivity.
                    startActivityForResult(loginIntent, 1);
                    break;
                case 2:
                    // Runs once the password is accepted, so a new gesture can be drawn. The
                    // result also comes back through onActivityResult.
                    Intent createIntent = new Intent(UnlockGesturePasswordActivity.this, CreateGesturePasswordActivity.class);
                    startActivityForResult(createIntent, 1);
                    mPopupWindow.dismiss();
                    break;
                case 999:
                    // The error text "Unauthorized" means the session has expired. Stored
                    // credentials are cleared and the login screen replaces this one. Any other
                    // error is shown and closes the password popup.
                    if (msg.obj.toString().equals("Unauthorized")) {
                        //修改全局登录状态
                        Constant.isLogin = false;
                        //清除session
                        MyConfig.putSharePre(UnlockGesturePasswordActivity.this, "commen", "cookie", null);
                        MyConfig.putSharePre(UnlockGesturePasswordActivity.this, "commen", "phone", null);
                        Intent intent = new Intent(UnlockGesturePasswordActivity.this, LoginActivity.class);
                        startActivityForResult(intent, 1);
                        finish();
                    } else {
                        MyConfig.showMsg(UnlockGesturePasswordActivity.this, msg.obj.toString());
                        if (mPopupWindow != null) {
                            mPopupWindow.dismiss();
                        }
                    }
                    break;
                case 1000:
                    // Finishes the screen with no other side effect.
                    finish();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Sends each reply to mHandler1 by its request code. A SUCCESS code maps -256 to 3, -249 to 1
     * and -254 to 2. Any other code sends the server's message as 999. A reply that cannot be
     * parsed is only printed, so the UI gets no message.
     */
    private ObserverCallBack2 callbackData = new ObserverCallBack2() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo, int requestCode) {
            switch (requestCode) {
                case -256:
                    JSONObject set;
                    try {
                        set = new JSONObject(responseInfo.result);
                        // If the code key is missing, get throws JSONException, which is caught
                        // below.
                        if (set.get("code").equals("SUCCESS")) {
                            Message msg = new Message();
                            msg.what = 3;
                            msg.obj = set.getString("data");
                            mHandler1.sendMessage(msg);
                        } else {
                            Message errorMessage = new Message();
                            errorMessage.what = 999;
                            errorMessage.obj = set.get("message");
                            mHandler1.sendMessage(errorMessage);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case -249:
                    try {
                        set = new JSONObject(responseInfo.result);
                        if (set.get("code").equals("SUCCESS")) {
                            Message msg = new Message();
                            msg.what = 1;
                            mHandler1.sendMessage(msg);
                        } else {
                            Message errorMessage = new Message();
                            errorMessage.what = 999;
                            errorMessage.obj = set.get("message");
                            mHandler1.sendMessage(errorMessage);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case -254:
                    try {
                        set = new JSONObject(responseInfo.result);
                        if (set.get("code").equals("SUCCESS")) {
                            Message msg = new Message();
                            msg.what = 2;
                            mHandler1.sendMessage(msg);
                        } else {
                            Message errorMessage = new Message();
                            errorMessage.what = 999;
                            errorMessage.obj = set.get("message");
                            mHandler1.sendMessage(errorMessage);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

            }
        }

        @Override
        public void onFailure(HttpException error, String msg, int requestCode) {
            // Every transport failure, whatever the request code, is shown through case 999 using
            // the library's message text.
            Message errorMessage = new Message();
            errorMessage.what = 999;
            errorMessage.obj = msg;
            mHandler1.sendMessage(errorMessage);
        }

        @Override
        public void back(String json, int requestCode) {
        }
    };
    /**
     * Locks input for about 30 seconds. It clears and disables the pattern view, counts down in
     * the header, then on finish enables the view again and resets the failure count.
     */
    Runnable attemptLockout = new Runnable() {
        @Override
        public void run() {
            mLockPatternView.clearPattern();
            mLockPatternView.setEnabled(false);
            // 30001 ms ticking every 1000 ms. The extra millisecond makes the first tick divide to
            // 30 full seconds.
            mCountdownTimer = new CountDownTimer(30001, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The first tick gives 30001/1000 - 1 = 29 seconds shown. Once under 2000 ms
                    // left, 1 - 1 = 0, so the text asks the user to draw again.
                    int secondsRemaining = (int) (millisUntilFinished / 1000) - 1;
                    if (secondsRemaining > 0) {
                        mHeadTextView.setText(secondsRemaining + " 秒后重试");
                    } else {
                        mHeadTextView.setText("请绘制手势密码");
                        mHeadTextView.setTextColor(Color.WHITE);
                    }
                }
                @Override
                public void onFinish() {
                    mLockPatternView.setEnabled(true);
                    mFailedPatternAttemptsSinceLastTimeout = 0;
                }
            }.start();
        }
    };




}
