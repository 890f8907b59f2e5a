package com.base.lib.crash;

import android.app.Application;

import org.acra.ACRA;

/**
 * Crash reporting with ACRA, configured by the application's ReportsCrashes annotation.
 */
public class CrashReporter {

    public static void init(Application application) {
        ACRA.init(application);
    }
}
