/*
 * Drives the account screens end to end against the stub backend: nickname and email edits, the
 * two-step login phone change, its refusals on wrong codes or a taken number, the head image
 * pick-crop-upload path, and the separate safe-centre phone. Each test logs a user in, opens a
 * screen, follows the activities it starts with follow(), and types into fields directly. It waits
 * with waitUntil for the server round trip, then checks both the UI text and the backend's
 * State.User fields. Captchas and SMS codes are read back from the backend, so a test can type the
 * right value or pick a value that is sure to be wrong.
 */
package com.fentelor.lc.myaccount;

import static com.fentelor.lc.myaccount.Accounts.captcha;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;

import java.io.File;

import com.fentelor.lc.R;
import com.fentelor.lc.activity.ModifyPhoneAcitivity;
import com.fentelor.lc.activity.SafeCenterActivity;
import com.fentelor.lc.activity.SetEMailActivity;
import com.fentelor.lc.activity.UserBaseInfoActivity;
import com.fentelor.lc.activity.UserInfo_Detail_Activity;
import com.fentelor.lc.activity.UserInfo_UserCount_Detail_Activity;
import com.fentelor.lc.fragment.LoginFragment;
import com.fentelor.lc.testing.AppTest;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.RewardApi;
import stubserver.State;

/** Job 18: profile (nickname, email, head image) and security (the login phone). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileSecurityTest extends AppTest {

    /** The account screen as the my-account tab opens it (item 我的账户). */
    private static UserInfo_Detail_Activity account() {
        // The FragmentKey extra selects the account-summary page of this activity, the same one
        // the my-account tab shows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfo_Detail_Activity.class);
        intent.putExtra("FragmentKey", UserInfo_Detail_Activity.USERINFO_USERCOUNT);
        UserInfo_Detail_Activity account = start(UserInfo_Detail_Activity.class, intent);
        // The screen fills in after its request returns, so the caller gets it only once the
        // opened-account text is present.
        waitUntil("account", () -> withText(content(account), "已开户") != null);
        return account;
    }

    /**
     * Sets the text directly, with no key events, so any filtering the screen does happens when it
     * reads the field.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void nicknameEmailAndLoginPhoneChange() {
        State.User user = loggedIn("13800000001", "abc123");
        // The account and safe-centre paths used below are taken as a certified user, so the flag
        // is set before the screens load it.
        user.certified = true;
        UserInfo_Detail_Activity account = account();
        account.findViewById(R.id.id_user_center_layout).performClick();
        UserBaseInfoActivity base = follow(account, UserBaseInfoActivity.class);
        // The masked phone, with the middle four digits hidden, shows that the base info has
        // loaded for this user.
        waitUntil("base info", () -> withText(content(base), "138****0001") != null);

        base.findViewById(R.id.id_user_nickname_layout).performClick();
        UserInfo_UserCount_Detail_Activity nickname = follow(base, UserInfo_UserCount_Detail_Activity.class);
        // The typed value holds a space and the check below expects it gone, so this asserts the
        // space is stripped before the nickname is saved.
        type(nickname, R.id.nickname_edit, "小 明");
        nickname.findViewById(R.id.save_nickname_btn).performClick();
        waitUntil("nickname saved", nickname::isFinishing);
        assertEquals("小明", user.nickname);
        // base stays paused behind the finished editor, so it is resumed by hand; the wait below
        // relies on the resume reloading the profile.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(base);
        waitUntil("nickname shown", () -> withText(content(base), "小明") != null);

        base.findViewById(R.id.id_user_mailbox_layout).performClick();
        SetEMailActivity mail = follow(base, SetEMailActivity.class);
        // Opening the email screen makes the backend issue a captcha for this user; the test waits
        // for it and types it back as the correct code.
        waitUntil("captcha", () -> captcha(backend, user) != null);
        type(mail, R.id.username, "xiaoming@example.com");
        type(mail, R.id.request_code, captcha(backend, user));
        mail.findViewById(R.id.button1).performClick();
        // The confirmation dialog carries the address on a second line; both the dialog and that
        // exact text must exist before the backend's email is checked.
        waitUntil("mail sent", () -> ShadowDialog.getLatestDialog() != null
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                        "认证邮件已成功发送至\nxiaoming@example.com,请激活!") != null);
        assertEquals("xiaoming@example.com", user.email);

        // The account screen from earlier is still alive under base, so the safe centre is reached
        // from it without restarting.
        account.findViewById(R.id.user_safe_center).performClick();
        SafeCenterActivity safe = follow(account, SafeCenterActivity.class);
        safe.findViewById(R.id.id_change_user_phone_layout).performClick();
        ModifyPhoneAcitivity modify = follow(safe, ModifyPhoneAcitivity.class);
        // Each page of the phone change issues its own captcha, and the first SMS request needs
        // it.
        waitUntil("captcha", () -> captcha(backend, user) != null);
        String code = captcha(backend, user);
        type(modify, R.id.request_code, code);
        modify.findViewById(R.id.smsauth_Btn).performClick();
        // The first step sends its SMS code to the current phone; the backend's SMS log is read to
        // get it.
        waitUntil("old phone's code", () -> backend.sms.lastCode("13800000001") != null);
        type(modify, R.id.id_vertify_code, backend.sms.lastCode("13800000001"));
        modify.findViewById(R.id.id_next_btn).performClick();
        // The second step replaces the page inside the same activity, so its new-phone field shows
        // up in modify's hierarchy rather than in a new screen.
        waitUntil("new phone step", () -> modify.findViewById(R.id.id_new_phone_tv) != null);

        waitUntil("the new page's captcha", () -> captcha(backend, user) != null);
        type(modify, R.id.id_new_phone_tv, "13900000002");
        // The same request_code id is reused on the second page, so this writes the new page's
        // captcha, not the first one.
        type(modify, R.id.request_code, captcha(backend, user));
        modify.findViewById(R.id.smsauth_Btn).performClick();
        waitUntil("new phone's code", () -> backend.sms.lastCode("13900000002") != null);
        type(modify, R.id.id_vertify_code, backend.sms.lastCode("13900000002"));
        modify.findViewById(R.id.id_confirm_btn).performClick();
        waitUntil("changed", () -> withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "您的新手机号码修改成功，请使用新手机号码登录") != null);
        assertEquals("13900000002", user.phone);
        // The change moves the user to the new number, and the old phone no longer maps to any
        // user.
        assertNull(backend.state.users.get("13800000001"));

        // Dismissing the success dialog logs the user out and puts the login fragment into
        // modify's container.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "我知道了").performClick();
        waitUntil("login page", () -> modify.getSupportFragmentManager()
                .findFragmentById(R.id.container) instanceof LoginFragment);
    }

    @Test
    public void wrongCodesLeaveThePhone() {
        State.User user = loggedIn("13800000003", "abc123");
        // A second user is created so that this number is already registered when the last step
        // tries it.
        loggedIn("13900000004", "abc123");
        // Logging the first phone in again makes it the current user after the second login; a
        // local final copy follows because the lambdas below need one.
        user = loggedIn("13800000003", "abc123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyPhoneAcitivity.class);
        intent.putExtra("cur_phone", user.phone);
        ModifyPhoneAcitivity modify = start(ModifyPhoneAcitivity.class, intent);
        State.User me = user;
        waitUntil("captcha", () -> captcha(backend, me) != null);
        String code = captcha(backend, user);

        // The typed captcha always differs from the real one: if the code is 0000 the test types
        // 1111, otherwise 0000.
        type(modify, R.id.request_code, "0000".equals(code) ? "1111" : "0000");
        modify.findViewById(R.id.smsauth_Btn).performClick();
        // A refused captcha is replaced, so the wait checks for a new value; no SMS may go to the
        // old phone.
        waitUntil("new captcha", () -> captcha(backend, me) != null && !code.equals(captcha(backend, me)));
        assertNull(backend.sms.lastCode("13800000003"));

        String code2 = captcha(backend, user);
        type(modify, R.id.request_code, code2);
        modify.findViewById(R.id.smsauth_Btn).performClick();
        waitUntil("code sent", () -> backend.sms.lastCode("13800000003") != null
                && "已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The same trick with the SMS code: 000000 is typed unless that is the real code, in which
        // case 111111 is.
        type(modify, R.id.id_vertify_code, "000000".equals(backend.sms.lastCode("13800000003")) ? "111111" : "000000");
        modify.findViewById(R.id.id_next_btn).performClick();
        waitUntil("refused", () -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong SMS code keeps the first page, so the new-phone field never appears.
        assertNull(modify.findViewById(R.id.id_new_phone_tv));

        // The SMS refusal also renews the captcha; both the new captcha and the still-valid SMS
        // code are then typed.
        waitUntil("captcha again", () -> captcha(backend, me) != null && !code2.equals(captcha(backend, me)));
        type(modify, R.id.request_code, captcha(backend, user));
        type(modify, R.id.id_vertify_code, backend.sms.lastCode("13800000003"));
        modify.findViewById(R.id.id_next_btn).performClick();
        waitUntil("new phone step", () -> modify.findViewById(R.id.id_new_phone_tv) != null);
        waitUntil("the new page's captcha", () -> captcha(backend, me) != null);
        type(modify, R.id.id_new_phone_tv, "13900000004");
        type(modify, R.id.request_code, captcha(backend, user));
        modify.findViewById(R.id.smsauth_Btn).performClick();
        // The backend refuses a number that is already registered before any SMS goes out, and the
        // user's phone stays as it was.
        waitUntil("taken", () -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(backend.sms.lastCode("13900000004"));
        assertEquals("13800000003", user.phone);
    }

    @Test
    public void headImageIsCroppedAndUploaded() {
        State.User user = loggedIn("13800000005", "abc123");
        // One delivery address is added so the base screen shows a count of one.
        user.rewards.addresses.add(new RewardApi.Address());
        // One crop activity is registered for the crop intent, so the app can start it directly
        // without a chooser.
        Intent cropAction = new Intent("com.android.camera.action.CROP");
        cropAction.setType("image/*");
        ResolveInfo cropApp = new ResolveInfo();
        cropApp.activityInfo = new ActivityInfo();
        cropApp.activityInfo.packageName = "com.example.gallery";
        cropApp.activityInfo.name = "com.example.gallery.CropActivity";
        cropApp.activityInfo.applicationInfo = new ApplicationInfo();
        cropApp.activityInfo.applicationInfo.packageName = "com.example.gallery";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(cropAction, cropApp);

        UserBaseInfoActivity base = start(UserBaseInfoActivity.class);
        waitUntil("base info", () -> withText(content(base), "138****0005") != null);
        assertNotNull(withText(content(base), "1条"));   // the delivery addresses
        base.findViewById(R.id.id_user_head_layout).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.id_select_from_photos).performClick();
        // Choosing from photos starts a pick request for a result, which the test answers with a
        // file Uri in the cache directory.
        ShadowActivity.IntentForResult pick = shadowOf(base).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(base).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(base.getCacheDir(), "photo.jpg"))));

        // The picked photo leads straight to a crop request addressed to the single registered
        // crop app.
        ShadowActivity.IntentForResult crop = shadowOf(base).getNextStartedActivityForResult();
        assertEquals("com.example.gallery.CropActivity", crop.intent.getComponent().getClassName());
        // A 177 by 177 bitmap of one colour stands for the crop result; the pixel at 88,88 is the
        // centre, since 177 / 2 = 88.
        Bitmap cropped = Bitmap.createBitmap(177, 177, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.rgb(30, 144, 255));
        shadowOf(base).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        waitUntil("uploaded", () -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));

        assertNotNull(user.headImage);
        // The uploaded bytes must decode back to the same size and colour, so the image reaches
        // the backend without being resized or recoloured.
        Bitmap stored = BitmapFactory.decodeByteArray(user.headImage, 0, user.headImage.length);
        assertEquals(177, stored.getWidth());
        assertEquals(Color.rgb(30, 144, 255), stored.getPixel(88, 88));
        // The stored path has to start with the backend's own URL followed by the head image page.
        assertTrue(user.headImgPath.startsWith(backend.url() + "/self/headImg.lahtml"));
    }

    /** Two crop apps: the chooser is cancelled, and the photo picked from the gallery stays. */
    @Test
    public void aCancelledCropChooserKeepsThePickedPhoto() throws Exception {
        loggedIn("13800000008", "abc123");
        // Two crop apps are registered this time, so the crop step shows a chooser dialog rather
        // than starting one app.
        Intent cropAction = new Intent("com.android.camera.action.CROP");
        cropAction.setType("image/*");
        for (String app : new String[] {"com.example.gallery", "com.example.photos"}) {
            ResolveInfo crop = new ResolveInfo();
            crop.activityInfo = new ActivityInfo();
            crop.activityInfo.packageName = app;
            crop.activityInfo.name = app + ".CropActivity";
            crop.activityInfo.applicationInfo = new ApplicationInfo();
            crop.activityInfo.applicationInfo.packageName = app;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(cropAction, crop);
        }
        UserBaseInfoActivity base = start(UserBaseInfoActivity.class);
        base.findViewById(R.id.id_user_head_layout).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.id_select_from_photos).performClick();
        File photo = new File(base.getCacheDir(), "holiday.jpg");
        // The picked file must really exist so that the checks after the cancel can tell whether
        // it was removed.
        assertTrue(photo.createNewFile());
        shadowOf(base).receiveResult(shadowOf(base).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue("the crop app chooser", chooser.isShowing());
        chooser.cancel();
        // advance(0) runs the tasks the cancel has queued, so any cleanup would already have run
        // before the file and content-resolver checks.
        advance(0);
        assertTrue("the picked photo is kept", photo.exists());
        assertTrue(shadowOf(base.getContentResolver()).getDeletedUris().isEmpty());
    }

    @Test
    public void safeCentreChangesTheAccountPhone() {
        State.User user = loggedIn("13800000006", "abc123");
        user.certified = true;
        UserInfo_Detail_Activity account = account();
        account.findViewById(R.id.user_safe_center).performClick();
        SafeCenterActivity safe = follow(account, SafeCenterActivity.class);
        // This entry changes the certification phone, not the login phone; the page shows the
        // masked current number first.
        safe.findViewById(R.id.id_change_user_elec_layout).performClick();
        UserInfo_UserCount_Detail_Activity change = follow(safe, UserInfo_UserCount_Detail_Activity.class);
        assertNotNull(withText(content(change), "138****0006"));
        type(change, R.id.username, "13900000007");
        change.findViewById(R.id.smsauth_Btn).performClick();
        waitUntil("the code", () -> backend.sms.lastCode("13900000007") != null
                && "已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(change, R.id.auth_code, backend.sms.lastCode("13900000007"));
        change.findViewById(R.id.confirm).performClick();
        waitUntil("changed", change::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13900000007", user.certificationPhone);
        // The login phone is unchanged; only certificationPhone takes the new number.
        assertEquals("13800000006", user.phone);
    }
}
