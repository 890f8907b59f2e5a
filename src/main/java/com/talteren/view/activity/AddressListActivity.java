/*
 * Address list screen with two modes fixed at creation: the picking adapter selects a tapped row
 * and hands it back, and the managing adapter edits, deletes and sets the default. The separate
 * listener classes call back into the package-private methods here, such as openEditor,
 * startEditor, confirmDelete and selectAddress. The list comes from
 * AddressController.loadAddressList, with a handler registered on key 1002 before the request and
 * unregistered in onDestroy.
 */
package com.talteren.view.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.talteren.onepunch.R;
import com.talteren.onepunch.base.activity.BaseDialogActivity;
import com.talteren.onepunch.bean.AddressBean;
import com.talteren.onepunch.controller.AddressController;
import com.talteren.util.IntentUtils;
import com.talteren.view.component.CompActionBar;

import java.util.ArrayList;

/**
 * The user's addresses (treasure_service 20). Opened with key_address_id (from a page, through
 * launch_vc_address) it is a picker: a tapped address goes back as 100402 on AddressController
 * key 1004. Otherwise rows are edited, deleted and made the default here.
 */
public class AddressListActivity extends BaseDialogActivity {
	/**
	 * Only the presence of this extra is checked; its value is never read here.
	 */
	public static final String KEY_ADDRESS_ID = "key_address_id";

	AddressController addressController;
	AddressAdapter adapter;

	private boolean selectMode;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_list_activity_layout);
		selectMode = getIntent().hasExtra(KEY_ADDRESS_ID);

		CompActionBar actionBar = (CompActionBar) findViewById(R.id.list_titlebar);
		actionBar.bindUpButton(this);
		actionBar.setTitle(getString(selectMode ? R.string.address_list_select_title : R.string.address_list_title));
		actionBar.setRightTextRes(R.string.address_list_add);
		actionBar.setRightTextVisibility(View.VISIBLE);
		actionBar.setRightTextClickListener(new AddressListAddClickListener(this));

		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setEmptyView(findViewById(R.id.address_empty_view));
		findViewById(R.id.address_create_button).setOnClickListener(new AddressListCreateClickListener(this));
		// The adapter type is chosen once, so switching modes needs a new activity.
		adapter = selectMode ? new SelectAddressAdapter() : new NormalAddressAdapter();
		listView.setAdapter(adapter);

		addressController = AddressController.getInstance();
		handler = new AddressListHandler(this);
		addressController.registerHandler(1002, handler);
		// The dialog is shown before the load request is sent, so it covers the whole wait.
		showProgressDialog();
		addressController.loadAddressList();
	}

	final boolean isSelectMode() {
		return selectMode;
	}

	/**
	 * New addresses made while picking are sent as "add", whose reply names the stored address
	 * (with its id) for the page.
	 */
	final int getSaveType() {
		// Picking gives SAVE_TYPE_ADD (1) and managing gives SAVE_TYPE_UPDATE (0).
		return selectMode ? AddressEditActivity.SAVE_TYPE_ADD : AddressEditActivity.SAVE_TYPE_UPDATE;
	}

	final void startEditor(AddressBean address, int saveType) {
		Intent intent = new Intent(this, AddressEditActivity.class);
		intent.putExtra(AddressEditActivity.KEY_ADDRESS, address);
		intent.putExtra(AddressEditActivity.KEY_SAVE_TYPE, saveType);
		IntentUtils.startActivitySafely(this, intent);
	}

	final void openEditor(AddressBean address) {
		// Always the confirmed update path, whatever the mode.
		startEditor(address, AddressEditActivity.SAVE_TYPE_UPDATE);
	}

	final void confirmDelete(AddressBean address) {
		// The cancel button has no listener, so it only closes the dialog.
		new AlertDialog.Builder(this).setMessage(R.string.address_delete_confirm_message)
				.setPositiveButton(R.string.confirm, new AddressDeleteConfirmListener(this, address))
				.setNegativeButton(R.string.cancel, null).create().show();
	}

	final void selectAddress(AddressBean address) {
		// The controller is told before finish, so the pick is reported before the screen goes
		// away.
		addressController.onAddressChanged(address);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		addressController.unregisterHandler(handler);
		handler = null;
	}

	/**
	 * Rows show the receiver, the phone, the full address and the default mark; the subclasses
	 * wire the row's actions.
	 */
	abstract class AddressAdapter extends BaseAdapter {
		/**
		 * Exposes the outer activity to listener classes outside this file, such as
		 * AddressItemPickListener.
		 */
		final AddressListActivity activity = AddressListActivity.this;
		private ArrayList<AddressBean> addresses = new ArrayList<AddressBean>();

		void setAddresses(ArrayList<AddressBean> list) {
			// A null list becomes empty, so getCount and getView never see null.
			addresses = list != null ? list : new ArrayList<AddressBean>();
			notifyDataSetChanged();
		}

		AddressBean getAddress(int position) {
			// A position outside the list throws IndexOutOfBoundsException from ArrayList.get.
			return addresses.get(position);
		}

		@Override
		public int getCount() {
			return addresses.size();
		}

		@Override
		public Object getItem(int position) {
			return getAddress(position);
		}

		@Override
		public long getItemId(int position) {
			// The address id serves as the row id.
			return getAddress(position).id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every field below is set again on each call.
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.address_list_item_layout, parent, false);
			}
			AddressBean address = getAddress(position);
			((TextView) convertView.findViewById(R.id.receiverTextView)).setText(address.receiver);
			((TextView) convertView.findViewById(R.id.phoneTextView)).setText(address.phoneNumber);
			((TextView) convertView.findViewById(R.id.addressTextView)).setText(address.getFullAddress());
			((CheckBox) convertView.findViewById(R.id.defaultCheckBox)).setChecked(address.isDefault());
			// Listeners are rebuilt on every bind because a recycled row still carries those of
			// its earlier position.
			bindActions(convertView, position);
			return convertView;
		}

		abstract void bindActions(View row, int position);
	}

	/**
	 * Managing: a row opens the editor, the box makes the address the default, the icon deletes.
	 */
	class NormalAddressAdapter extends AddressAdapter {
		@Override
		void bindActions(View row, int position) {
			row.setOnClickListener(new AddressItemClickListener(this, position));
			View checkBox = row.findViewById(R.id.defaultCheckBox);
			// Both subclasses set the checkbox state and the icons' visibility explicitly, so a
			// row never depends on the layout's defaults.
			checkBox.setEnabled(true);
			checkBox.setOnClickListener(new AddressItemCheckListener(this, position));
			View deleteIcon = row.findViewById(R.id.deleteImageView);
			deleteIcon.setVisibility(View.VISIBLE);
			deleteIcon.setOnClickListener(new AddressItemDeleteListener(this, position));
			row.findViewById(R.id.editImageView).setVisibility(View.GONE);
		}
	}

	/**
	 * Picking: a row is chosen, the icon opens the editor; the box only shows the default.
	 */
	class SelectAddressAdapter extends AddressAdapter {
		@Override
		void bindActions(View row, int position) {
			row.setOnClickListener(new AddressItemPickListener(this, position));
			// Disabled, so the default mark is shown but cannot be toggled here.
			row.findViewById(R.id.defaultCheckBox).setEnabled(false);
			row.findViewById(R.id.deleteImageView).setVisibility(View.GONE);
			View editIcon = row.findViewById(R.id.editImageView);
			editIcon.setVisibility(View.VISIBLE);
			editIcon.setOnClickListener(new AddressItemEditListener(this, position));
		}
	}
}
