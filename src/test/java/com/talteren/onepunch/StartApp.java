/*
 * Native graphics and a 480x800 dp screen give the window a real size and real pixels, so the text
 * walk and the saved image show what a display would. The guide is passed only when it is shown,
 * and 50 steps give the first page five seconds of looper time plus real time to load. collectText
 * walks the visible tree depth-first, taking TextView text directly and the strings other leaf
 * views draw themselves.
 */
package com.talteren.onepunch;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talteren.onepunch.server.ShopServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): runs the app in its host. It starts the local shop server, points
 * the app at it, lets Robolectric boot the application from the manifest, starts the launcher
 * activity, goes through the first-run guide as a user would, lets the first screen load, prints
 * the screen's visible text and saves target/screen.png. The normal test run skips this class.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        ShopServer server = TestSupport.startServer();
        MainActivity activity = MainScreen.start(MainScreen.launcherIntent()).get();
        // The guide only exists on a first start.
        if (activity.guideContainer != null) {
            MainScreen.throughGuide(activity);
        }
        // the first page loads from the local server
        MainScreen.run(activity, 50);
        View root = activity.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        collectText(root, text);
        System.out.println("== screen text of " + activity.getClass().getSimpleName() + " ==");
        System.out.println(text);
        // createBitmap rejects zero sizes, so the root must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory; FileOutputStream throws if target does not exist.
        File png = new File("target/screen.png");
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("== saved " + png.getAbsolutePath() + " ==");
        server.stop();
    }

    /**
     * An invisible view skips its whole subtree. Blank strings are dropped, and the rest are
     * trimmed, one per line.
     */
    private static void collectText(View view, final StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            if (t != null && t.toString().trim().length() > 0) {
                text.append(t.toString().trim()).append('\n');
            }
        } else if (!(view instanceof ViewGroup) && view.getWidth() > 0 && view.getHeight() > 0) {
            // text that a view draws itself (the tab titles and badges)
            view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
                @Override
                public void drawText(String t, float x, float y, Paint paint) {
                    if (t.trim().length() > 0) {
                        text.append(t.trim()).append('\n');
                    }
                }
            });
        }
        // Children follow in child order, after the group itself.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), text);
            }
        }
    }
}
