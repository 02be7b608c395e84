/*
 * Robolectric tests that drive the home screen, MainActivity, by clicking its views and dialog
 * buttons, then check the intents it starts, the toasts, the dialogs and the static fields it
 * sets. The drawer tests cover the privacy policy page, rating and sharing, which both carry the
 * store page. The photo tests follow one path: the permission request, the choice of gallery or
 * camera, decoding the photo and turning it upright into MainActivity.selectedBitmap, then
 * starting SelectFrameActivity. The back-button tests check the rate-then-exit order and that a
 * finished rating is remembered in shared preferences.
 */
package cah.pht.mobilephonefaceprojector;

import static cah.pht.mobilephonefaceprojector.Support.PHOTO_PERMISSIONS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Store address that both the rate dialog's intent and the share text must carry.
     */
    private static final String STORE_PAGE = "http://play.google.com/store/apps/details?id=cah.pht.mobilephonefaceprojector";

    /**
     * MainActivity keeps isExiting and selectedBitmap in static fields, so each test resets them
     * here; otherwise one test's exit or photo would still be there when the next test starts.
     */
    @After
    public void tearDown() {
        MainActivity.isExiting = false;
        MainActivity.selectedBitmap = null;
    }

    @Test
    public void drawerOpensThePrivacyPolicyWhoseBackControlClosesIt() {
        MainActivity home = Support.home();
        // The native ad got no fill: its placeholder text stays.
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_nativeexit).getVisibility());
        // The drawer opens from its image button, not by a swipe; the open check below is made
        // after Support.drawFrames.
        home.findViewById(R.id.drawer_img).performClick();
        Support.drawFrames(home);
        assertTrue(((DrawerLayout) home.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));

        home.findViewById(R.id.privacypolicy_ly).performClick();
        PolicyActivity policy = Support.follow(home, PolicyActivity.class);
        assertEquals("file:///android_asset/privacyoption.html", shadowOf((WebView) policy.findViewById(R.id.webViewprivacy)).getLastLoadedUrl());
        policy.findViewById(R.id.settingback).performClick();
        assertTrue(policy.isFinishing());
    }

    @Test
    public void drawerRateUsOpensTheStorePageWithoutALaterButton() {
        MainActivity home = Support.home();
        home.findViewById(R.id.rateus_ly).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        // When opened from the drawer, the rate dialog hides its remind-me button, unlike the one
        // shown by back.
        assertEquals(View.GONE, rate.findViewById(R.id.di_remindme).getVisibility());
        rate.findViewById(R.id.di_rate_now).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE_PAGE, store.getDataString());
        // Rate now both starts the store view and dismisses the dialog.
        assertFalse(rate.isShowing());
    }

    @Test
    public void drawerShareOffersTheStoreLinkThroughAChooser() {
        MainActivity home = Support.home();
        home.findViewById(R.id.shareapps_ly).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent is wrapped in the chooser's EXTRA_INTENT, so it is read from there
        // rather than from the started intent itself.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(STORE_PAGE));
    }

    @Test
    public void galleryPhotoIsSampledTurnedUprightAndOpensTheFrames() throws Exception {
        // Permissions are granted up front, so the gallery button goes straight to picking instead
        // of asking for them as in the permission test.
        Support.grant(PHOTO_PERMISSIONS);
        MainActivity home = Support.home();
        home.findViewById(R.id.start_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery_btn).performClick();
        // A 2400x1200 landscape photo must come back as 600x1200: turning it a quarter swaps it to
        // 1200x2400, and sampling halves each side.
        Support.pick(home, Support.photo(new File(home.getCacheDir(), "picked.jpg"), 2400, 1200, 6));

        assertEquals(SelectFrameActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertUpright(MainActivity.selectedBitmap, 600, 1200);

        // A file that is no image keeps the home screen, with a hint.
        home.findViewById(R.id.start_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery_btn).performClick();
        File broken = new File(home.getCacheDir(), "broken.jpg");
        // Three bytes are no decodable image, so decoding fails and the activity must stay put.
        Files.write(broken.toPath(), new byte[]{1, 2, 3});
        Support.pick(home, broken);
        // No frame screen is started, so the broken pick leaves the user on home.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("Try different image", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraPhotoIsTurnedUprightOpensTheFramesAndIsDeleted() throws Exception {
        Support.grant(PHOTO_PERMISSIONS);
        Support.mediaStore();
        MainActivity home = Support.home();
        home.findViewById(R.id.start_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.camera_btn).performClick();
        // At 200x100 the camera photo needs no sampling and is only turned, giving the 100x200
        // checked below.
        File temp = Support.photo(new File(Environment.getExternalStorageDirectory(), "temp.jpg"), 200, 100, 6);
        Support.capture(home, temp);

        assertEquals(SelectFrameActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertUpright(MainActivity.selectedBitmap, 100, 200);
        // The temporary capture file is removed once it has been read.
        assertFalse(temp.exists());
    }

    /** The photo's left (red) half was turned to the top, its right (blue) half to the bottom. */
    private static void assertUpright(Bitmap bitmap, int width, int height) {
        // Size is checked first so the pixel reads below stay within the bitmap.
        assertEquals(width, bitmap.getWidth());
        assertEquals(height, bitmap.getHeight());
        // Pixels are sampled on the centre column, an eighth from the top and from the bottom; for
        // 600x1200 these are (300,150) and (300,1050). A channel above 200 of 255 marks the colour
        // clearly.
        assertTrue(Color.red(bitmap.getPixel(width / 2, height / 8)) > 200);
        assertTrue(Color.blue(bitmap.getPixel(width / 2, height * 7 / 8)) > 200);
    }

    @Test
    public void photoSourcesAskForThePermissionsFirstAndCancelCloses() {
        MainActivity home = Support.home();
        home.findViewById(R.id.start_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery_btn).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        // 101 is the request code used for the gallery; the camera uses 102.
        assertEquals(101, request.requestCode);
        // Results 0 and -1 are PERMISSION_GRANTED and PERMISSION_DENIED: with the first granted
        // and the second denied, the gallery picker still opens.
        home.onRequestPermissionsResult(101, request.requestedPermissions, new int[]{0, -1});
        assertEquals(Intent.ACTION_PICK, shadowOf(home).getNextStartedActivityForResult().intent.getAction());

        home.findViewById(R.id.start_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.camera_btn).performClick();
        request = shadowOf(home).getLastRequestedPermission();
        assertEquals(102, request.requestCode);
        // With the first result denied, the camera is refused and a toast asks for the permission.
        home.onRequestPermissionsResult(102, request.requestedPermissions, new int[]{-1, 0});
        assertEquals("Please allow permission", ShadowToast.getTextOfLatestToast());

        home.findViewById(R.id.start_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.cancel_dialog).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backAsksToRateThenToExit() {
        MainActivity home = Support.home();
        // The first back shows the rate dialog; remind-me only dismisses it and rates nothing.
        home.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.di_remindme).performClick();
        assertFalse(rate.isShowing());

        // Once the rate dialog is dismissed, the next back offers exit, and No keeps the activity
        // open.
        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.no).performClick();
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        // Yes sets the static exit flag and finishes the home screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertTrue(MainActivity.isExiting);
        assertTrue(home.isFinishing());
    }

    @Test
    public void rateNowIsRememberedSoTheNextBackAsksOnlyToExit() {
        MainActivity home = Support.home();
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.di_rate_now).performClick();
        assertEquals(STORE_PAGE, shadowOf(home).getNextStartedActivity().getDataString());
        // Rating now stores shownever=true in the apprater preferences, which a new home screen
        // reads.
        assertTrue(home.getSharedPreferences("apprater", 0).getBoolean("shownever", false));

        MainActivity again = Support.home();
        again.onBackPressed();
        // The fresh activity skips the rate dialog: the first back shows the exit dialog, whose
        // yes button exists.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.yes) != null);
    }
}
