/*
 * Starts the app in Robolectric the way a launcher tap would, then reports what the home tab
 * shows. It asks the package manager for the MAIN/LAUNCHER intent, starts that activity and
 * advances 3 s. It then follows the guide if the splash asked for it, and otherwise goes straight
 * to MainActivity. Once the seeded products appear it waits 1.5 s of real time, prints every text
 * of the home tab to standard error, and draws the content view into a PNG. Native graphics mode
 * makes that drawing produce real pixels.
 */
package com.fentelor.lc.start;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fentelor.lc.R;
import com.fentelor.lc.activity.GuideActivity;
import com.fentelor.lc.home.MainActivity;
import com.fentelor.lc.testing.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;

/**
 * The README's start command, not a test (surefire's default includes skip the name): the backend
 * up on loopback, the manifest's launcher activity started as Android does, its 3 s passed (the
 * first launch passes the guide), then the texts of MainActivity's home tab printed and a
 * screenshot written to target/start-home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("the manifest names no MAIN/LAUNCHER activity", launch);
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // Writes to the error descriptor, UTF-8 encoded and flushed on each line, so the Chinese
        // texts print readably and show at once.
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.err), true, "UTF-8");
        out.println("backend: " + backend.url());
        out.println("launcher: " + launcher.getSimpleName());
        Activity splash = start(launcher, launch);
        advance(3000);
        // peek, unlike get, leaves the intent in place instead of removing it.
        Intent next = org.robolectric.Shadows.shadowOf(splash).peekNextStartedActivity();
        Activity main;
        // A null intent, or one aimed elsewhere, means the first-start mark was already written,
        // so the splash went to main.
        if (next != null && next.getComponent().getClassName().equals(GuideActivity.class.getName())) {
            GuideActivity guide = follow(splash, GuideActivity.class);
            ViewPager pages = guide.findViewById(R.id.guidePages);
            out.println("first launch: the guide's " + pages.getAdapter().getCount() + " pages, then 进入");
            pages.setCurrentItem(pages.getAdapter().getCount() - 1);
            // The 500 ms lets the page change settle before 进入 is tapped.
            advance(500);
            guide.findViewById(R.id.id_enter_layout).performClick();
            main = follow(guide, MainActivity.class);
        } else {
            main = follow(splash, MainActivity.class);
        }
        MainActivity home = (MainActivity) main;
        waitUntil("the home tab's products", () -> withText(content(home), "汇盈4期") != null);
        // Measured with System.currentTimeMillis and not on the clock the test advances, so 1.5 s
        // of real time pass.
        long loaded = System.currentTimeMillis() + 1500;
        waitUntil("the images", () -> System.currentTimeMillis() > loaded);
        out.println(home.getClass().getSimpleName() + ", home tab:");
        for (String text : texts(content(home))) {
            out.println("  " + text.replace("\n", " / "));
        }
        View root = content(home);
        // The bitmap takes the laid-out size of the content view; a zero width or height would
        // make createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        advance(1100); // the progress bars' animation, started by the first drawing
        // Drawing again into the same bitmap after the clock advance makes the saved image show
        // the animation's later state.
        root.draw(new Canvas(shot));
        File file = new File("target/start-home.png");
        try (FileOutputStream png = new FileOutputStream(file)) {
            // The quality of 100 has no effect for PNG, which is lossless.
            shot.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        out.println("screenshot: " + file.getAbsolutePath());
    }
}
