/*
 * Screen for editing the user name. It reads the caller's mode from the intent, pre-fills the
 * current name, and on save trims and checks the input before asking AccountController to update
 * it. Results come back through a UserNameHandler registered with AccountController. The cancel,
 * clear and save buttons use small listener classes that call back into this activity.
 */
package com.talteren.onepunch.setttings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.talteren.onepunch.R;
import com.talteren.onepunch.account.AccountController;
import com.talteren.onepunch.base.activity.BaseDialogActivity;
import com.talteren.util.KeyboardUtil;
import com.talteren.view.component.CompActionBar;

/**
 * 用户名填写页面
 */
public class UserNameEditActivity extends BaseDialogActivity {

    /**
     * Intent extra that holds MODE_MINE or MODE_REGISTER; when it is absent, the mode stays
     * MODE_MINE.
     */
    public static final String EXTRA_FROM = "from";
    public static final int MODE_MINE = 0;
    public static final int MODE_REGISTER = 1;

    int sourceFrom = MODE_MINE;

    EditText nameInput;
    private Handler handler;
    private ImageView clearIcon;
    private CompActionBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_name_edit_layout);
        Intent intent = getIntent();
        // The value is read only when the extra is present, and any int is stored as it is,
        // including values other than the two modes.
        if (intent != null && intent.hasExtra(EXTRA_FROM)) {
            sourceFrom = intent.getIntExtra(EXTRA_FROM, MODE_MINE);
        }
        // initViews must come before prefillUserName, which writes into nameInput.
        initViews();
        initHandler();
        prefillUserName();
    }

    private void initViews() {
        titleBar = (CompActionBar) findViewById(R.id.bind_titlebar);
        titleBar.bindUpButton(this);
        nameInput = (EditText) findViewById(R.id.userName);
        // Caps the input at 12 characters. Input filters also apply to setText, so a longer stored
        // name is cut to 12 when it is pre-filled.
        InputFilter[] filter = {new InputFilter.LengthFilter(12)};
        nameInput.setFilters(filter);
        clearIcon = (ImageView) findViewById(R.id.clearIcon);
        clearIcon.setOnClickListener(new ClearTextListener(this));
        findViewById(R.id.cancelButton).setOnClickListener(new FinishClickListener(this));
        findViewById(R.id.saveButton).setOnClickListener(new ConfirmClickListener(this));
    }

    private void initHandler() {
        handler = new UserNameHandler(this);
        AccountController.getInstance().registerHandler(4, handler);
    }

    private void prefillUserName() {
        // getUserInfo() is used without a null check, so a user info object must exist when this
        // screen opens.
        String userName = AccountController.getInstance().getUserInfo().getUserName();
        if (!TextUtils.isEmpty(userName)) {
            nameInput.setText(userName);
            // Moves the cursor to the end. For a stored name longer than 12, the filtered text is
            // shorter than userName.length(), so the index is out of range and the catch absorbs
            // the error.
            try {
                nameInput.setSelection(userName.length());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 保存用户填写的用户名
     */
    final void saveUserName() {
        // Whitespace-only input counts as empty and shows a toast; the trimmed value is what gets
        // sent, e.g. "  ab " is saved as "ab".
        String userName = nameInput.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            Toast.makeText(getApplicationContext(), R.string.mine_info_activity_petname_empty_tips, Toast.LENGTH_SHORT).show();
        } else {
            // The keyboard is hidden and the progress dialog shown before the request; dismissing
            // the dialog is left to the result handling.
            KeyboardUtil.hideKeyboard(this);
            showProgressDialog();
            AccountController.getInstance().updateUserName(userName);
        }
    }
}
