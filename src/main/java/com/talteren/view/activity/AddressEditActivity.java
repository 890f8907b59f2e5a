/*
 * Form screen for one AddressBean: it fills the inputs from the intent's address, parses the
 * region data on a background thread, and then cascades three spinners from province to city to
 * district. restoreSelection reads areaData, so it and the fill methods may only run after that
 * load; RegionSelectListener drives the cascade afterwards. saveAddress writes the form back into
 * the same bean, which AddressSaveConfirmListener later submits. The handler registered on key
 * 1002 in onCreate is unregistered in onDestroy.
 */
package com.talteren.view.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.talteren.onepunch.R;
import com.talteren.onepunch.base.activity.BaseDialogActivity;
import com.talteren.onepunch.bean.AddressBean;
import com.talteren.onepunch.bean.CategoryTree;
import com.talteren.onepunch.controller.AddressController;
import com.talteren.util.AccountValidator;
import com.talteren.util.RegexValidator;
import com.talteren.view.component.CompActionBar;

import java.util.List;

/**
 * Edits one address (a new one without KEY_ADDRESS): receiver, phone, province / city / region
 * from the asset region.txt, and the street. The controller's reply on key 1002 closes it.
 */
public class AddressEditActivity extends BaseDialogActivity {
	/**
	 * Parcelable AddressBean to edit; when absent, an empty bean is used.
	 */
	public static final String KEY_ADDRESS = "key_address";
	/**
	 * When absent, getIntExtra falls back to SAVE_TYPE_UPDATE.
	 */
	public static final String KEY_SAVE_TYPE = "key_save_type";
	/** Saved after a confirmation through AddressController.updateAddress (action "update"). */
	public static final int SAVE_TYPE_UPDATE = 0;
	/** Saved at once through AddressController.addAddress (action "add"). */
	public static final int SAVE_TYPE_ADD = 1;

	/**
	 * Package-private because AddressSaveConfirmListener reads and submits it.
	 */
	AddressBean address;
	EditText detailInput;
	/**
	 * Not set until the region data is loaded; restoreSelection, fillCities and fillDistricts all
	 * dereference it.
	 */
	CategoryTree areaData;

	private EditText receiverInput;
	private EditText phoneInput;
	private Spinner provinceSpinner;
	private Spinner citySpinner;
	private Spinner districtSpinner;
	private int saveType;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_edit_activity_layout);
		address = getIntent().getParcelableExtra(KEY_ADDRESS);
		if (address == null) {
			address = new AddressBean();
		}
		saveType = getIntent().getIntExtra(KEY_SAVE_TYPE, SAVE_TYPE_UPDATE);

		CompActionBar actionBar = (CompActionBar) findViewById(R.id.list_titlebar);
		actionBar.bindUpButton(this);
		// An id of 0 picks the new-address title.
		actionBar.setTitle(getString(address.id == 0 ? R.string.address_edit_new_title : R.string.address_edit_title));
		actionBar.setRightTextRes(R.string.save);
		actionBar.setRightTextVisibility(View.VISIBLE);
		// The action-bar text and the save button below both go to saveAddress, so they behave the
		// same.
		actionBar.setRightTextClickListener(new AddressSaveTextListener(this));
		findViewById(R.id.saveButton).setOnClickListener(new AddressSaveButtonListener(this));

		receiverInput = (EditText) findViewById(R.id.receiverInput);
		phoneInput = (EditText) findViewById(R.id.phoneInput);
		detailInput = (EditText) findViewById(R.id.detailInput);
		findViewById(R.id.clearIcon).setOnClickListener(new ClearInputClickListener(this));
		provinceSpinner = (Spinner) findViewById(R.id.provinceSpinner);
		citySpinner = (Spinner) findViewById(R.id.citySpinner);
		districtSpinner = (Spinner) findViewById(R.id.districtSpinner);
		receiverInput.setText(address.receiver);
		phoneInput.setText(address.phoneNumber);
		detailInput.setText(address.detail);

		handler = new AddressEditHandler(this);
		// Paired with unregisterHandler in onDestroy.
		AddressController.getInstance().registerHandler(1002, handler);
		// Parsing runs off the main thread, so the spinners stay empty until restoreSelection
		// runs.
		new Thread(new RegionLoadRunnable(this)).start();
	}

	/**
	 * Runs once region.txt is parsed: fills the province list and selects the address's region.
	 */
	final void restoreSelection() {
		provinceSpinner.setAdapter(createAdapter(areaData.getCategoryNames()));
		provinceSpinner.setSelection(areaData.indexOfCategory(address.province != null ? address.province : ""));
		// The listeners are attached after the initial selection is set.
		provinceSpinner.setOnItemSelectedListener(new RegionSelectListener(this, true));
		citySpinner.setOnItemSelectedListener(new RegionSelectListener(this, false));
		// Fills the lower lists now instead of waiting for a selection callback.
		fillCities();
	}

	/**
	 * Lists the cities of the chosen province, the address's own city selected if it is there.
	 */
	final void fillCities() {
		List<String> cities = areaData.getSubCategoryNames((String) provinceSpinner.getSelectedItem());
		citySpinner.setAdapter(createAdapter(cities));
		// indexOf gives -1 when the address has no city or the chosen province lacks it, so the
		// first city is selected; after picking another province this usually means its first
		// city.
		citySpinner.setSelection(Math.max(0, cities.indexOf(address.city)));
		fillDistricts();
	}

	final void fillDistricts() {
		List<String> districts = areaData.getItemNames((String) provinceSpinner.getSelectedItem(),
				(String) citySpinner.getSelectedItem());
		districtSpinner.setAdapter(createAdapter(districts));
		districtSpinner.setSelection(Math.max(0, districts.indexOf(address.district)));
	}

	private ArrayAdapter<String> createAdapter(List<String> names) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	/**
	 * Reads the form into the address and checks it (all fields but the region, and the phone)
	 * before anything is sent.
	 */
	final void saveAddress() {
		// Every field is copied into the bean before any check, so the bean holds the edited
		// values even when the save is refused.
		address.receiver = receiverInput.getText().toString();
		address.phoneNumber = phoneInput.getText().toString();
		address.province = (String) provinceSpinner.getSelectedItem();
		address.city = (String) citySpinner.getSelectedItem();
		address.district = (String) districtSpinner.getSelectedItem();
		address.detail = detailInput.getText().toString();
		// Completeness is checked first, then the phone must be 11 digits starting with 1; only
		// one tip is shown per attempt.
		if (!address.isComplete()) {
			Toast.makeText(getApplicationContext(), R.string.address_edit_incomplete_tips, Toast.LENGTH_SHORT).show();
		} else if (!RegexValidator.isMobileNumber(address.phoneNumber)) {
			AccountValidator.showWrongPhoneToast(getApplicationContext());
		} else if (saveType == SAVE_TYPE_ADD) {
			// The dialog goes up before the request.
			showProgressDialog();
			// prepareForSubmit runs before the controller gets the bean, the same order as in
			// AddressSaveConfirmListener.
			address.prepareForSubmit();
			AddressController.getInstance().addAddress(address);
		} else {
			// The update path asks first; cancel only closes the dialog and leaves the form as it
			// is.
			new AlertDialog.Builder(this).setMessage(R.string.address_edit_save_confirm_message)
					.setPositiveButton(R.string.confirm, new AddressSaveConfirmListener(this))
					.setNegativeButton(R.string.cancel, null).create().show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AddressController.getInstance().unregisterHandler(handler);
		handler = null;
	}
}
