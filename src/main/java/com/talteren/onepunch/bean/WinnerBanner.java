/*
 * Bean filled through JSONInject from the username and title keys; bindView passes both, in that
 * order, as format arguments to the ticker's string resource.
 */
package com.talteren.onepunch.bean;

import android.widget.TextView;

import com.talteren.onepunch.R;
import com.talteren.onepunch.base.json.JSONInject;

/**
 * One line of the winners ticker on the home page.
 */
public class WinnerBanner {

    @JSONInject(key = "username")
    public String userName;

    @JSONInject(key = "title")
    public String title;

    public void bindView(TextView view) {
        view.setText(view.getContext().getString(R.string.punch_winner_banner_text, userName, title));
    }
}
