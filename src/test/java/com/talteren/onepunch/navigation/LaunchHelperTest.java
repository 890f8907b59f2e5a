/*
 * Exercises LaunchHelper.dispatchUri with the JSON launch objects pages send, one per launch key,
 * and reads the intent it starts from Robolectric's record. open builds the launch object,
 * dispatches it, checks that the started screen is the expected class and is declared in the
 * manifest, then compares extras given as alternating key and value arguments. A launch with no
 * screen class, such as the outside browser, skips the class check. The last step shows that
 * launch_vc_message_center starts nothing.
 */
package com.talteren.onepunch.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.talteren.gallery.CompFullScreenViewActivity;
import com.talteren.onepunch.MainActivity;
import com.talteren.onepunch.setttings.UserNameEditActivity;
import com.talteren.view.activity.AddressListActivity;
import com.talteren.view.activity.CategoryActivity;
import com.talteren.view.activity.ShoppingListActivity;
import com.talteren.view.activity.SubjectShoppingActivity;
import com.talteren.view.webview.ContentWebViewActivity;
import com.talteren.view.webview.DialogWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Each launch key of the resolver chain opens its screen with the extras its launchParams give. */
@RunWith(RobolectricTestRunner.class)
public class LaunchHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Dispatches the launch as the app does and checks the screen started and the extras (key, value pairs). */
    private Intent open(String launch, String params, Class<?> screen, Object... extras) {
        // Keys and values are single-quoted as pages write them; a null params leaves out
        // launchParams entirely.
        LaunchHelper.dispatchUri(app, "{launch:'" + launch + "'" + (params == null ? "" : ",launchParams:" + params) + "}");
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Fails with the launch key as its message when nothing was started.
        assertNotNull(launch, intent);
        if (screen != null) {
            assertEquals(launch, screen.getName(), intent.getComponent().getClassName());
            // A non-null resolveActivity shows the screen is declared, so a real launch would find
            // it.
            assertNotNull(launch + " is declared", app.getPackageManager().resolveActivity(intent, 0));
        }
        // Extras come in pairs: extras[i] is the key and extras[i + 1] the expected value; an odd
        // count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extras.length; i += 2) {
            // Types must match exactly: position 1 is an Integer, while addressId 7 is expected as
            // a Long.
            assertEquals(launch + " " + extras[i], extras[i + 1], intent.getExtras().get((String) extras[i]));
        }
        return intent;
    }

    @Test
    public void eachLaunchKeyOpensItsScreenWithItsExtras() throws Exception {
        open("launch_vc_image_pageview", "{image_list:['a.png','b.png'],position:1,show_save_button:true}",
                CompFullScreenViewActivity.class, "iconPath_jsonarray", "[\"a.png\",\"b.png\"]", "position", 1, "show_save_button", true);
        // usePost:1 and clearTop:1 become true and FLAG_ACTIVITY_CLEAR_TOP, postData becomes its
        // JSON text and registerMessage a list; with_head, can_block_network_img and show_toolbar
        // are not in the params but are still set.
        Intent web = open("launch_vc_webView", "{htmlUrl:'http://h/p',title:'T',usePost:1,postData:{a:1},registerMessage:'[\"m\"]',clearTop:1}",
                ContentWebViewActivity.class, "key_url", "http://h/p", "key_title", "T", "key_use_post", true, "key_with_head", true,
                "key_can_block_network_img", true, "key_show_toolbar", false, "key_post_data", "{\"a\":1}",
                "key_register_message", Arrays.asList("m"));
        // Masking keeps any other flags on the intent out of the check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, web.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        open("launch_vc_dialog_webview", "{htmlUrl:'http://h/d',isaddpoint:1}", DialogWebViewActivity.class,
                "key_url", "http://h/d", "key_isaddpoint", true, "key_with_head", true, "key_use_post", true);
        open("launch_main_tab", "{tab:2,htmlUrl:'http://h/m'}", MainActivity.class, "main_current_tab", 2, "html_url", "http://h/m");
        // With no screen class, the browser intent is checked as ACTION_VIEW on the URL instead.
        Intent browser = open("launch_other_browser", "{htmlUrl:'http://h/b'}", null);
        assertEquals(Intent.ACTION_VIEW + " http://h/b", browser.getAction() + " " + browser.getData());
        open("launch_vc_address", "{addressId:7}", AddressListActivity.class, "key_address_id", 7L);
        open("launch_vc_subject", "{filter:{tag:3},title:'S'}", SubjectShoppingActivity.class, "key_filter", "{\"tag\":3}", "key_title", "S");
        open("launch_vc_user_name_edit", null, UserNameEditActivity.class);
        open("launch_vc_category", null, CategoryActivity.class);
        // The launch built by buildShoppingListLaunch is dispatched as a string, showing builder
        // and dispatcher agree; key_from carries the 2 passed in.
        LaunchHelper.dispatchUri(app, LaunchHelper.buildShoppingListLaunch(app, 2).toString());
        Intent list = shadowOf(app).getNextStartedActivity();
        assertEquals(ShoppingListActivity.class.getName() + " 2", list.getComponent().getClassName() + " " + list.getIntExtra("key_from", 0));

        LaunchHelper.dispatchUri(app, "{launch:'launch_vc_message_center'}");
        // Null here means dispatching this key started no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
