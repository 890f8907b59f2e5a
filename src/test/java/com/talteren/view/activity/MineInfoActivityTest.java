/*
 * Robolectric tests drive the profile screen against the account test server that AccountTestBase
 * provides. Each test logs a user in and builds the screen, then clicks a row and follows the
 * activity it started. Changes are checked twice: once on the server's ShopData.User record, and
 * once in the app's cached account after readBack forces a fresh account request. The avatar tests
 * feed hand-made activity results, so the pick-then-crop chain runs with no real gallery, camera
 * or crop screen.
 */
package com.talteren.view.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talteren.onepunch.R;
import com.talteren.onepunch.TestSupport;
import com.talteren.onepunch.account.AccountController;
import com.talteren.onepunch.account.AccountTestBase;
import com.talteren.onepunch.server.ShopData;
import com.talteren.onepunch.setttings.UserNameEditActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The profile: avatar, nickname and phone changed on the server and read back, the address row.
 */
@RunWith(RobolectricTestRunner.class)
public class MineInfoActivityTest extends AccountTestBase {

    /**
     * The action the screen must use for the crop step after an image is picked or captured.
     */
    private static final String CROP = "com.android.camera.action.CROP";

    /**
     * The server-side record of the logged-in user; the tests compare the screen and the app's
     * account against it.
     */
    private ShopData.User user;
    private MineInfoActivity activity;

    @Before
    public void setUp() throws Exception {
        // Every test starts logged in as this number, so the screen opens on an existing account
        // and its phone row has a known value.
        user = login("13800000006");
        activity = Robolectric.buildActivity(MineInfoActivity.class).setup().get();
    }

    /**
     * Each profile row layout has its own R.id.value label, so the lookup goes through the row
     * first; a direct findViewById on R.id.value would return the first row's label.
     */
    private String rowValue(int row) {
        return ((TextView) activity.findViewById(row).findViewById(R.id.value)).getText().toString();
    }

    /** Asks the server for the account (funid 23) and waits for the app to keep its answer. */
    private void readBack() throws Exception {
        // The balance is set to a value that nothing else in these tests uses, so seeing 0.5 in
        // the app's account proves the new answer replaced the cached one; the float comparison is
        // exact because 0.5 is exactly representable.
        user.balance = 0.5;
        AccountController.getInstance().requestUserInfo();
        TestSupport.waitUntil("the account", () -> AccountController.getInstance().getUserInfo().getBalance() == 0.5f);
    }

    /**
     * The intent is taken from the shadow's queue, checked against the expected class and reused
     * to build that activity, so the extras the profile screen put in it reach the next screen;
     * each call consumes one started intent.
     */
    private <T extends Activity> T startNext(Class<T> type) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    @Test
    public void nicknameIsChangedAndReadBack() throws Exception {
        activity.findViewById(R.id.petname_item).performClick();
        UserNameEditActivity editor = startNext(UserNameEditActivity.class);
        EditText name = (EditText) editor.findViewById(R.id.userName);
        assertEquals(user.name, name.getText().toString());
        // A name made only of blanks must be refused with a toast and leave the editor open.
        name.setText(" ");
        editor.findViewById(R.id.saveButton).performClick();
        assertEquals(editor.getString(R.string.mine_info_activity_petname_empty_tips), ShadowToast.getTextOfLatestToast());
        name.setText("新昵称");
        editor.findViewById(R.id.saveButton).performClick();
        // The editor finishes only after the server accepts the name, so waiting on isFinishing
        // also waits for the update request.
        TestSupport.waitUntil("the update", () -> editor.isFinishing());

        // The row is updated in place, without the profile screen being rebuilt.
        assertEquals("新昵称", rowValue(R.id.petname_item));
        assertEquals("新昵称", user.name);
        readBack();
        assertEquals("新昵称", AccountController.getInstance().getUserInfo().getUserName());
    }

    /** Picks the avatar's source in the dialog: the screen asked for has this action. */
    private Intent pick(int item, String action) {
        activity.findViewById(R.id.myicon_item).performClick();
        // In the avatar dialog, item 0 leads to the album and item 1 to the camera, as the two
        // avatar tests use them.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        return next(action);
    }

