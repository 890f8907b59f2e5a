/*
 * Static checks for account form input, plus helpers that each show one form error as a short
 * toast. validateForm runs its checks in a fixed order and stops at the first failure, showing
 * only that failure's toast, so the user sees one message at a time. The other public helpers are
 * standalone string tests on passwords, phone text and numbers.
 */
package com.talteren.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.talteren.onepunch.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccountValidator {
	/**
	 * Returns true only when every enabled check passes. The checks run in this order: phone
	 * empty, phone format via RegexValidator, phone equal to oldPhone (a null or empty oldPhone
	 * fails this step), then pwd blank. A blank pwd is reported with the verification-code-empty
	 * toast. When needVerify and needPwd are both set and every earlier step passes, the timeout
	 * toast is shown and false is returned.
	 */
	public static boolean validateForm(Context context, boolean needPwd,
			String pwd, boolean needVerify, boolean needPhone,
			String oldPhone, String phone) {
		boolean validated = false;

		if (needPhone && (phone == null || TextUtils.isEmpty(phone.trim()))) {
			// phone number empty
			showEmptyPhoneToast(context);
		} else if (needPhone && !RegexValidator.isMobileNumber(phone)) {
			showWrongPhoneToast(context);
		} else if (needPhone && !isSameNonEmpty(oldPhone, phone)) {
			showDifferentPhoneToast(context);
		} else if (needPwd && (pwd == null || TextUtils.isEmpty(pwd.trim()))) {
			showVerifyCodeEmptyToast(context);
		} else if (needVerify && needPwd) {
			// verify timeout
			showVerifyCodeTimeoutToast(context);
		} else {
			validated = true;
		}

		return validated;
	}

	public static boolean isValidPassword(String password) {
		// Accepts lengths 6 to 16 inclusive, so 5 or 17 characters fail; password must be
		// non-null.
		return password.length() < 6 || password.length() > 16 ? false : true;
	}

	public static boolean isSameNonEmpty(String first, String second) {
		// Only first is tested for null or empty, and without trimming; a null second fails
		// through equals.
		return (first == null || TextUtils.isEmpty(first)) ? false : first
				.equals(second);
	}

	public static boolean containsMarker(String first, String second) {
		// False when either argument is null or blank after trimming; otherwise only second is
		// searched for the fixed marker text.
		return (first == null || TextUtils.isEmpty(first.trim()) || second == null
				|| TextUtils.isEmpty(second.trim())) ? false : second.contains("星光乐购");
	}

	public static String firstNumber(String source) {
		if (source == null || TextUtils.isEmpty(source.trim())) {
			return null;
		}

		// \\d* also matches the empty string at every non-digit position, so the loop skips empty
		// matches; for "Tel: 400-123" the first non-empty match is "400".
		Pattern p = Pattern.compile("\\d*");
		Matcher m = p.matcher(source);

		while (m.find()) {
			String result = m.group();
			if (result != null && !TextUtils.isEmpty(result.trim())) {
				return result;
			}
		}
		return null;
	}

	public static void showDifferentPhoneToast(Context context) {
		Toast.makeText(context, R.string.account_different_phone_number_tips,
						Toast.LENGTH_SHORT).show();
	}

	public static void showChangePhoneToast(Context context) {
		Toast.makeText(context, R.string.account_should_change_phone_number,
						Toast.LENGTH_SHORT).show();
	}

	public static void showEmptyPhoneToast(Context context) {
		Toast.makeText(context, R.string.account_empty_phone_number_tips,
						Toast.LENGTH_SHORT).show();
	}

	public static void showWrongPhoneToast(Context context) {
		Toast.makeText(context, R.string.account_wrong_phone_number_tips,
						Toast.LENGTH_SHORT).show();
	}

	public static void showPwdLengthToast(Context context) {
		Toast.makeText(context, R.string.account_pwd_length_wrong_tips,
				Toast.LENGTH_SHORT).show();
	}

	public static void showVerifyCodeWrongToast(Context context) {
		Toast.makeText(context, R.string.account_verifycode_wrong_tips,
						Toast.LENGTH_SHORT).show();
	}

	public static void showVerifyCodeEmptyToast(Context context) {
		Toast.makeText(context, R.string.account_verifycode_empty_tips,
						Toast.LENGTH_SHORT).show();
	}

	public static void showVerifyCodeTimeoutToast(Context context) {
		Toast.makeText(context, R.string.account_verifycode_timeout_tips,
						Toast.LENGTH_SHORT).show();
	}
}
