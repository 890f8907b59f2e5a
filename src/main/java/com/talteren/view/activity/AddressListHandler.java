/*
 * Applies address controller results on the list screen. Most codes redisplay the controller's
 * cached list in the adapter. In select mode, codes 100201 and 100207 instead pass the bean in
 * msg.obj to selectAddress.
 */
package com.talteren.view.activity;

import android.os.Handler;
import android.os.Message;

import com.talteren.onepunch.bean.AddressBean;

class AddressListHandler extends Handler {
	final AddressListActivity activity;

	AddressListHandler(AddressListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 100201:
				activity.dismissProgressDialog();

				if (activity.isSelectMode()) {
					activity.selectAddress((AddressBean) msg.obj);
				} else {
					activity.adapter.setAddresses(activity.addressController.getAddressList());
				}

				break;
			// These codes only refresh the list, whatever the mode.
			case 100203:
			case 100205:
				activity.dismissProgressDialog();
				activity.adapter.setAddresses(activity.addressController.getAddressList());

				break;
			case 100206:
				activity.dismissProgressDialog();
				break;
			// Unlike 100201, this branch leaves the progress dialog showing.
			case 100207:
				if (activity.isSelectMode()) {
					activity.selectAddress((AddressBean) msg.obj);
				} else {
					activity.adapter.setAddresses(activity.addressController.getAddressList());
				}

				break;
			default:
				break;
		}

	}
}
