/*
 * Drives the feedback screen and its fragment form, then checks what the backend recorded. Each
 * test first reads the backend's feedback count through kept() and then acts on the screen. On
 * success it expects the count to be one higher, and reads the new entry at the old count as its
 * index. Reads of backend.state are always made while holding its lock. takePhoto chains the
 * feedback screen, the picture picker and a camera result, so a slot gets a bitmap with no real
 * camera.
 */
package com.fentelor.lc.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.fentelor.lc.R;
import com.fentelor.lc.activity.FeedBackActivity;
import com.fentelor.lc.activity.ImageSwitcherActivity;
import com.fentelor.lc.activity.SelectPicPopupWindow;
import com.fentelor.lc.application.JptApplication;
import com.fentelor.lc.fragment.FeedBack_Fragment;
import com.fentelor.lc.home.MainActivity;
import com.fentelor.lc.util.MyConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;

/** Job 32: an opinion with two photos sent from the more tab; the server keeps and counts it. */
public class FeedbackTest extends InfoSteps {

    @Test
    public void anOpinionWithTwoPhotosIsKept() {
        // Counted before anything is sent, so afterwards the new entry sits at index kept,
        // whatever entries earlier tests left behind.
        int kept = kept();
        loggedIn("13800000061", "pass6161");
        // The phone goes into the shared preferences before the screen opens, and the contact
        // field is then expected to show it.
        MyConfig.putSharePre(JptApplication.ctx(), "commen", "phone", "13800000061");
        MainActivity main = moreTab();
        FeedBackActivity feedback = open(main, R.id.feed_back, FeedBackActivity.class);
        assertEquals("13800000061", text(feedback, R.id.phoneNo_or_email));
        assertFalse("nothing typed: nothing to send", feedback.findViewById(R.id.feedbackBtn).isEnabled());
        ((TextView) feedback.findViewById(R.id.feedback_msg)).setText("希望增加指纹登录");
        // The counter shows the typed length over the limit. The message is 8 characters, so it
        // reads 8/300.
        assertEquals("8/300", text(feedback, R.id.inputCount));

        // Each filled slot shows its own close button. Here the first slot shows close and the
        // second shows close2.
        takePhoto(feedback, R.id.img1);
        assertTrue(feedback.findViewById(R.id.close).isShown());
        takePhoto(feedback, R.id.img2);
        assertTrue(feedback.findViewById(R.id.close2).isShown());

        // Tapping a filled slot opens the viewer over both photos. Started from the first slot, it
        // shows page 1 of 2.
        tap(feedback.findViewById(R.id.img1));
        ImageSwitcherActivity pictures = follow(feedback, ImageSwitcherActivity.class);
        assertEquals("1/2", text(pictures, R.id.state));
        assertEquals(2, ((ViewPager) pictures.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertNotNull(pictures.imgView1.getDrawable());
        // Started from the second slot, the viewer opens at pager index 1, which the state label
        // shows as 2/2.
        tap(feedback.findViewById(R.id.img2));
        pictures = follow(feedback, ImageSwitcherActivity.class);
        assertEquals("the second photo first", "2/2", text(pictures, R.id.state));
        assertEquals(1, ((ViewPager) pictures.findViewById(R.id.viewPager)).getCurrentItem());

        // Success finishes the screen, so the toast and the backend count are checked only after
        // isFinishing turns true.
        tap(feedback.findViewById(R.id.feedbackBtn));
        waitUntil("sent", feedback::isFinishing);
        assertEquals("提交成功", lastToast());
        assertEquals(kept + 1, kept());
        // Holds the state's lock so the list is not read while the backend writes to it.
        synchronized (backend.state) {
            State.Feedback last = backend.state.feedback.get(kept);
            assertEquals("希望增加指纹登录", last.content);
            // Both values equal the number: person comes from the prefilled contact field and
            // phone from the stored preference.
            assertEquals("13800000061", last.person);
            assertEquals("13800000061", last.phone);
            assertEquals(2, last.images.size());
        }
    }

    /**
     * Only empty text keeps the button off; blank text goes out and the server refuses it, so the
     * screen stays. Leaving with text asks first. Text without photos goes out on the picture-less
     * path.
     */
    @Test
    public void blankTextIsRefusedAndTextWithoutPhotosIsKept() {
        int kept = kept();
        FeedBackActivity feedback = start(FeedBackActivity.class);
        TextView message = feedback.findViewById(R.id.feedback_msg);
        // The text is typed and then cleared, so the button is checked after a change back to
        // empty, not only as the screen first shows.
        message.setText("a");
        message.setText("");
        assertFalse(feedback.findViewById(R.id.feedbackBtn).isEnabled());

        // Three spaces are not empty, so the button is enabled and the request goes out.
        message.setText("   ");
        tap(feedback.findViewById(R.id.feedbackBtn));
        // The sending dialog is held so the wait can end when it closes, because a refused answer
        // leaves the screen open.
        Dialog sending = ShadowDialog.getLatestDialog();
        waitUntil("the answer", () -> !sending.isShowing());
        assertFalse(feedback.isFinishing());
        assertEquals(kept, kept());

        message.setText("页面加载有点慢");
        // Pressing back with text in the field asks first. Answering 否 closes the dialog and keeps
        // both the screen and the text.
        tap(feedback.findViewById(R.id.back));
        Dialog giveUp = ShadowDialog.getLatestDialog();
        assertNotNull(withText(giveUp.getWindow().getDecorView(), "确定放弃本次反馈吗？"));
        tap(withText(giveUp.getWindow().getDecorView(), "否"));
        assertFalse(giveUp.isShowing());
        assertFalse(feedback.isFinishing());
        ((TextView) feedback.findViewById(R.id.phoneNo_or_email)).setText("user@example.com");
        tap(feedback.findViewById(R.id.feedbackBtn));
        waitUntil("sent", feedback::isFinishing);
        assertEquals(kept + 1, kept());
        synchronized (backend.state) {
            State.Feedback last = backend.state.feedback.get(kept);
            assertEquals("页面加载有点慢", last.content);
            assertEquals("user@example.com", last.person);
            assertNull(last.phone);
            assertTrue(last.images.isEmpty());
        }
    }

    /** The feedback page as a fragment (no screen of the app holds it): text only, on the picture path. */
    @Test
    public void theFeedbackFragmentSendsItsText() {
        int kept = kept();
        // The fragment goes into a bare FragmentActivity's content. commitNow attaches it at once,
        // so its views can be found on the next line.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FeedBack_Fragment()).commitNow();
        assertFalse(host.findViewById(R.id.feedbackBtn).isEnabled());
        ((TextView) host.findViewById(R.id.feedback_msg)).setText("希望增加夜间模式");
        tap(host.findViewById(R.id.feedbackBtn));
        // Success finishes the host activity, so host.isFinishing signals that the answer arrived.
        waitUntil("sent", host::isFinishing);
        assertEquals(kept + 1, kept());
        synchronized (backend.state) {
            assertEquals("希望增加夜间模式", backend.state.feedback.get(kept).content);
        }
    }

    /** Picks a photo for a slot: the picker, the camera's picture, the picker's answer. */
    private static void takePhoto(FeedBackActivity feedback, int slot) {
        // The slot asks the picker screen for a result. That request is caught, and the picker is
        // started with the same intent.
        tap(feedback.findViewById(slot));
        ShadowActivity.IntentForResult pick = shadowOf(feedback).getNextStartedActivityForResult();
        SelectPicPopupWindow picker = start(SelectPicPopupWindow.class, pick.intent);
        tap(picker.findViewById(R.id.btn_take_photo));
        ShadowActivity.IntentForResult camera = shadowOf(picker).getNextStartedActivityForResult();
        // The take-photo button must start the camera action. Its result is then fed back with a
        // 320×240 bitmap under the data extra.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        shadowOf(picker).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888)));
        // The picker finishes once it has the camera's picture. Its result code and intent are
        // handed back to the feedback screen as the answer to the first request.
        assertTrue(picker.isFinishing());
        shadowOf(feedback).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * The number of feedback entries the backend holds right now, read while holding the state's
     * lock.
     */
    private static int kept() {
        synchronized (backend.state) {
            return backend.state.feedback.size();
        }
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
