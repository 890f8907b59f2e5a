/*
 * Helpers that drive MainActivity as a launcher, a display and a user would. startedBefore writes
 * the start count and version to the "config" prefs, so it must run before start. start builds the
 * activity through setup and then steps the looper until the launch layer has gone. runUntil and
 * run advance the main looper in 100 ms steps of its clock. Between steps they walk the view
 * tree's computeScroll and sleep 20 ms, so scrolling views and the app's background threads both
 * move on. throughGuide combines swipeLeft with these waits.
 */
package com.talteren.onepunch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The main screen as the launcher starts it, driven as a display and a user would: the start
 * command and the start tests use it.
 */
final class MainScreen {

    private MainScreen() {
    }

    /** The launcher's intent for the app, from the manifest. */
    static Intent launcherIntent() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /**
     * Marks the app as started the given number of times with this version, so that no first-run
     * guide shows (the rate prompt comes on the third start).
     */
    static void startedBefore(int starts) {
        // The build's own version code makes this count as the same version. commit writes before
        // returning, so the activity reads these values when it starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putInt("config_cur_ver_code", BuildConfig.VERSION_CODE).putInt("config_start_count", starts).commit();
    }

    /** Starts the launcher activity with the intent and runs until its launch layer has gone. */
    static ActivityController<MainActivity> start(Intent intent) throws Exception {
        // The manifest's launcher activity must be MainActivity, or no test here starts what a
        // user would.
        assertEquals(MainActivity.class.getName(), launcherIntent().getComponent().getClassName());
        // setup runs create, start, resume and makes the activity visible.
        final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        runUntil(controller.get(), "the launch layer to go",
                () -> controller.get().slideLayer.getVisibility() == View.GONE);
        return controller;
    }

    /** Swipes through the first-run guide's pages and presses the enter button of the last one. */
    static void throughGuide(MainActivity activity) throws Exception {
        ViewGroup pages = (ViewGroup) activity.findViewById(R.id.guide_scroller);
        final View enter = activity.findViewById(R.id.guide_enter);
        // For n pages there are n - 1 swipes. Page i is reached when scrollX is i times the width,
        // e.g. 960 for page 2 of a 480-pixel scroller.
        for (int i = 1; i < pages.getChildCount(); i++) {
            swipeLeft(activity, pages);
            final int page = i;
            runUntil(activity, "page " + page, () -> pages.getScrollX() == page * pages.getWidth());
        }
        runUntil(activity, "the enter button", () -> enter.getVisibility() == View.VISIBLE);
        enter.performClick();
        // The guide has gone once the activity drops its guideContainer.
        runUntil(activity, "the guide to go", () -> activity.guideContainer == null);
    }

    /**
     * Runs the main looper in steps of 100 ms, with real time for the app's threads, until the
     * condition holds (ten seconds at most). The host draws no frames, so after each step the
     * views' computeScroll runs as a drawn frame would run it; view animations run on the host's
     * own timer.
     */
    static void runUntil(Activity activity, String what, Callable<Boolean> condition) throws Exception {
        // The ten-second limit is wall time, not looper time.
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before any step, so one that already holds returns without
        // running the looper.
        while (!Boolean.TRUE.equals(condition.call())) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            run(activity, 1);
        }
    }

    /** Runs n steps of 100 ms as runUntil does. */
    static void run(Activity activity, int n) throws InterruptedException {
        for (int i = 0; i < n; i++) {
            // idleFor moves the main looper's clock on by 100 ms and runs every task that falls
            // due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            computeScroll(activity.getWindow().getDecorView());
            // Real time for the app's threads, whose results come back to the main looper.
            Thread.sleep(20);
        }
    }

    /**
     * Depth-first, parent before children, for every descendant whether or not it is visible.
     */
    private static void computeScroll(View view) {
        view.computeScroll();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                computeScroll(group.getChildAt(i));
            }
        }
    }

    /** A finger drawn from right to left across the view, as touch events to the window. */
    static void swipeLeft(Activity activity, View view) {
        // The finger starts 90% across the view, at its vertical middle, in window coordinates.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float y = at[1] + view.getHeight() / 2f;
        float x = at[0] + view.getWidth() * 0.9f;
        long down = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 8% of the width, 10 ms apart, take it 80% to the left. On a 480-pixel view
        // it goes from 432 to 48.
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            x -= view.getWidth() * 0.08f;
            activity.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // Lifting at the last point ends the drag, so the scroller can settle on the next page.
        activity.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP, x, y, 0));
    }
}
