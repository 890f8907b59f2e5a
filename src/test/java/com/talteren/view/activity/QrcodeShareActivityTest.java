/*
 * Tests open the QR share screen with a JSON parameter in an intent extra. The image URLs in that
 * parameter point at files served by the local test server, and each test waits until the card
 * container turns visible. The first test checks the share id and tip text, then saving, which
 * must insert an image into external media and finish the screen. The other tests check that a
 * failed image still shows the card and that malformed JSON is refused with a toast.
 */
package com.talteren.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.talteren.onepunch.R;
import com.talteren.onepunch.TestSupport;
import com.talteren.onepunch.WithServer;
import com.talteren.onepunch.server.ShopData;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/** The QR share card: both images loaded, the user's share id, saved to the gallery. */
public class QrcodeShareActivityTest extends WithServer {

    /**
     * The whole lifecycle runs in setup(), so the screen parses the parameter and starts loading
     * the images from this call.
     */
    private QrcodeShareActivity open(String param) {
        Intent intent = new Intent(app, QrcodeShareActivity.class);
        intent.putExtra(QrcodeShareActivity.EXTRA_QRCODE_PARAM, param);
        return Robolectric.buildActivity(QrcodeShareActivity.class, intent).setup().get();
    }

    @Test
    public void cardShowsBothImagesAndTheShareIdAndIsSavedToTheGallery() throws Exception {
        ShopData.User user = logIn();
        // putFile serves the PNG bytes at that path and returns their URL, so both images are
        // actually loaded over HTTP.
        String param = new JSONObject().put("bgImgurl", server.putFile("qr/bg.png", PNG))
                .put("qrCodeImgUrl", server.putFile("qr/code.png", PNG)).put("detail", "扫码领红包").toString();
        final QrcodeShareActivity activity = open(param);
        // The container stays hidden until both image loads have ended, so its visibility marks
        // that point.
        TestSupport.waitUntil("both images", () -> activity.container.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.saveButton).getVisibility());
        assertEquals("我的ID：" + user.id, ((TextView) activity.findViewById(R.id.shareIdTextView)).getText().toString());
        assertEquals("扫码领红包", ((TextView) activity.findViewById(R.id.tipTextView)).getText().toString());

        activity.findViewById(R.id.saveButton).performClick();
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // The save goes through the content resolver; the first insert is the image, and its
        // display name must start with "wuyouduobao_share_".
        ShadowContentResolver.InsertStatement saved = shadowOf(activity.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.getUri());
        assertTrue(saved.getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME).startsWith("wuyouduobao_share_"));
    }

    @Test
    public void cardShowsWhenAnImageFailsToLoad() throws Exception {
        logIn();
        // The background URL is on the server but no file is put there, so that load fails while
        // the QR code loads.
        String param = new JSONObject().put("bgImgurl", server.url() + "qr/missing.png")
                .put("qrCodeImgUrl", server.putFile("qr/code.png", PNG)).toString();
        final QrcodeShareActivity activity = open(param);
        TestSupport.waitUntil("the card", () -> activity.container.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.saveButton).getVisibility());
    }

    @Test
    public void badParamIsRefused() throws Exception {
        // "{" is not valid JSON, so parsing fails before anything is loaded.
        QrcodeShareActivity activity = open("{");
        assertEquals("数据解析错误", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
