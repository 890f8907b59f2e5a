/*
 * Shows a share poster made of a background image and a QR code image. Their URLs and the tip text
 * come from a JSON string in the qrcode_param extra. onCreate parses that JSON, fills the share id
 * for a logged-in user, sizes the poster container to the screen, and starts both image loads
 * behind a progress dialog. Each load has its own listener. showIfReady reveals the poster and the
 * save button only once bgLoaded and qrLoaded are both true.
 */
package com.talteren.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.lib.display.DisplayUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talteren.onepunch.R;
import com.talteren.onepunch.account.AccountController;
import com.talteren.onepunch.base.activity.BaseDialogActivity;
import com.talteren.onepunch.bean.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class QrcodeShareActivity extends BaseDialogActivity {
	public static final String EXTRA_QRCODE_PARAM = "qrcode_param";

	RelativeLayout container;
	private ImageView bgImageView;
	private ImageView qrcodeImageView;
	private Button saveButton;
	private TextView shareIdTextView;
	private TextView tipTextView;

	private DisplayImageOptions bgOptions;
	private ImageLoader imageLoader;

	private String paramJson;
	private String bgImageUrl;
	private String qrCodeImageUrl;
	private String detailText;

	boolean bgLoaded = false;
	boolean qrLoaded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qrcode_share_layout);
		Intent intent = getIntent();
		// A missing extra or invalid JSON finishes the activity; a parse failure also shows a
		// toast.
		if (intent != null && intent.hasExtra(EXTRA_QRCODE_PARAM)) {
			paramJson = intent.getStringExtra(EXTRA_QRCODE_PARAM);
			try {
				parseParams();
			} catch (JSONException e) {
				Toast.makeText(this, "数据解析错误", Toast.LENGTH_LONG).show();
				finish();
			}
		} else {
			finish();
		}
		container = (RelativeLayout) findViewById(R.id.container);
		bgImageView = (ImageView) findViewById(R.id.bgImageView);
		qrcodeImageView = (ImageView) findViewById(R.id.qrcodeImageView);
		shareIdTextView = (TextView) findViewById(R.id.shareIdTextView);
		tipTextView = (TextView) findViewById(R.id.tipTextView);

		AccountController controller = AccountController.getInstance();
		// When logged out, shareIdTextView stays as the layout defines it. A user without an id
		// hides it but keeps its space.
		if (controller.isLoggedIn()) {
			UserInfo info = controller.getUserInfo();
			if (info != null && !TextUtils.isEmpty(info.getGenerateId())) {
				shareIdTextView.setText(getString(R.string.share_panel_share_id,
						info.getGenerateId()));
			} else {
				shareIdTextView.setVisibility(View.INVISIBLE);
			}
		}

		// detail falls back to an empty string, and in that case the layout's own tip text stays.
		if (!TextUtils.isEmpty(detailText)) {
			tipTextView.setText(detailText);
		}

		saveButton = (Button) findViewById(R.id.saveButton);
		saveButton.setOnClickListener(new QrcodeSaveClickListener(this));

		int screenWidth = DisplayUtils.getScreenWidth(this);
		int margin = DisplayUtils.dpToPx(40.0F);
		int maxWidth = screenWidth - margin * 2;
		// The height is 10/7 of the width left after a 40 dp margin on each side. If the screen is
		// 1080 px and dpToPx(40) gives 120, the width is 840 and the height is 840 * 10 / 7 =
		// 1200. Only the height is applied to the container.
		int maxHeight = maxWidth * 10 / 7;
		ViewGroup.LayoutParams params = container.getLayoutParams();
		params.height = maxHeight;
		container.setLayoutParams(params);

		loadImages();
	}

	private void parseParams() throws JSONException {
		JSONObject json = new JSONObject(paramJson);
		// optString returns an empty string for a missing key, so absent fields never become null.
		bgImageUrl = json.optString("bgImgurl");
		qrCodeImageUrl = json.optString("qrCodeImgUrl");
		detailText = json.optString("detail");
	}

	private void loadImages() {
		showProgressDialog();
		imageLoader = ImageLoader.getInstance();
		QrcodeBitmapProcessor bitmapProcessor = new QrcodeBitmapProcessor(this);
		// Only the background passes through QrcodeBitmapProcessor as a post-processor. The QR
		// code gets no processor, and both images use memory and disk caching.
		bgOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).postProcessor(bitmapProcessor)
				.cacheInMemory(true).build();
		DisplayImageOptions qrOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true)
				.build();

		imageLoader.displayImage(bgImageUrl, bgImageView, bgOptions,
				new QrcodeBackgroundLoadListener(this));
		imageLoader.displayImage(qrCodeImageUrl, qrcodeImageView,
				qrOptions, new QrcodeForegroundLoadListener(this));
	}

	final void showIfReady() {
		// Does nothing until both flags are true, so every call before then has no effect.
		if (bgLoaded && qrLoaded) {
			dismissProgressDialog();
			container.setVisibility(View.VISIBLE);
			saveButton.setVisibility(View.VISIBLE);
		}
	}
}
