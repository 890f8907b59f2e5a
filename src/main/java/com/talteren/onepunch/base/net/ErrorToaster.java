/*
 * Toast helper for failed requests; the two-argument form passes a null fallback, so it shows
 * either the server's message or the network error string.
 */
package com.talteren.onepunch.base.net;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talteren.onepunch.R;

/**
 * Shows a failed request as a toast: the server's message when the server refused the call, else
 * the caller's fallback text, else a network error.
 */
public class ErrorToaster {

    public static void showError(Context context, Object error) {
        showError(context, error, null);
    }

    public static void showError(Context context, Object error, String fallback) {
        String text = null;
        // Only a plain VolleyError comes from the server's status; its subclasses are transport
        // failures whose messages are not for the user.
        if (error != null && error.getClass() == VolleyError.class) {
            text = ((VolleyError) error).getMessage();
        }
        if (TextUtils.isEmpty(text)) {
            // An empty fallback counts as none, e.g. a ParseError with fallback "" shows the
            // network error string.
            text = TextUtils.isEmpty(fallback) ? context.getString(R.string.account_network_error) : fallback;
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
