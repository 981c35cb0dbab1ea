/*
 * Runs the whole app under Robolectric as a walk-through. It starts the stub API server, creates
 * SplashActivity and waits until the application has a nonzero client id. It then builds
 * MainActivity from the intent the splash started and visits every pager page and both drawers.
 * Each stop first waits through StartTest.runUntil, then calls show, which prints the visible
 * texts and writes a PNG of the whole window. At the end it prints the distinct method-and-path
 * pairs the server logged.
 */
package com.braritro.market;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.braritro.market.stub.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (mvn -Pstart test): brings up the API replacement, launches the app from
 * SplashActivity, lets it go on to MainActivity, prints what each screen shows and saves a
 * picture of it under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h820dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.start();
        System.out.println("API replacement at " + server.url());

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash is captured only once the client id is set, so its texts and picture follow
        // the start-up call rather than an empty first frame.
        StartTest.runUntil(() -> com.braritro.market.app.AppHelper.getApplication().getClientId() != 0);
        show("1-splash", splash);
        // Moving the main looper three seconds ahead lets the splash's timed hand-off run, and the
        // MainActivity build below reads the intent that hand-off started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        StartTest.runUntil(() -> StartTest.texts(main.getWindow().getDecorView()).contains("Quick Notes"));
        show("2-main-home", main);
        // Page 0 was already captured as the home screen, so the loop starts at 1. Each page is
        // awaited until its fragment shows more than six texts, a rough sign that its list has
        // loaded.
        for (int page = 1; page < main.getPagerAdapter().getCount(); page++) {
            main.getViewPager().setCurrentItem(page, false);
            StartTest.runUntil(() -> StartTest.texts(main.getCurrentFragment().getView()).size() > 6);
            show("3-main-page" + page + "-" + main.getPagerAdapter().getPageTitle(page), main);
        }
        // The pager goes back to the first page so that both drawer pictures are taken over the
        // home page.
        main.getViewPager().setCurrentItem(0, false);
        DrawerLayout drawer = main.findViewById(R.id.main_drawer);
        drawer.openDrawer(Gravity.LEFT, false);
        // The condition is never true, so this call only lets queued work run before the capture.
        // How long it runs is up to StartTest.runUntil.
        StartTest.runUntil(() -> false);
        show("4-main-left-drawer", main);
        // The left drawer is closed first so that only the right one appears in the next picture.
        drawer.closeDrawer(Gravity.LEFT, false);
        drawer.openDrawer(Gravity.RIGHT, false);
        StartTest.runUntil(() -> false);
        show("5-main-right-drawer", main);
        // distinct drops repeated calls, so each method and path is printed once, in the order
        // first seen.
        System.out.println("Calls the server got: " + server.log.stream().map(r -> r.method + " " + r.path).distinct().toList());
    }

    /** Prints the screen's title and texts and saves its picture. */
    private static void show(String name, Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ", title \"" + activity.getTitle() + "\")");
        // On the main screen, the current page only (the pager keeps the others alive too).
        View shown = activity instanceof MainActivity && !name.contains("drawer")
                ? ((MainActivity) activity).getCurrentFragment().getView() : decor;
        // On the main screen the printed texts come from the current page only, while the picture
        // below is always of the whole window.
        for (String text : StartTest.texts(shown)) System.out.println("   " + text.replace('\n', ' '));
        // The bitmap takes the decor view's laid-out size, which the @Config qualifiers fix for
        // every run.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // mkdirs creates target/screens on first use. Its result is ignored, so a folder that
        // can't be made shows up as a failure of FileOutputStream.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so Android ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + file.getPath());
    }
}