    private Intent next(String action) {
        // getNextStartedActivityForResult removes the entry it returns, so the next call checks
        // the start that follows.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(action, intent.getAction());
        return intent;
    }

    /** Writes a JPEG, as the album, the camera or the crop screen would. */
    private static File writeJpeg(File file) throws Exception {
        // The crop output path can point into a directory that does not exist yet, so the parent
        // directories are created first.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // A blank 64x64 bitmap saved at quality 90 is enough to give the screen a decodable image;
        // the album test runs in native graphics mode, so the compression writes real JPEG bytes.
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    private static File output(Intent intent) {
        // The screen names the file it wants through EXTRA_OUTPUT, and the test writes into that
        // file in place of the camera or crop screen.
        return new File(((Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void avatarFromTheAlbumIsCroppedUploadedAndShown() throws Exception {
        Intent album = pick(0, Intent.ACTION_PICK);
        File picked = writeJpeg(new File(activity.getCacheDir(), "picked.jpg"));
        // The album result carries the picked file's URI as its data, and the crop request that
        // follows must point at that same file.
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = next(CROP);
        assertEquals(Uri.fromFile(picked), crop.getData());
        writeJpeg(output(crop));
        // The crop result is an empty intent, so the screen has to read the cropped image from the
        // output file it named itself.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The isEmpty check stops the wait from passing early while the server avatar and the
        // app's avatar are both still empty before the upload.
        TestSupport.waitUntil("the upload", () -> !user.avatar.isEmpty()
                && user.avatar.equals(AccountController.getInstance().getUserInfo().getAvatar()));

        // The first funid 47 call's userwrap object must carry the avatarupload field.
        assertTrue(server.callsOf("treasure_service", 47).get(0).data.getJSONObject("userwrap").has("avatarupload"));
        // the image view is bound to the uploaded image (UIL's key: the URL and the size)
        assertTrue(ImageLoader.getInstance().getLoadingUriForView((ImageView) activity.findViewById(R.id.myIcon))
                .startsWith(user.avatar + "_"));
        readBack();
        assertEquals(user.avatar, AccountController.getInstance().getUserInfo().getAvatar());
    }

    @Test
    public void photoFromTheCameraIsCropped() throws Exception {
        Intent camera = pick(1, MediaStore.ACTION_IMAGE_CAPTURE);
        File photo = writeJpeg(output(camera));
        // The camera result has no data, as when a camera writes to EXTRA_OUTPUT, so the crop
        // request must point at the file the screen named itself.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(Uri.fromFile(photo), next(CROP).getData());
    }

    @Test
    public void phoneIsBoundWithACodeAndReadBack() throws Exception {
        // The phone row hides the middle four digits: 13800000006 is shown as 138****0006.
        assertEquals("138****0006", rowValue(R.id.phone_item));
        activity.findViewById(R.id.phone_item).performClick();
        BindPhoneActivity bind = startNext(BindPhoneActivity.class);
        ((EditText) bind.findViewById(R.id.bind_phone)).setText("13900000007");
        View codeButton = bind.findViewById(R.id.bind_verify_code_bt);
        // The first send asks for a code of type 2. Once the countdown has ended, a second send
        // asks for type 4 and must bring up the voice-code dialog.
        sendCode(codeButton);
        assertEquals(2, lastCodeType());
        endCountdown(codeButton);
        sendCode(codeButton);
        assertEquals(4, lastCodeType());
        assertVoiceDialog();

        ((EditText) bind.findViewById(R.id.bind_verify)).setText(server.account.codeOf("13900000007"));
        bind.findViewById(R.id.bind_bt).performClick();
        TestSupport.waitUntil("the binding", () -> bind.isFinishing());
        assertEquals("13900000007", user.phone);
        assertEquals("139****0007", rowValue(R.id.phone_item));
        readBack();
        assertEquals("13900000007", AccountController.getInstance().getUserInfo().getPhoneNum());
    }

    @Test
    public void addressRowOpensTheAddressList() throws Exception {
        activity.findViewById(R.id.address_item).performClick();
        // Only the target screen is checked here; no result is expected back.
        assertEquals(AddressListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
