/*
 * Displays the user's profile rows (avatar, nickname, id, phone and address) from
 * AccountController, and lets the user open editors or replace the avatar. refreshUserInfo rebinds
 * every row from the controller's current UserInfo and attaches one shared MineInfoClickListener
 * to the rows. Replacing the avatar is a chain of activity results. Request 2 or 3 supplies a
 * source image, and a crop into a new file under the camera images directory is then started with
 * request 4. The request 4 result is uploaded through AccountController. currentIconPath carries
 * the file path between these steps and is kept in the saved instance state. A MineInfoHandler
 * registered in onCreate is unregistered in onDestroy.
 */
package com.talteren.view.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.common.util.UriUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talteren.imagechoose.ImageChooseLauncher;
import com.talteren.onepunch.R;
import com.talteren.onepunch.account.AccountController;
import com.talteren.onepunch.base.activity.BaseDialogActivity;
import com.talteren.onepunch.bean.UserInfo;
import com.talteren.onepunch.config.AppConfig;
import com.talteren.onepunch.setttings.UserNameEditActivity;
import com.talteren.util.IntentUtils;
import com.talteren.util.MaskBitmapProcessor;
import com.talteren.view.component.CompActionBar;

import java.io.File;

public class MineInfoActivity extends BaseDialogActivity {
	/**
	 * Null when the controller has no user. Every open or choose action checks it and does nothing
	 * while it is null.
	 */
	UserInfo userInfo;
	private CompActionBar actionBar;
	private DisplayImageOptions iconOptions;
	private DisplayImageOptions createCarOptions;
	private TextView valueView;

	private View.OnClickListener clickListener;
	private View.OnClickListener itemClickListener;

	private Handler userChangeHandler;

	/**
	 * Path shared by the avatar steps. When request 2 returns it is read as the source image. Once
	 * a crop starts, it holds the crop's output file.
	 */
	String currentIconPath;

