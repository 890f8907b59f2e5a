// Stand-in for a download helper in the mozillaonline download provider's package:
// getLocalUri(id) answers the local uri of a finished download, or null.
package com.mozillaonline.providers.downloads;

import com.mozillaonline.providers.DownloadManager;

public class DownloadUriResolver {

    private final DownloadManager manager;

    public DownloadUriResolver(DownloadManager manager) {
        this.manager = manager;
    }

    public String getLocalUri(long downloadId) {
        return manager.getLocalUri(downloadId);
    }
}
