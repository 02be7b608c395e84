/*
 * Serves as the home screen. It holds a drawer with privacy, rating and share entries, a start
 * button that lets the user pick a gallery image or take a camera photo, and a native ad slot. A
 * chosen image is decoded, downsampled and turned upright, then stored in the static
 * selectedBitmap before SelectFrameActivity is started, so the bitmap must be set before that
 * start. Runtime permission requests use codes 101, 102 and 103, and a grant resumes the action
 * that asked for it. Back presses go through a rating dialog, whose state is kept in the
 * "apprater" preferences, before the exit dialog is offered.
 */
package cah.pht.mobilephonefaceprojector;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import cah.pht.mobilephonefaceprojector.utils.ImageSaver;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.io.File;
import java.io.IOException;

public class MainActivity extends AppCompatActivity {
    /**
     * Static, so the decoded image outlives this activity and other classes can reach it; the
     * Intents that open the next screen carry no image extras. Each successful pick or capture
     * overwrites it.
     */
    public static Bitmap selectedBitmap;
    /**
     * Set just before finishAffinity in confirmExit; nothing in this file reads it or resets it to
     * false.
     */
    public static boolean isExiting;
    ImageView drawerImage;
    /**
     * Filesystem path read from the gallery result's "_data" column; the bounds decode, the full
     * decode and the EXIF read all use it.
     */
    String imagePath = "";
    DrawerLayout drawerLayout;
    LinearLayout privacyPolicyLayout, rateUsLayout, shareAppsLayout;
    /**
     * Set when the back-press rating dialog opens, so one activity instance shows that dialog at
     * most once and later back presses reach the exit dialog. It is not persisted, so a new
     * instance starts at false again.
     */
    boolean rateDialogShown = false;
    /**
     * Display size in pixels, captured once in onCreate; only an exact 320 by 480 screen changes
     * the gallery sampling target.
     */
    public int screenWidth, screenHeight;
    boolean showNeverFlag = false;
    ImageView myProjectionButton;
    Dialog rateDialog;
    TextView remindMeButton, rateNowButton,nativeExitLabel;
    /**
     * Copies of the "show_never" and "show_rate" preference counters, reloaded on each back press;
     * onRateNowClicked increments showNeverCount from the last loaded value.
     */
    int showNeverCount, showRateCount;

