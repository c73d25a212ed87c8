/*
 * Checks the invite screen: its code, friend count, share text and QR picture, then the friends
 * list with the awards each friend brought, and what the share button hands to OnekeyShare for SMS
 * and Weibo. Friends are added straight into backend state, with the user's phone as their
 * recommender. OnekeyShare keeps each share in SHARED, and the platform set in pickedPlatform is
 * the one that share goes to, so noShares empties both before each test.
 */
package com.fentelor.lc.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.ListView;

import com.fentelor.lc.R;
import com.fentelor.lc.activity.UserInfo_Detail_Activity;
import com.fentelor.lc.activity.UserInfo_InviteFrients_Activity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.util.List;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import stubserver.State;

/** Job 23: invite friends (UserInfo_Invite_Friends_Fragment and the screens it opens). */
public class InviteFriendsTest extends RewardTest {

    /**
     * The text and register link that the screen shares; the link ends with the recommender code,
     * which these tests expect to be the user's phone.
     */
    private static final String CONTENT = "我在用理财，注册就送金豆，一起来赚收益吧！";
    private static final String LINK = "https://m.finance-app.example/pageslc/regist.html?recommender=";

    @Before
    public void noShares() {
        OnekeyShare.SHARED.clear();
        OnekeyShare.pickedPlatform = null;
    }

    /**
     * Opens the invite page of the account detail screen and returns only once it shows the given
     * code.
     */
    private static Activity inviteScreen(String code) {
        Activity screen = start(UserInfo_Detail_Activity.class, detail(UserInfo_Detail_Activity.USERINFO_INVITE_FRIENDS));
        waitUntil("the invite code", () -> text(screen, R.id.id_invited_code).equals(code));
        return screen;
    }

    @Test
    public void aFriendWhoRegisteredWithMyCodeShowsWithTheAwardsTheyBrought() throws Exception {
        State.User me = loggedIn("13900000021", "pass1234");
        State.User friend;
        // The friend is created and linked together under the state's lock, so the backend never
        // sees the friend without a recommender.
        synchronized (backend.state) {
            friend = backend.state.addUser("13900000022", "pass5678");
            friend.recommender = me.phone;
        }
        Activity screen = inviteScreen(me.phone);
        waitUntil("the friend count", () -> text(screen, R.id.friends_amount).equals("1"));
        assertEquals(CONTENT, text(screen, R.id.id_introduce));
        // The QR picture scans as the register link with my code.
        Bitmap qr = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.id_QR_code)).getBackground()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        assertEquals(LINK + me.phone, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());
        // Registering the friend has already earned the user 20 beans.
        assertEquals(20, me.beans);

        screen.findViewById(R.id.left_click).performClick();
        UserInfo_InviteFrients_Activity friends = follow(screen, UserInfo_InviteFrients_Activity.class);
        // The friend's phone shows only its first three and last four digits.
        waitUntil("the friend", () -> texts(content(friends)).contains("139****0022"));
        assertTrue(texts(content(friends)).contains(friend.registTime));

        // The friend's first investment brings the second award; the friend's row shows both.
        friend.hasInvested = true;
        ListView rows = ((PullToRefreshListView) friends.findViewById(R.id.message_list)).getRefreshableView();
        // The friend is clicked at child and position 1, one past the list's header; hasInvested,
        // set just before, adds the friend's first-investment award.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        waitUntil("the friend's awards", () -> texts(content(friends)).contains("好友首次投资"));
        List<String> shown = texts(content(friends));
        assertTrue(shown.toString(), shown.containsAll(List.of("好友注册", "20金豆", "50金豆")));
        // Both awards together: 20 + 50 = 70 beans.
        assertEquals(70, me.beans);

        Activity gifts = start(UserInfo_Detail_Activity.class, detail(UserInfo_Detail_Activity.USERINFO_REWARD_RECORD));
        waitUntil("the gifts", () -> texts(content(gifts)).contains("50金豆"));
        assertTrue(texts(content(gifts)).containsAll(List.of("邀请好友 共享收益", "20金豆", "已发放")));
    }

    @Test
    public void theShareButtonHandsSmsAndWeiboTheLinkInTheirText() {
        State.User me = loggedIn("13900000023", "pass1234");
        Activity screen = inviteScreen(me.phone);

        // The SMS share carries the content and link joined with nothing between them, and no
        // image.
        OnekeyShare.pickedPlatform = ShortMessage.NAME;
        screen.findViewById(R.id.invite_button).performClick();
        OnekeyShare.Shared sms = OnekeyShare.SHARED.get(OnekeyShare.SHARED.size() - 1);
        assertEquals(ShortMessage.NAME, sms.platform);
        assertEquals("邀请好友 共享收益", sms.title);
        assertEquals(CONTENT + LINK + me.phone, sms.text);
        assertNull(sms.imagePath);

        // The Weibo share has the same text and no url; its picture is written to external storage
        // under jplicai/share.png.
        OnekeyShare.pickedPlatform = SinaWeibo.NAME;
        screen.findViewById(R.id.invite_button).performClick();
        OnekeyShare.Shared weibo = OnekeyShare.SHARED.get(OnekeyShare.SHARED.size() - 1);
        assertEquals(SinaWeibo.NAME, weibo.platform);
        assertEquals(CONTENT + LINK + me.phone, weibo.text);
        assertNull(weibo.url);
        File picture = new File(Environment.getExternalStorageDirectory(), "jplicai/share.png");
        assertEquals(picture.getPath(), weibo.imagePath);
        assertTrue(picture.exists());
    }
}