	private int state = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_info_activity_layout);

		initViews();
		registerListener();
		restoreIconPath(savedInstanceState);
	}

	private void registerListener() {
		userChangeHandler = new MineInfoHandler(this);
		AccountController.getInstance().registerHandler(
				userChangeHandler);
	}

	private void initViews() {
		// 图片加载配置
		iconOptions = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.mine_info_activity_myicon_default)
				.showImageForEmptyUri(R.drawable.mine_info_activity_myicon_default)
				.showImageOnLoading(R.drawable.mine_info_activity_myicon_default)
				.preProcessor(MaskBitmapProcessor.getInstance(getApplicationContext()))
				.cacheInMemory(true).cacheOnDisk(true).build();
		createCarOptions = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.carfriends_create_car_default)
				.showImageForEmptyUri(R.drawable.carfriends_create_car_default)
				.showImageOnLoading(R.drawable.carfriends_create_car_default).cacheInMemory(true).cacheOnDisk(true)
				.build();
		// 标题栏
		actionBar = (CompActionBar) findViewById(R.id.list_titlebar);
		actionBar.bindUpButton(this);
		actionBar.setMenuIcon(0);
		actionBar.setTitle(getString(R.string.mine_info_activity_title));

		// 各Item点击事件
		initItemClickListener();

		// Must come after initItemClickListener, because bindItem and the avatar row attach
		// itemClickListener and would otherwise attach null.
		refreshUserInfo();
	}

	private void initItemClickListener() {
		itemClickListener = new MineInfoClickListener(this);
	}

	protected void openBindPhone() {
		// 打开绑定手机号界面
		if (userInfo != null) {
			Intent intent = new Intent();
			intent.setClass(this, BindPhoneActivity.class);
			// The current phone number is passed under key_original_phone_num.
			intent.putExtra("key_original_phone_num", userInfo.getPhoneNum());
			IntentUtils.startActivitySafely(this, intent);
		}
	}

	final void openAddressList() {
		if (userInfo != null) {
			Intent intent = new Intent();
			intent.setClass(this, AddressListActivity.class);
			IntentUtils.startActivitySafely(this, intent);
		}
	}

	protected void chooseIcon() {
		if (userInfo != null) {
			showIconDialog();
		}
	}

	private void showIconDialog() {
		// The choices come from picture_choose_type_list, and the selection goes to
		// AvatarPickDialogListener.
		new AlertDialog.Builder(this)
				.setTitle(R.string.mine_info_activity_changeicon_dialog_title)
				.setItems(R.array.picture_choose_type_list,
						new AvatarPickDialogListener(this)).create().show();
	}

	protected void openNameEdit() {
		// 打开昵称编辑界面
		if (userInfo != null) {
			Intent intent = new Intent();
			intent.setClass(this, UserNameEditActivity.class);
			IntentUtils.startActivitySafely(this, intent);
		}
	}

	/**
	 * Reads UserInfo from the controller on each call. If it is null, nothing is rebound and the
	 * screen keeps what it showed before.
	 */
	final void refreshUserInfo() {
		AccountController controller = AccountController.getInstance();
		userInfo = controller.getUserInfo();
		if (userInfo != null) {
			ImageLoader imageLoader = ImageLoader
					.getInstance();

			// 用户图标
			View myIconItem = findViewById(R.id.myicon_item);
			myIconItem.setOnClickListener(itemClickListener);
			ImageView myIcon = (ImageView) findViewById(R.id.myIcon);
			imageLoader.displayImage(userInfo.getAvatar(), myIcon,
					iconOptions);

			// 用户昵称
			bindItem(R.id.petname_item,
					R.string.mine_info_activity_item_petname,
					userInfo.getUserName());

			// 用户Id
			bindItem(R.id.id_item, R.string.mine_info_activity_item_id,
					userInfo.getGenerateId(), false);

			String phoneString = userInfo.getPhoneNum();
			if (!TextUtils.isEmpty(phoneString)) {
				int len = phoneString.length();
				// Numbers of 11 or more characters keep the first len - 8 and the last 4
				// characters around four asterisks. For 12345678901, len is 11, giving 123 + ****
				// + 8901. Shorter numbers are shown unmasked.
				if (len >= 11) {
					phoneString = phoneString.substring(0, len - 8)
							+ "****"
							+ phoneString.substring(len - 4,
									len);
				}
			}

			// 绑定手机，仅手机号登录时显示
			if (controller.getLoginType() == 1) {
				bindItem(R.id.phone_item, R.string.mine_info_activity_item_phone,
						phoneString);
			} else {
				View phoneView = findViewById(R.id.phone_item);
				View divider = findViewById(R.id.phone_item_divider);
				phoneView.setVisibility(View.GONE);
				divider.setVisibility(View.GONE);
			}

			// 收货地址
			bindItem(R.id.address_item,
					R.string.mine_info_activity_item_address, " ");

		}
	}

	/**
	 * Every row gets the shared listener first. For non-clickable rows, setClickable(false) must
	 * follow setOnClickListener, because setting a listener makes the view clickable again. Null
	 * or empty values show the not-set string.
	 */
	private void bindItem(int itemId, int strId, String value, boolean clickable) {
		View itemView = findViewById(itemId);
		itemView.setOnClickListener(itemClickListener);
		TextView name = (TextView) itemView.findViewById(R.id.name);
		name.setText(strId);

		TextView valueText = (TextView) itemView.findViewById(R.id.value);
		if (TextUtils.isEmpty(value)) {
			valueText.setText(R.string.mine_info_activity_not_set_value);
		} else {
			valueText.setText(value);
		}

		ImageView more = (ImageView) itemView.findViewById(R.id.more);
		if (!clickable) {
			itemView.setClickable(false);
			more.setVisibility(View.INVISIBLE);
		}
	}

	private void bindItem(int itemId, int strId, String value) {
		bindItem(itemId, strId, value, true);
	}

	private void placeholder() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed results are ignored, and currentIconPath keeps its value.
		if (resultCode == RESULT_OK) {
			// Request 4 is the crop result: the file at currentIconPath is uploaded. Any exception
			// becomes a toast instead of propagating.
			if (requestCode == 4) {
				try {
					uploadIcon(currentIconPath);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(
							getApplicationContext(),
									R.string.mine_info_activity_choose_picture_error_tips,
							Toast.LENGTH_SHORT).show();
				}
			} else if (requestCode == 2) {
				// The source must be captured before currentIconPath is overwritten with the crop
				// destination. Reversing these steps would make the crop read from the new
				// destination path.
				String sourcePath = currentIconPath;
				final int destSize = getResources()
						.getDimensionPixelSize(
								R.dimen.mine_info_activity_myicon_item_icon_width_height);
				currentIconPath = AppConfig.StoragePaths.CAMERA_IMAGES_DIR + File.separator
						+ ImageChooseLauncher.generateImageFileName();
				// The crop output is square, destSize by destSize, from the avatar item dimension.
				// A false return means no crop activity could be started, which leads to the toast
				// below.
				boolean startActivitySuccess = ImageChooseLauncher.startCropImage(this,
						4, Uri
								.fromFile(new File(sourcePath)), destSize,
						destSize, currentIconPath);

				if (!startActivitySuccess) {
					Toast.makeText(getApplicationContext(),
							R.string.mine_info_activity_open_app_error_tips,
							Toast.LENGTH_SHORT).show();
				}
			} else if (requestCode == 3) {
				// The picked Uri is resolved to a file path. When that gives null, no crop is
				// attempted and the same error toast is shown.
				Uri select = data.getData();
				String sourcePath = UriUtils
						.getPath(
								getApplicationContext(), select);

				boolean startActivitySuccess = false;

				if (sourcePath != null) {
					final int destSize = getResources()
							.getDimensionPixelSize(
									R.dimen.mine_info_activity_myicon_item_icon_width_height);
					currentIconPath = AppConfig.StoragePaths.CAMERA_IMAGES_DIR + File.separator
							+ ImageChooseLauncher.generateImageFileName();
					startActivitySuccess = ImageChooseLauncher.startCropImage(this,
							4, Uri
									.fromFile(new File(sourcePath)), destSize,
							destSize, currentIconPath);
				}

				if (!startActivitySuccess) {
					Toast.makeText(getApplicationContext(),
							R.string.mine_info_activity_open_app_error_tips,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so the path survives if this activity is recreated before a result arrives.
		outState.putString("key_current_icon_path", currentIconPath);
	}

	private void restoreIconPath(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			currentIconPath = savedInstanceState
					.getString("key_current_icon_path", null);
		}
	}

	private void uploadIcon(String sourcePath) {
		// Does nothing for a null or empty path or when no user is loaded. Otherwise it shows the
		// progress dialog and hands the path to the controller.
		if (sourcePath != null && !TextUtils.isEmpty(sourcePath)
				&& userInfo != null) {
			showProgressDialog();
			AccountController.getInstance().updateUserIcon(sourcePath);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Pairs with the registration in registerListener.
		AccountController.getInstance().unregisterHandler(
				userChangeHandler);
		userChangeHandler = null;
	}
}