    private void showExitDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.exit_dialog);
        TextView yesButton = dialog.findViewById(R.id.yes);
        TextView noButton = dialog.findViewById(R.id.no);

        yesButton.setOnClickListener(v -> confirmExit(dialog, v));
        noButton.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    private void confirmExit(Dialog dialog, View v) {
        dialog.dismiss();
        // The flag is set before finishAffinity, so it is already true while this task's
        // activities are being finished.
        MainActivity.isExiting = true;
        finishAffinity();

    }

    private void openDrawer(View v) {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    private void openMyProjections(View v) {
        // Storage permission is checked at run time only from API 23 (M) on; older releases grant
        // it at install, so the screen opens directly. When it is missing, the request uses code
        // 103, and onRequestPermissionsResult opens MyProjectionsActivity if the user grants it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 103);
                return;
            } else {
                startActivity(new Intent(MainActivity.this, MyProjectionsActivity.class));
            }
        } else {
            startActivity(new Intent(MainActivity.this, MyProjectionsActivity.class));
        }
    }

    private void openPrivacyPolicy(View v) {
        drawerLayout.closeDrawers();
        startActivity(new Intent(MainActivity.this, PolicyActivity.class));
    }

    private void openStorePage(Dialog rateDialog, View view) {
        startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        rateDialog.dismiss();
    }

    /**
     * The drawer's rating entry builds a local dialog, not the rateDialog field, and hides
     * remind-me; it never writes the stored counters, so it leaves the back-press rating flow
     * unchanged.
     */
    private void openRateUs(View v) {
        drawerLayout.closeDrawers();
        final Dialog rateDialog = new Dialog(MainActivity.this);
        rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rateDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        rateDialog.setContentView(R.layout.rate_us_layout);
        TextView remindMe = rateDialog.findViewById(R.id.di_remindme);
        TextView rateNow = rateDialog.findViewById(R.id.di_rate_now);
        remindMe.setVisibility(View.GONE);
        rateNow.setOnClickListener(v1 -> openStorePage(rateDialog, v1));
        rateDialog.show();
    }

    private void shareApp(View v) {
        drawerLayout.closeDrawers();
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        // The share text is built from the app_name string and getPackageName(), so the link
        // points at this app's own store page.
        intent.putExtra("android.intent.extra.TEXT", "Try this awesome application " + getResources().getString(R.string.app_name) + " .click the link to download now http://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(intent, "Share using"));
    }

    @Override
    @SuppressLint("WrongConstant")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        nativeExitLabel = findViewById(R.id.tv_nativeexit);

        // Runs right after nativeExitLabel is looked up, because showNativeAd hides that label
        // when an ad arrives.
        loadNativeAd();

        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerImage = findViewById(R.id.drawer_img);
        drawerImage.setOnClickListener(v -> openDrawer(v));
        // With its indicator disabled, the toggle draws no icon; the drawer opens only through
        // drawerImage's click handler.
        ActionBarDrawerToggle mActionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.app_name, R.string.app_name) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

        };
        drawerLayout.addDrawerListener(mActionBarDrawerToggle);
        mActionBarDrawerToggle.setDrawerIndicatorEnabled(false);
        mActionBarDrawerToggle.syncState();

        privacyPolicyLayout = findViewById(R.id.privacypolicy_ly);
        privacyPolicyLayout.setOnClickListener(v -> openPrivacyPolicy(v));
        rateUsLayout = findViewById(R.id.rateus_ly);
        rateUsLayout.setOnClickListener(v -> openRateUs(v));
        shareAppsLayout = findViewById(R.id.shareapps_ly);
        shareAppsLayout.setOnClickListener(v -> shareApp(v));
        findViewById(R.id.start_btn).setOnClickListener(v -> showImageSourceDialog(v));
        myProjectionButton = findViewById(R.id.my_projection);
        myProjectionButton.setOnClickListener(v -> openMyProjections(v));
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    protected void onDestroy() {
        // The activity owns nativeAd, which showNativeAd assigns, and destroys it here to release
        // the ad's resources.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Not cancelable: the dialog closes only through cancel, gallery or camera.
     */
    private void showImageSourceDialog(View v) {
        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.imagselectiondialog);
        dialog.findViewById(R.id.cancel_dialog).setOnClickListener(v1 -> dialog.dismiss());
        dialog.findViewById(R.id.gallery_btn).setOnClickListener(v1 -> pickFromGallery(dialog, v1));
        dialog.findViewById(R.id.camera_btn).setOnClickListener(v1 -> captureFromCamera(dialog, v1));
        dialog.show();
    }

    private void pickFromGallery(Dialog dialog, View v) {
        dialog.dismiss();
        Intent galleryIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // checkSelfPermission returns 0 for granted and -1 for denied, so the sum is 0 only
            // when both storage and camera are granted; one denial gives -1 and two give -2.
            if (checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") + checkSelfPermission("android.permission.CAMERA") != 0) {
                // Code 101 makes onRequestPermissionsResult reopen the gallery picker after a
                // grant.
                requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"}, 101);
                return;
            } else {
                galleryIntent = new Intent("android.intent.action.PICK");
            }
        } else {
            galleryIntent = new Intent("android.intent.action.PICK");
        }
        galleryIntent.setType("image/*");
        // Result code 1 sends the pick to the gallery branch of onActivityResult.
        startActivityForResult(galleryIntent, 1);
    }

    private void captureFromCamera(Dialog dialog,View v) {

        dialog.dismiss();

        Intent captureIntent;
        File file;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") + checkSelfPermission("android.permission.CAMERA") != 0) {
                // Code 102 makes onRequestPermissionsResult relaunch the camera after a grant.
                requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"}, 102);
                return;
            } else {
                captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                // The camera app writes its capture to temp.jpg in the external storage root,
                // passed as the "output" extra; the code 100 branch of onActivityResult reads it
                // back from that spot.
                file = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
                captureIntent.putExtra("output", Uri.fromFile(file));
                startActivityForResult(captureIntent, 100);
            }
        } else {
            captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
            file = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
            captureIntent.putExtra("output", Uri.fromFile(file));
            startActivityForResult(captureIntent, 100);
        }
    }


    /**
     * Code 100 is the camera and code 1 is the gallery. Only RESULT_OK counts, so a cancelled
     * pick or capture does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // Starts from the storage root directory; if no child named temp.jpg is found, file
            // stays that directory.
            File file = new File(Environment.getExternalStorageDirectory().toString());
            // Look up the camera output among the files of the storage root
            for (File child : file.listFiles()) {
                if (child.getName().equals("temp.jpg")) {
                    file = child;
                }
            }
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Default options apply no sampling here, unlike the gallery branch, so the
                // capture is decoded at full size.
                selectedBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                // selectedBitmap becomes whatever ImageSaver.saveBitmap returns for the capture
                // file.
                selectedBitmap = ImageSaver.saveBitmap(file, selectedBitmap);
                startActivity(new Intent(MainActivity.this, SelectFrameActivity.class));
                // The bitmap is already in memory, and startActivity returns before the next
                // screen is created, so the file can be deleted afterwards.
                file.delete();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(MainActivity.this, "Try different image", Toast.LENGTH_SHORT).show();
            }
        }
        if (requestCode == 1 && resultCode == RESULT_OK) {
            try {
                String[] projection = new String[]{"_data"};

                // A finally block closes the cursor even when reading the column throws; that
                // exception then reaches the outer catch and its toast.
                Cursor cursor = getContentResolver().query(data.getData(), projection, null, null, null);
                try {
                    cursor.moveToFirst();
                    this.imagePath = cursor.getString(cursor.getColumnIndex(projection[0]));
                } finally {
                    cursor.close();
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The bounds-only pass fills outWidth and outHeight without allocating pixels, so
                // the sample size can be chosen before the real decode.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(this.imagePath, options);
                // Example: a 3000 by 4000 photo on a 1080-pixel-wide screen gives 4000 / 1000 = 4
                // and decodes at 750 by 1000; on a 320 by 480 screen the target is 400, giving a
                // sample size of 10.
                if (this.screenWidth == 320 && this.screenHeight == 480) {
                    options.inSampleSize = calculateSampleSize(options, 400);
                } else {
                    options.inSampleSize = calculateSampleSize(options, 1000);
                }
                // Without this reset the second decode would again return only bounds and a null
                // bitmap, which would hit the IOException below.
                options.inJustDecodeBounds = false;
                selectedBitmap = BitmapFactory.decodeFile(this.imagePath, options);
                if (selectedBitmap == null) {
                    throw new IOException("Cannot decode " + this.imagePath);
                }
                // Rotate the picture upright according to its EXIF orientation
                try {
                    ExifInterface ei = new ExifInterface(this.imagePath);
                    int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    Matrix matrix = new Matrix();
                    // Each rotation case calls postRotate on an identity matrix. The default case
                    // covers normal and any other tag value, mirrored ones included, and passes
                    // the identity matrix, so no rotation is applied.
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            matrix.postRotate(90);

                            selectedBitmap = Bitmap.createBitmap(selectedBitmap, 0, 0, selectedBitmap.getWidth(), selectedBitmap.getHeight(), matrix, true);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            matrix.postRotate(180);
                            selectedBitmap = Bitmap.createBitmap(selectedBitmap, 0, 0, selectedBitmap.getWidth(), selectedBitmap.getHeight(), matrix, true);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            matrix.postRotate(270);
                            selectedBitmap = Bitmap.createBitmap(selectedBitmap, 0, 0, selectedBitmap.getWidth(), selectedBitmap.getHeight(), matrix, true);
                            break;
                        default:
                            selectedBitmap = Bitmap.createBitmap(selectedBitmap, 0, 0, selectedBitmap.getWidth(), selectedBitmap.getHeight(), matrix, true);
                            break;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                startActivity(new Intent(getApplicationContext(), SelectFrameActivity.class));
            } catch (Exception e2) {
                // Any failure in the lookup or decode shows a short toast instead of
                // opening the next screen.
                Toast.makeText(MainActivity.this, "Try different image", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // Ratio of the longer image side to the requested size
    private int calculateSampleSize(BitmapFactory.Options options, int value) {
        int height = options.outHeight;
        int width = options.outWidth;
        // When width is at least height, height is replaced by width, so the comparison uses the
        // longer side.
        if (width >= height) {
            height = width;
        }
        // Examples with value 1000: a longest side of 1400 gives round(1.4) = 1, and 2600 gives 3.
        // A side under 500 rounds to 0, which BitmapFactory treats like 1, meaning no
        // downsampling.
        return Math.round(((float) height) / ((float) value));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Uri photoFile;
        // An empty grantResults, as when the request is interrupted, skips every case, so nothing
        // starts and no toast appears.
        if (grantResults != null && grantResults.length > 0) {
            switch (requestCode) {
                case 101:
                    // grantResults follows the requested order, storage then camera; this case
                    // checks only index 0 before opening the picker.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Intent captureIntent = new Intent("android.intent.action.PICK");
                        captureIntent.setType("image/*");
                        startActivityForResult(captureIntent, 1);
                        return;
                    }
                    Toast.makeText(MainActivity.this, "Please allow permission", Toast.LENGTH_SHORT).show();
                    return;
                case 102:
                    // The capture relaunches only when both storage and camera are granted, and it
                    // rebuilds the same temp.jpg output Uri that captureFromCamera uses.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                        photoFile = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg"));
                        captureIntent.putExtra("output", photoFile);
                        startActivityForResult(captureIntent, 100);
                        return;
                    }
                    Toast.makeText(MainActivity.this, "Please allow permission", Toast.LENGTH_SHORT).show();
                    return;
                case 103:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        startActivity(new Intent(MainActivity.this, MyProjectionsActivity.class));
                        return;
                    } else {
                        Toast.makeText(MainActivity.this, "Please allow permission", Toast.LENGTH_SHORT).show();
                        return;
                    }
                default:
                    return;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back never closes this screen by itself; leaving goes through
        // the exit dialog's confirm button.
        showRateOrExitDialog();
    }

    // Offers the rating dialog until the user has rated, otherwise asks to exit
    public void showRateOrExitDialog() {
        // Trace on a fresh install: the flag is false and both counts are 0, so the first Back
        // shows the rating dialog. After remind-me, a second Back finds rateDialogShown true and
        // shows the exit dialog. After rate-now, "shownever" is stored as true, so later launches
        // go straight to the exit dialog.
        SharedPreferences pref = getSharedPreferences("apprater", MODE_PRIVATE);
        showNeverCount = pref.getInt("show_never", 0);
        showRateCount = pref.getInt("show_rate", 0);
        showNeverFlag = pref.getBoolean("shownever", false);
        if (!showNeverFlag && !rateDialogShown) {
            if (showNeverCount < 1 || showRateCount < 2) {
                showRateDialog();
            }
        } else {
            showExitDialog();
        }
    }

    private void showRateDialog() {
        rateDialogShown = true;
        rateDialog = new Dialog(this);
        rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the dialog closes only through remind-me or rate-now.
        rateDialog.setCancelable(false);
        rateDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        rateDialog.setContentView(R.layout.rate_us_layout);
        remindMeButton = rateDialog.findViewById(R.id.di_remindme);
        rateNowButton = rateDialog.findViewById(R.id.di_rate_now);
        remindMeButton.setOnClickListener(v -> dismissRateReminder(v));
        rateNowButton.setOnClickListener(v -> onRateNowClicked(v));
        rateDialog.show();
    }

    private void dismissRateReminder(View v) {
        // Writes no preferences, so a new activity instance offers the rating dialog again.
        rateDialog.dismiss();
    }

    private void onRateNowClicked(View v) {
        showNeverCount++;
        SharedPreferences pref = getSharedPreferences("apprater", MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt("show_never", showNeverCount);
        // "shownever" is stored only when the counter becomes exactly 1, which is the first
        // rate-now tap counted from a stored 0.
        if (showNeverCount == 1) {
            edit.putBoolean("shownever", true);
        }
        edit.apply();

        openPlayStoreListing();
        rateDialog.dismiss();

    }

    public void openPlayStoreListing() {
        startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
    }

    private void showNativeAd(NativeAd loadedAd){
        nativeExitLabel.setVisibility(View.GONE);
        // The load callback can arrive after the activity has finished or during a configuration
        // change; the ad is then destroyed rather than kept, since no view would show it.
        if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
            loadedAd.destroy();
            return;
        }
        // The previous ad, if any, is destroyed before it is replaced, so the activity holds at
        // most one live ad.
        if (nativeAd != null){
            nativeAd.destroy();
        }
        nativeAd=loadedAd;
        FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);
        // Inflated with no parent; its layout params come from frameLayout.addView below.
        NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified, null);
        populateNativeAdView(loadedAd, adView);
        frameLayout.removeAllViews();
        frameLayout.addView(adView);

    }

    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {

        // Each asset view is registered with the ad view here, before setNativeAd links the ad to
        // them.
        adView.setMediaView(adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        if (nativeAd.getBody() == null) {
            // Body, call to action, price, store, stars and advertiser use INVISIBLE, which keeps
            // their space, while the icon uses GONE and collapses.
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Called last, after every asset view has been registered and filled.
        adView.setNativeAd(nativeAd);

    }

    private NativeAd nativeAd;

    private void loadNativeAd(){
        // The ad unit id comes from the native_advanced string resource.
        AdLoader.Builder builder = new AdLoader.Builder(MainActivity.this, getString(R.string.native_advanced));
        builder.forNativeAd(loadedAd -> showNativeAd(loadedAd));

        // Video ads in the native layout start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions.Builder adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions);

        builder.withNativeAdOptions(adOptions.build());

        AdLoader myAdLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {

                // The failure callback only formats the error into a local string, so after a
                // failed load the placeholder stays empty and nativeExitLabel stays visible.
                String error = String.format(
                        "domain: %s, code: %d, message: %s",
                        loadAdError.getDomain(),
                        loadAdError.getCode(),
                        loadAdError.getMessage());

            }

        }).build();

        // Loading is asynchronous; showNativeAd runs later through the forNativeAd callback.
        myAdLoader.loadAd(new AdRequest.Builder().build());
    }

}
