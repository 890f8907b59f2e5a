/*
 * Bottom popup with one entry per share platform, a QR-code entry and cancel. A platform click
 * posts the stored content through the shared Umeng share service, with the given listener getting
 * the result. The QR-code entry opens QrcodeShareActivity with the page's parameters. Every click,
 * cancel included, then closes the panel.
 */
package com.talteren.onepunch.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talteren.onepunch.R;
import com.talteren.view.activity.QrcodeShareActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;

/**
 * Share panel at the bottom of the screen: one entry per platform, the QR-code card when the page
 * gave its parameters, and cancel. Each entry closes the panel.
 */
public class SharePanel extends PopupWindow implements View.OnClickListener {

    private final Activity activity;

    private final BaseShareContent content;

    private final CallBackSnsPostListener listener;

    private final String qrCodeParams;

    SharePanel(Activity activity, BaseShareContent content, CallBackSnsPostListener listener,
               String panelTitle, String qrCodeParams) {
        // Full width, wrapping its height; focusable, so the popup takes focus while shown.
        super(LayoutInflater.from(activity).inflate(R.layout.share_panel_layout, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        this.content = content;
        this.listener = listener;
        this.qrCodeParams = qrCodeParams;

        View view = getContentView();
        // An empty title keeps the one in the layout.
        if (!TextUtils.isEmpty(panelTitle)) {
            ((TextView) view.findViewById(R.id.share_panel_title)).setText(panelTitle);
        }
        view.findViewById(R.id.share_panel_weixin).setOnClickListener(this);
        view.findViewById(R.id.share_panel_weixin_circle).setOnClickListener(this);
        view.findViewById(R.id.share_panel_qq).setOnClickListener(this);
        view.findViewById(R.id.share_panel_qzone).setOnClickListener(this);
        view.findViewById(R.id.share_panel_sina).setOnClickListener(this);
        View qrcodeView = view.findViewById(R.id.share_panel_qrcode);
        // Hidden without parameters, so its listener only fires when parameters exist.
        qrcodeView.setVisibility(TextUtils.isEmpty(qrCodeParams) ? View.GONE : View.VISIBLE);
        qrcodeView.setOnClickListener(this);
        view.findViewById(R.id.share_panel_cancel).setOnClickListener(this);
        // A background lets a touch outside the panel close it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void shareTo(SHARE_MEDIA platform) {
        UMSocialService service = ShareManager.getShareService();
        // The service is shared by every panel, so this panel's content is set on it again before
        // each post.
        service.setShareMedia(content);
        service.postShare(activity, platform, listener);
    }

    @Override
    public void onClick(View v) {
        // Cancel has no case of its own and falls through to default.
        switch (v.getId()) {
            case R.id.share_panel_weixin:
                shareTo(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.share_panel_weixin_circle:
                shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.share_panel_qq:
                shareTo(SHARE_MEDIA.QQ);
                break;
            case R.id.share_panel_qzone:
                shareTo(SHARE_MEDIA.QZONE);
                break;
            case R.id.share_panel_sina:
                shareTo(SHARE_MEDIA.SINA);
                break;
            case R.id.share_panel_qrcode:
                Intent intent = new Intent(activity, QrcodeShareActivity.class);
                intent.putExtra(QrcodeShareActivity.EXTRA_QRCODE_PARAM, qrCodeParams);
                activity.startActivity(intent);
                break;
            default:
                break;
        }
        // Every entry closes the panel, cancel included.
        dismiss();
    }
}
