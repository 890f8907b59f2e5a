/*
 * Covers both kinds of MessageFloatActivity window by building the activity from the intent the
 * push code starts, then driving its views and WebView clients by hand. openWindow skips the
 * notification and hands a parsed MessageInfo straight to PushDispatcher. The native test instead
 * goes the whole way from a pushed broadcast through opening its notification. In the params,
 * viewType 1 selects the native layout and viewType 2 the H5 one. For H5 the test plays the
 * WebView's part by calling the shadow's WebViewClient and WebChromeClient callbacks, and it
 * advances the main looper's clock to reach the timeout.
 */
package com.talteren.onepunch.push.floatwind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.talteren.onepunch.R;
import com.talteren.onepunch.push.PushTestBase;
import com.talteren.onepunch.push.data.MessageInfo;
import com.talteren.onepunch.push.data.MessageMapper;
import com.talteren.onepunch.push.strategy.PushDispatcher;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The float window of a responseType-1 message: native (title, image, text, button) or H5 (a page
 * or HTML, share area, load errors, timeout, retry).
 */
@RunWith(RobolectricTestRunner.class)
public class MessageFloatTest extends PushTestBase {

    /** Opens a stored message as the message center does, and starts the window it asks for. */
    private MessageFloatActivity openWindow(String params) throws Exception {
        // responseType 1 makes the dispatcher start MessageFloatActivity with the parsed
        // responseParams.
        MessageInfo info = MessageMapper.fromJson(new JSONObject("{\"title\":\"W\",\"responseType\":1,\"responseParams\":" + params + "}"));
        PushDispatcher.dispatchMessage(app, info);
        // The activity is built from the intent PushDispatcher started, as the system would build
        // it.
        return Robolectric.buildActivity(MessageFloatActivity.class, nextStarted(MessageFloatActivity.class)).setup().get();
    }

    private static int visibility(MessageFloatActivity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void nativeWindowFromANotificationShowsTheMessageAndItsButtonLaunches() throws Exception {
        // The intent uses the intent: URI form, with action VIEW and a string extra x=y.
        String params = "{\"viewType\":1,\"title\":\"Hi\",\"content\":\"Body\","
                + "\"buttonText\":\"Go\",\"intent\":\"intent:#Intent;action=android.intent.action.VIEW;S.x=y;end\",\"backgroudColor\":\"#ff0000\"}";
        push("{\"title\":\"W\",\"notifyType\":1,\"responseType\":1,\"responseParams\":" + params + "}");
        open(waitForNotification("W"));
        MessageFloatActivity a = Robolectric.buildActivity(MessageFloatActivity.class, nextStarted(MessageFloatActivity.class)).setup().get();

        assertEquals(View.VISIBLE, visibility(a, R.id.nativeScrollView));
        assertEquals(View.GONE, visibility(a, R.id.webContainer));
        // "#ff0000" becomes the opaque color 0xffff0000, set as the native scroll view's
        // background.
        assertEquals(0xffff0000, ((ColorDrawable) a.findViewById(R.id.nativeScrollView).getBackground()).getColor());
        assertEquals("Hi", ((TextView) a.findViewById(R.id.title)).getText().toString());
        assertEquals("Body", ((TextView) a.findViewById(R.id.content)).getText().toString());
        TextView button = (TextView) a.findViewById(R.id.button);
        assertEquals("Go", button.getText().toString());
        button.performClick();
        // The button launches the message's intent, which carries the x extra from the URI and
        // FLAG_ACTIVITY_NEW_TASK.
        Intent launched = shadowOf(app).getNextStartedActivity();
        assertEquals("y", launched.getStringExtra("x"));
        assertTrue((launched.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        a.findViewById(R.id.closeButton).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void h5WindowLoadsItsPageAndShowsItWhenLoaded() throws Exception {
        // putFile serves the bytes from the test server and returns the URL the window should
        // load.
        String page = server.putFile("push/float.html", "<html>page</html>".getBytes("UTF-8"));
        MessageFloatActivity a = openWindow("{\"viewType\":2,\"htmlUrl\":\"" + page + "\",\"showShare\":1}");
        WebView web = a.webView;

        assertEquals(View.VISIBLE, visibility(a, R.id.webContainer));
        assertEquals(View.VISIBLE, visibility(a, R.id.shareContainer));
        // The WebView starts loading the page at once, and the progress bar shows until progress
        // reaches 100.
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, visibility(a, R.id.progressbar));
        // Progress 100 with no error counts as a finished load: the WebView is shown and the
        // progress bar and error view are hidden.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, visibility(a, R.id.progressbar));
        assertEquals(View.GONE, visibility(a, R.id.no_data_view));
        // The page gets a JavaScript interface named Platform.
        assertTrue(shadowOf(web).getJavascriptInterface("Platform") != null);
    }

    @Test
    public void h5WindowShowsTheErrorViewOnAPageErrorOrTimeoutAndRetries() throws Exception {
        // htmlContent instead of htmlUrl makes the window load the HTML through
        // loadDataWithBaseURL; without showShare the share area stays hidden.
        MessageFloatActivity a = openWindow("{\"viewType\":2,\"htmlContent\":\"<p>hi</p>\"}");
        WebView web = a.webView;
        assertEquals("<p>hi</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertEquals(View.GONE, visibility(a, R.id.shareContainer));

        // An error reported before progress reaches 100 makes the finished load show the error
        // view and leave the WebView invisible.
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_CONNECT, "refused", "");
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.VISIBLE, visibility(a, R.id.no_data_view));
        assertEquals(View.INVISIBLE, web.getVisibility());

        // Retry hides the error view and shows the progress bar while the content loads again.
        a.findViewById(R.id.comp_no_data_action).performClick();
        assertEquals(View.GONE, visibility(a, R.id.no_data_view));
        assertEquals(View.VISIBLE, visibility(a, R.id.progressbar));
        // No progress callback comes this time; moving the main looper's clock 31 seconds passes
        // the window's load timeout, which brings the error view back and hides the progress bar.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(View.VISIBLE, visibility(a, R.id.no_data_view));
        assertEquals(View.GONE, visibility(a, R.id.progressbar));
    }
}
