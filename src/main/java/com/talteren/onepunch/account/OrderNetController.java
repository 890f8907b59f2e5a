/*
 * BaseApi subclass for the order service that chooses its host on each getBaseUrl call. In test
 * mode, a non-empty order host from TestConfig is returned first. Otherwise the test host is used
 * only when test mode is on and the test marker file exists; the production host is used in every
 * other case. Each instance keeps the context it was given and the cached Volley queue.
 */
package com.talteren.onepunch.account;

import android.content.Context;

import com.common.lib.file.FileUtils;
import com.talteren.onepunch.base.net.BaseApi;
import com.talteren.onepunch.base.net.TestConfig;
import com.talteren.onepunch.base.net.VolleyQueues;
import com.talteren.onepunch.config.AppConfig;
import com.talteren.onepunch.debug.TestServerSetting;

public class OrderNetController extends BaseApi {
    private final boolean debugEnabled = false;
    private final String tag = "OrderBaseNetControler";

    public OrderNetController(Context context) {
        super();
        this.context = context;
        requestQueue = VolleyQueues.getCachedQueue(context);
    }

    @Override
    protected String getPath() {
        return "order_service";
    }

    @Override
    protected String getBaseUrl() {
        String url;
        if(TestServerSetting.isTestServer()) {
            url = TestConfig.getInstance().getOrderHost();
            // An empty configured host is not returned; the file check below decides instead.
            if(!url.isEmpty())
                return url;
        }
        if (TestServerSetting.isTestServer()
                && FileUtils.isFileExists(AppConfig.StoragePaths.TEST_FILE_PATH)) {
            //测试服
            url = "https://test-server.example/";
        } else {
            //真实服
            url = "https://api-server.example/";
        }
        return url;
    }

    /**
     * Drops the context, queue and callback references without calling BaseApi.release.
     */
    public void release3() {
        context = null;
        requestQueue = null;
        callback = null;
    }
}
