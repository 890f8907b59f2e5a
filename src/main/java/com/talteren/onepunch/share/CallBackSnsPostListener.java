/*
 * Share listener that, when a share succeeds, shows a toast and, if a callback URL is set,
 * requests that URL.
 */
package com.talteren.onepunch.share;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.talteren.onepunch.R;
import com.talteren.onepunch.base.net.VolleyQueues;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

/**
 * Share result of a web page's share: a successful share is shown to the user and reported by
 * requesting the page's callback URL.
 */
public class CallBackSnsPostListener implements SnsPostListener {

    private static final int STATUS_OK = 200;

    private final Context context;

    private String callbackUrl;

    public CallBackSnsPostListener(Context context) {
        this.context = context;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
        // Only code 200 counts as success; any other code gives no feedback.
        if (eCode == STATUS_OK) {
            Toast.makeText(context, R.string.share_result_success, Toast.LENGTH_SHORT).show();
            if (!TextUtils.isEmpty(callbackUrl)) {
                // A GET with no listeners, so the response and any error are ignored. The URL must
                // be set before the share completes.
                VolleyQueues.getCachedQueue(context).add(new StringRequest(callbackUrl, null, null));
            }
        }
    }
}
