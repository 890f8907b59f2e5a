// Stand-in for the download helper the push code names c_2 (the mozillaonline download provider's package):
// d(id) answers the local uri of a finished download, or null.
package com.mozillaonline.providers.downloads;

import com.mozillaonline.providers.DownloadManager;

public class c_2 {

    private final DownloadManager manager;

    public c_2(DownloadManager manager) {
        this.manager = manager;
    }

    public String d(long downloadId) {
        return manager.getLocalUri(downloadId);
    }
}
