/*
 * Builds the app's fixed storage paths once, when StoragePaths is first used, from the external
 * storage root; app-specific folders all sit under APP_DIR.
 */
package com.talteren.onepunch.config;

import android.os.Environment;

/**
 * Fixed settings of the app.
 */
public class AppConfig {

    /**
     * Where the app keeps its files on external storage.
     */
    public static class StoragePaths {
        /**
         * Static final, so the storage root is read once and a later change of external storage is
         * not picked up.
         */
        public static final String APP_DIR = Environment.getExternalStorageDirectory().getPath() + "/one_punch";
        public static final String CAMERA_IMAGES_DIR = APP_DIR + "/camera";
        /** Relative to external storage: the public download folder (the system download manager takes only a standard one). */
        public static final String DOWNLOADS_RELATIVE = Environment.DIRECTORY_DOWNLOADS;
        /**
         * The same public folder as DOWNLOADS_RELATIVE, as an absolute path; CacheClearThread
         * empties it.
         */
        public static final String DOWNLOADS_PATH = Environment.getExternalStorageDirectory().getPath() + "/" + DOWNLOADS_RELATIVE;
        /** A marker file whose presence, on a test server, selects the fixed test hosts. */
        public static final String TEST_FILE_PATH = APP_DIR + "/test_server";
    }
}
