/*
 * Screen opened by a URI that carries a "tag" query parameter. It shows a titled loading view,
 * asks JumpController to resolve the tag, and relies on JumpHandler to dispatch the result or show
 * a toast and finish. onDestroy tears down both controller singletons.
 */
package com.talteren.view.webview.jump;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.talteren.onepunch.R;
import com.talteren.onepunch.base.activity.BaseActivity;
import com.talteren.view.component.CarProgressbar;
import com.talteren.view.component.CompActionBar;

public class WebJumpActivity extends BaseActivity {
    private Handler handler;
    private String tag;
    private JumpController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_jump_activity_layout);
        // The application context is passed so the singleton does not keep the activity.
        controller = JumpController.getInstance(getApplicationContext());
        readTagFromIntent();
        initTitleBar();
        // The handler is set before the request so that a failure reported at once from
        // requestData's catch block is not dropped.
        initHandler();
        // finish() does not end onCreate, so when the tag was missing the request is still sent,
        // with a null tag.
        controller.requestData(tag);
    }

    private void readTagFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                tag = uri.getQueryParameter("tag");
            }
        }
        if (tag == null) {
            Toast.makeText(getApplicationContext(), R.string.webview_jump_fail_tips, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void initTitleBar() {
        CompActionBar titleBar = (CompActionBar) findViewById(R.id.title);
        titleBar.setMenuIcon(0);
        titleBar.setTitle(getString(R.string.webview_jump_title));
        titleBar.bindUpButton(this);
        CarProgressbar progress = (CarProgressbar) findViewById(R.id.progressbar);
        progress.setLoadingText(getString(R.string.webview_jump_loading_tips));
    }

    private void initHandler(){
        handler = new JumpHandler(this);
        controller.setHandler(handler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler = null;
        controller = null;
        // Pending Volley callbacks then reach a controller whose handler is null, so nothing is
        // delivered.
        JumpController.destroyInstance();
    }
}
