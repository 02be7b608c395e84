/*
 * Edits a projection in which one photo is shown in two image views beneath a frame bitmap, with
 * bitmap stickers and text stickers layered on top, and saves the whole layout as a JPEG. onCreate
 * wires every button, loads the list of frame files from internal storage and loads the
 * interstitial ad. The change-photo and change-frame buttons start other activities, and their
 * results come back to onActivityResult under request codes 1, 100 and 101. Each of those branches
 * decodes the new bitmap or frame and then calls resetImagePositions. Several views and flags are
 * public static fields, so other classes in the app can reach them while this activity is alive.
 * Saving first hides the panels and selection handles, captures mainLayout through its drawing
 * cache, writes the file, then opens the preview activity and finishes.
 */
package cah.pht.mobilephonefaceprojector;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cah.pht.mobilephonefaceprojector.PhotoSticker.StickerDrawable;
import cah.pht.mobilephonefaceprojector.PhotoSticker.StickerView;
import cah.pht.mobilephonefaceprojector.Textsticker.StickerSelectClickListener;
import cah.pht.mobilephonefaceprojector.Textsticker.TextStickerView;
import cah.pht.mobilephonefaceprojector.colorpicker.ColorChangedListener;
import cah.pht.mobilephonefaceprojector.colorpicker.LineColorPicker;
import cah.pht.mobilephonefaceprojector.touch.ImageTouchListener;
import cah.pht.mobilephonefaceprojector.utils.ImageItem;
import cah.pht.mobilephonefaceprojector.utils.ImageSaver;
import cah.pht.mobilephonefaceprojector.utils.SaveClickListener;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Both photo views always receive the same bitmap, whether it comes from
 * MainActivity.selectedBitmap, the gallery branch or the camera branch.
 */
public class FaceProjectionActivity extends AppCompatActivity {

    ImageView closeIcon, closeStickerIcon;
    /**
     * firstImage and secondImage always show the same bitmap; mainFrameImage carries the frame as
     * its background rather than as its image source.
     */
    public static ImageView firstImage, secondImage, mainFrameImage;
    public static RecyclerView fontTypeView;
    RecyclerView stickerList;
    public static LinearLayout fontLayout, stickerLayout;
    LinearLayout hintLayout;
    public static LinearLayout menuLayout;
    ImageView backButton;
    TextView hintText1, hintText2, hintText3, hintText4, hintText5;
    RelativeLayout mainLayout;
    private File appDir;
    Bitmap drawnBitmap;
    /**
     * Holds absolute frame file paths, sorted case-insensitively in onCreate. Both the "position"
     * extra and the "result" string of request 101 are indices into this sorted order.
     */
    public static ArrayList<String> frameFilePaths;
    /**
     * Holds asset-relative sticker paths, which loadStickers prefixes with the folder name. Entry
     * i matches stickerItems entry i for the asset part of that list.
     */
    String[] stickerAssetNames;
    ArrayList<ImageItem> stickerItems = new ArrayList<ImageItem>();
    ImageLoader imageLoader;
    DisplayImageOptions stickerImageOptions, fontImageOptions;
    public static StickerView stickerView;
    StickerAdapter stickerAdapter;
    public static TextStickerView currentTextSticker;
    RelativeLayout changeFrameButton, changePhotoButton, saveButton, addStickerButton, addTextButton;
    String imagePath = "";
    public static LineColorPicker colorPicker;
    /**
     * Lists the palette shown by colorPicker, in this order. The last entry is both the picker's
     * initial selection and the colour of each new text sticker.
     */
    public static String[] colorHexes = new String[]{
            "#212121", "#616161", "#9E9E9E", "#FFFFFF", "#3E2723",
            "#6D4C41", "#8D6E63", "#E64A19", "#FF7043", "#FF6F00",
            "#FFEB3B", "#FFF59D", "#AEEA00", "#C6FF00", "#00C853",
            "#69F0AE", "#9E9D24", "#D4E157", "#1B5E20", "#4CAF50",
            "#A5D6A7", "#00695C", "#00897B", "#4DB6AC", "#00838F",
            "#00BCD4", "#4DD0E1", "#1565C0", "#2196F3", "#BBDEFB",
            "#1A237E", "#3F51B5", "#7986CB", "#4527A0", "#673AB7",
            "#B39DDB", "#4A148C", "#8E24AA", "#BA68C8", "#AD1457",
            "#E91E63", "#F06292", "#D50000", "#F44336", "#FF0000"
    };
    /**
     * Filled by loadFontAssetPaths. FontAdapter is given this same list, so the lookup in
     * selectFont and the adapter's rows agree by position.
     */
    ArrayList<String> fontAssetPaths = new ArrayList<String>();

    private InterstitialAd interstitialAd;
    /**
     * Raised while SelectFrameActivity is open for request 101.
     */
    public static Boolean fromSelectFrame = Boolean.FALSE;
    /**
     * Set to true just before the gallery or camera activity is started.
     */
    public static boolean picking_image = false;
    String stickerFolder;

    FontAdapter fontAdapter;
    public View activeTextView;
    String selectedFontPath;
    public static LinearLayout firstImageLayout;
    String savedPath;
    Bitmap stickerBitmap;
    /**
     * The screen size in pixels picks the decode target for gallery images; hintStep counts taps
     * on the first-run hint overlay.
     */
    int screenWidth, screenHeight, hintStep;

    /**
     * Returns a folder named after the app under external storage. If that folder cannot be
     * created, it falls back to the storage root, and saveProjection writes into whatever this
     * returns.
     */
    private File createAppDirectory() {
        File appStorage = Environment.getExternalStorageDirectory();
        if (appStorage == null) {
            return Environment.getExternalStorageDirectory();
        }
        File appDir = new File(appStorage, getResources().getString(
                R.string.app_name));
        if (!appDir.exists()) {
            if (!appDir.mkdirs()) {
                appDir = Environment.getExternalStorageDirectory();
            }
        }
        return appDir;
    }

    /**
     * Replaces fontAssetPaths with every entry of the asset folder, each prefixed with the folder
     * name, then sorts them ignoring case. For example, "bold.ttf" sorts before "Casual.ttf" here,
     * while a plain compareTo would put "Casual.ttf" first.
     */
    private void loadFontAssetPaths(String assetFolder) {

        String[] files = null;
        fontAssetPaths.clear();
        try {
            files = getAssets().list(assetFolder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (String filename : files) {
            String path = assetFolder + "/" + filename;
            fontAssetPaths.add(path);
        }
        Collections.sort(fontAssetPaths, new Comparator<String>() {
            @Override
            public int compare(String str1, String str2) {
                return str1.compareToIgnoreCase(str2);
            }
        });
    }

    /**
     * Returns true only on the first call for this activity's private preferences. The flag is
     * written with commit, so every later launch reads true and gets false.
     */
    private boolean isFirstRun() {
        SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);
        boolean res = sharedPreferences.getBoolean("RanBefore1", false);
        if (!res) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("RanBefore1", true);
            editor.commit();
        }
        return !res;
    }

    /**
     * Checks every network the ConnectivityManager reports and returns true when one of type WIFI
     * or MOBILE is connected; other network types do not count.
     */
    private boolean isNetworkConnected() {
        boolean isWiFi = false;
        boolean isMobile = false;
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        for (NetworkInfo ni : netInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected())
                    isWiFi = true;
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected())
                    isMobile = true;
        }
        if (isWiFi || isMobile) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Writes -1 under "SNOW_DENSITY" through SelectFrameActivity's shared editor before closing.
     * The successful save path writes the same value, so both ways out leave it at -1.
     */
    private void onExitConfirmed(DialogInterface dialog, int which) {
        SelectFrameActivity.prefsEditor.putInt("SNOW_DENSITY", -1);
        SelectFrameActivity.prefsEditor.commit();
        finish();
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    /**
     * Each tap reveals one more hint line. Starting at hintStep 0 with hint 1 shown, taps one to
     * four show hints 2 to 5, and the fifth tap hides the whole overlay.
     */
    private void onHintClicked(View v) {
        hintStep++;
        if (hintStep == 1) {
            hintText2.setVisibility(View.VISIBLE);
        } else if (hintStep == 2) {
            hintText3.setVisibility(View.VISIBLE);
        } else if (hintStep == 3) {
            hintText4.setVisibility(View.VISIBLE);
        } else if (hintStep == 4) {
            hintText5.setVisibility(View.VISIBLE);
        } else {
            hintLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The fromSelectFrame flag is raised here and lowered again when request 101 comes back, chosen
     * or cancelled.
     */
    private void onChangeFrameClicked(View v) {
        stickerLayout.setVisibility(View.GONE);
        fontLayout.setVisibility(View.GONE);
        fromSelectFrame = Boolean.TRUE;
        startActivityForResult(new Intent(getApplicationContext(), SelectFrameActivity.class), 101);
    }

    /**
     * Request code 1 is the gallery pick and 100 is the camera. onActivityResult relies on these
     * values.
     */
    private void onPickFromGallery(Dialog dialog, View v) {
        picking_image = true;
        dialog.dismiss();
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setType("image/*");
        startActivityForResult(i, 1);
    }

    private void onTakePhoto(Dialog dialog, View v) {
        picking_image = true;
        dialog.dismiss();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes its output to temp.jpg at the root of external storage. The
        // request-100 branch of onActivityResult finds that file by name and deletes it after
        // decoding it.
        File f = new File(android.os.Environment
                .getExternalStorageDirectory(), "temp.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(f));
        startActivityForResult(intent, 100);
    }

    /**
     * Shows a dialog with no title and three buttons. Cancel only closes it, while gallery and
     * camera each dismiss it and start their own request.
     */
    private void onChangePhotoClicked(View v) {
        stickerLayout.setVisibility(View.GONE);
        fontLayout.setVisibility(View.GONE);
        final Dialog d = new Dialog(FaceProjectionActivity.this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside taps do not close the dialog, so only its buttons end it.
        d.setCancelable(false);
        d.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        d.setContentView(R.layout.imagselectiondialog);
        ImageView cancel = d
                .findViewById(R.id.cancel_dialog);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        ImageView gallery_btn = d
                .findViewById(R.id.gallery_btn);
        gallery_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPickFromGallery(d, v);
            }
        });
        ImageView camera_btn = d
                .findViewById(R.id.camera_btn);
        camera_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTakePhoto(d, v);
            }
        });
        d.show();
    }

    /**
     * Opens the sticker panel in place of the bottom menu. It rebuilds stickerItems and creates a
     * fresh StickerAdapter on every tap, so files added to the sticker folder show up the next
     * time.
     */
    private void onAddStickerClicked(View v) {
        fontLayout.setVisibility(View.GONE);
        stickerLayout.setVisibility(View.VISIBLE);
        loadStickers("sticker");
        menuLayout.setVisibility(View.GONE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                FaceProjectionActivity.this,
                LinearLayoutManager.VERTICAL, false);
        stickerList.setLayoutManager(layoutManager);
        stickerAdapter = new StickerAdapter();
        stickerList.setAdapter(stickerAdapter);
    }

    /**
     * Applies the picked colour to the current text sticker and stores the same int through
     * setColorposition, so the value kept is the colour itself rather than its palette index.
     */
    private void onColorSelected(int color) {
        currentTextSticker.textView.setTextColor(color);
        currentTextSticker.textView.setColorposition(color);
    }

    /**
     * Re-adds the child at index 0, which the parent draws first, so every sibling paints over it.
     * A view without a parent is left unchanged.
     */
    public static void sendViewToBack(final View child) {
        final ViewGroup parent = (ViewGroup) child.getParent();
        if (null != parent) {
            parent.removeView(child);
            parent.addView(child, 0);
        }
    }

    /**
     * Fills the horizontal font list from the applyfont/english assets, previewing each font on
     * the text "ABC". Any exception is printed, and the rest of the setup after that point is
     * skipped.
     */
    private void setupFontList() {
        try {
            getAssets();
            loadFontAssetPaths("applyfont/english");
            LinearLayoutManager layoutManager = new LinearLayoutManager(
                    FaceProjectionActivity.this,
                    LinearLayoutManager.HORIZONTAL, false);
            fontTypeView.setLayoutManager(layoutManager);
            fontAdapter = new FontAdapter(fontAssetPaths, "ABC");
            fontTypeView.setAdapter(fontAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean saveProjection() {
        File imageFile = null;
        File appDir = this.appDir;
        if (appDir != null && appDir.exists()) {
            // The name uses the current time in milliseconds, so two saves share a file name only
            // if they happen within the same millisecond.
            imageFile = new File(appDir, "Face_Projector_" + System.currentTimeMillis() + ".jpg");
        }
        // If appDir is missing, imageFile stays null and getPath throws. The catch turns that into
        // false, as it does for any capture or write failure.
        try {
            Bitmap drawnImageBitmap = captureDrawing();
            Uri imageUri = Uri.parse("file://" + imageFile.getPath());
            // savedPath is set before the write, so the preview intent built after a successful
            // save carries the path chosen here.
            savedPath = imageFile.getPath();
            try (FileOutputStream out = new FileOutputStream(imageFile)) {
                // Quality 100 is the highest JPEG quality. Try-with-resources closes the stream
                // even if compress throws.
                drawnImageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            }
            // Registers the new file with the media scanner so gallery apps can list it; the null
            // callback means the scan result is not awaited.
            MediaScannerConnection.scanFile(this,
                    new String[]{imageFile.getAbsolutePath()},
                    new String[]{"image/jpeg"}, null);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Deselects every existing text sticker first, then adds a new one at x 350 and y 50 px,
     * coloured with the last palette entry, #FF0000.
     */
    public void addTextSticker(String name) {
        clearTextStickerFocus();
        TextStickerView textSticker = new TextStickerView(
                FaceProjectionActivity.this);
        mainLayout.addView(textSticker);
        textSticker.setX(350);
        textSticker.setY(50);
        textSticker.textView.setText(name);
        textSticker.textView.setTextColor(Color.parseColor(colorHexes[colorHexes.length - 1]));
        // activeTextView points at the new sticker. currentTextSticker is not changed here and
        // keeps whatever clearTextStickerFocus left in it.
        activeTextView = textSticker;
        textSticker
                .setOnClickListener(new StickerSelectClickListener(FaceProjectionActivity.this, textSticker));
    }

    /**
     * Renders mainLayout, including the photo, frame and stickers, into its drawing cache. The
     * returned bitmap is built from that cache before the cache is destroyed.
     */
    public Bitmap captureDrawing() {

        mainLayout.postInvalidate();
        mainLayout.setDrawingCacheEnabled(true);
        mainLayout.buildDrawingCache();
        Bitmap bm = Bitmap.createBitmap(mainLayout.getDrawingCache());
        mainLayout.destroyDrawingCache();
        return bm;
    }

    /**
     * Divides the longer image side by the target and rounds. For example, a 4000 by 3000 image
     * with target 1000 gives 4, and a 3000 by 2250 image gives 3, which the decoder rounds down to
     * 2. A longer side under half the target rounds to 0, which BitmapFactory treats as 1.
     */
    int calculateSampleSize(BitmapFactory.Options options, int target) {
        float longerSide;
        int height = options.outHeight;
        int width = options.outWidth;
        if (width >= height) {
            longerSide = width;
        } else {
            longerSide = height;
        }
        return Math.round(longerSide / target);
    }

    /**
     * Builds two option sets: stickerImageOptions keeps images unscaled, and fontImageOptions
     * scales them exactly to the view. Both use 16-bit ARGB_4444 and the memory cache. The shared
     * loader is initialised with fontImageOptions as its default and a weak-reference memory
     * cache, so cached bitmaps can be collected under memory pressure.
     */
    void initImageLoader() {
        DisplayImageOptions.Builder opBuilder = new DisplayImageOptions.Builder();
        opBuilder.cacheInMemory(true);
        opBuilder.imageScaleType(ImageScaleType.NONE);
        opBuilder.showImageOnLoading(0);
        opBuilder.bitmapConfig(Bitmap.Config.ARGB_4444);
        stickerImageOptions = opBuilder.build();
        DisplayImageOptions.Builder opBuilder1 = new DisplayImageOptions.Builder();
        opBuilder1.cacheInMemory(true);
        opBuilder1.imageScaleType(ImageScaleType.EXACTLY);
        opBuilder1.bitmapConfig(Bitmap.Config.ARGB_4444);
        fontImageOptions = opBuilder1.build();
        ImageLoader imageLoader2 = ImageLoader.getInstance();
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this);
        config.defaultDisplayImageOptions(fontImageOptions);
        config.memoryCache(new WeakMemoryCache());
        imageLoader2.init(config.build());
    }

    /**
     * Handles three request codes: 1 decodes a gallery pick, 100 decodes the camera file, and 101
     * swaps the frame. Each successful branch ends by resetting the photo transforms.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // The gallery branch reads the picked image's file path from the media provider, decodes a
        // downsampled bitmap, applies the EXIF rotation and shows the result in both photo views.
        if (requestCode == 1)
            if (resultCode == RESULT_OK) {
                Uri selectedImage = data.getData();
                String[] filePath = {MediaStore.Images.Media.DATA};
                Cursor c = getContentResolver().query(selectedImage, filePath,
                        null, null, null);
                // A provider that gives no row with a file path leaves nothing to decode.
                if (c == null || !c.moveToFirst() || c.getColumnIndex(filePath[0]) < 0) {
                    if (c != null) {
                        c.close();
                    }
                    Toast.makeText(this, "Try different image", Toast.LENGTH_SHORT).show();
                    return;
                }
                int columnIndex = c.getColumnIndex(filePath[0]);
                imagePath = c.getString(columnIndex);
                c.close();
                BitmapFactory.Options o;
                // On a 320 by 480 screen the longer side is aimed at 400 pixels, and elsewhere at
                // 1000. Both branches first decode bounds only to learn the size, then decode the
                // pixels with the computed sample size.
                if (screenWidth == 320 && screenHeight == 480) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(imagePath, options);
                    options.inSampleSize = calculateSampleSize(options, 400);
                    options.inJustDecodeBounds = false;
                    drawnBitmap = BitmapFactory.decodeFile(imagePath, options);
                } else {
                    o = new BitmapFactory.Options();
                    o.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(imagePath, o);
                    o.inSampleSize = calculateSampleSize(o, 1000);
                    o.inJustDecodeBounds = false;
                    drawnBitmap = BitmapFactory.decodeFile(imagePath, o);
                }
                try {
                    // A missing tag reads as ORIENTATION_NORMAL, which falls through to the default
                    // branch and copies the bitmap through an identity matrix.
                    int orientation = new ExifInterface(imagePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    Matrix matrix = new Matrix();
                    // Each rotation case turns the bitmap clockwise by the EXIF angle, which swaps
                    // width and height for 90 and 270. Mirrored orientations also reach the
                    // default branch and stay unrotated.
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            matrix.postRotate(180);
                            drawnBitmap = Bitmap.createBitmap(drawnBitmap, 0, 0, drawnBitmap.getWidth(), drawnBitmap.getHeight(), matrix, true);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            matrix.postRotate(90);
                            drawnBitmap = Bitmap.createBitmap(drawnBitmap, 0, 0, drawnBitmap.getWidth(), drawnBitmap.getHeight(), matrix, true);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            matrix.postRotate(270);
                            drawnBitmap = Bitmap.createBitmap(drawnBitmap, 0, 0, drawnBitmap.getWidth(), drawnBitmap.getHeight(), matrix, true);
                            break;
                        default:
                            drawnBitmap = Bitmap.createBitmap(drawnBitmap, 0, 0, drawnBitmap.getWidth(), drawnBitmap.getHeight(), matrix, true);
                            break;
                    }
                    firstImage
                            .setImageBitmap(drawnBitmap);
                    secondImage
                            .setImageBitmap(drawnBitmap);
                    // Clears any pan, zoom or rotation left from the previous photo, so the new
                    // one starts at the origin at scale 1.
                    resetImagePositions();
                } catch (Exception exception) {
                    Toast.makeText(this, "Try different image", Toast.LENGTH_SHORT).show();
                }
            }
        // The camera branch looks for temp.jpg in the storage root. If the file is absent, f stays
        // the directory itself, decodeFile returns null, and the explicit IOException leads to the
        // toast.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            File f = new File(Environment
                    .getExternalStorageDirectory().toString());
            for (File temp : f.listFiles()) {
                if (temp.getName().equals("temp.jpg")) {
                    f = temp;
                    break;
                }
            }
            try {
                Bitmap bm;
                BitmapFactory.Options btmapOptions = new BitmapFactory.Options();
                bm = BitmapFactory.decodeFile(f.getAbsolutePath(),
                        btmapOptions);
                if (bm == null) {
                    throw new IOException("Cannot decode " + f);
                }
                drawnBitmap = bm;
                drawnBitmap = ImageSaver.fixOrientation(f, bm);
                firstImage
                        .setImageBitmap(drawnBitmap);
                secondImage
                        .setImageBitmap(drawnBitmap);
                resetImagePositions();
                // The temp file is deleted only after a successful decode and display; on failure
                // it stays on disk.
                f.delete();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "Try different image", Toast.LENGTH_SHORT).show();
            }
        }
        // The flag is lowered for any result of request 101, including a cancel, which is why this
        // check is separate from the RESULT_OK check below.
        if (requestCode == 101) {
            fromSelectFrame = Boolean.FALSE;
        }
        // "result" carries the frame index as a string; for example, "2" selects the third path of
        // the sorted frameFilePaths. The first image is re-centred and both photo views are reset
        // once the new frame is set.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) firstImage.getLayoutParams();
            params.gravity = Gravity.CENTER;
            firstImage.setLayoutParams(params);
            String result = data.getStringExtra("result");
            File imgFile = new File(frameFilePaths.get(Integer.parseInt(result)));
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            BitmapDrawable mDrawable = new BitmapDrawable(getResources(), myBitmap);
            mainFrameImage.setBackground(mDrawable);
            resetImagePositions();
        }
    }

    /**
     * Back closes one layer at a time: an open font panel first, then an open sticker panel, which
     * also brings back the bottom menu. Only with neither panel open does it ask for confirmation,
     * and "No" just dismisses that dialog.
     */
    @Override
    public void onBackPressed() {
        if (FaceProjectionActivity.fontLayout.getVisibility() == View.VISIBLE) {
            fontLayout.setVisibility(View.GONE);
        } else if (stickerLayout.getVisibility() == View.VISIBLE) {
            stickerLayout.setVisibility(View.GONE);
            menuLayout.setVisibility(View.VISIBLE);
        } else {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage("Are you sure you want to go back without saving this projection?");
            alert.setPositiveButton("Yes", (dialog, which) -> FaceProjectionActivity.this.onExitConfirmed(dialog, which));
            alert.setNegativeButton("No", null);
            alert.show();
        }
    }

    /**
     * frameFilePaths must be filled and sorted before the initial frame is looked up by the
     * "position" extra. The photo layout is sent to the back only after every other view has been
     * found.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_projection);
        loadInterstitialAd();
        hintLayout = findViewById(R.id.hintlayout);
        hintText1 = findViewById(R.id.hinttxt1);
        hintText2 = findViewById(R.id.hinttxt2);
        hintText3 = findViewById(R.id.hinttxt3);
        hintText4 = findViewById(R.id.hinttxt4);
        hintText5 = findViewById(R.id.hinttxt5);
        frameFilePaths = new ArrayList<String>();
        // Reads frames from Frame1/original in the app's internal files directory. The sort below
        // gives the position extra a fixed, case-insensitive order to index into.
        File[] frameFiles = new File(getFilesDir()
                .getAbsolutePath() + "/Frame1/original/").listFiles();
        for (File file : frameFiles) {
            frameFilePaths.add(file.getAbsolutePath());
        }
        Collections.sort(frameFilePaths, new Comparator<String>() {
            @Override
            public int compare(String str1, String str2) {
                return str1.compareToIgnoreCase(str2);
            }
        });
        firstImageLayout = findViewById(R.id.first_imgly);
        // Empty VM policy so the camera intent can be handed a file:// Uri
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        fontLayout = findViewById(R.id.font_layout);
        stickerLayout = findViewById(R.id.sticker_horizontal);
        backButton = findViewById(R.id.back_btn);
        backButton
                .setOnClickListener(view -> onBackClicked(view));

        appDir = createAppDirectory();
        mainLayout = findViewById(R.id.mainlayout);
        // Tapping empty canvas deselects everything: the bitmap sticker hides its border and
        // icons, the current text sticker loses its handles and focus, and the font panel closes.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stickerView != null) {
                    stickerView.setShowBorder(false);
                    stickerView.setShowIcons(false);
                    stickerView.invalidate();
                }
                if (currentTextSticker != null) {
                    currentTextSticker.closeButton.setVisibility(View.GONE);
                    currentTextSticker.rotateButton.setVisibility(View.GONE);
                    currentTextSticker.zoomButton.setVisibility(View.GONE);
                    currentTextSticker.outRingButton.setVisibility(View.GONE);
                    currentTextSticker.textView.setFocusable(false);
                }
                fontLayout.setVisibility(View.GONE);
            }
        });

        RelativeLayout black_layout = findViewById(R.id.black_ly);
        menuLayout = findViewById(R.id.menu_down);
        closeIcon = findViewById(R.id.closeicon);
        closeIcon
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        fontLayout.setVisibility(View.GONE);
                    }
                });
        // The screen size is read once here and used only by the gallery branch of
        // onActivityResult.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        changeFrameButton = findViewById(R.id.change_frame);
        changeFrameButton
                .setOnClickListener(view -> onChangeFrameClicked(view));
        firstImage = findViewById(R.id.first_img);
        secondImage = findViewById(R.id.second_img);
        mainFrameImage = findViewById(R.id.main_frame_img);
        // The photo chosen in MainActivity, if there is one, fills both photo views at start;
        // otherwise they keep the content set by the layout.
        if (MainActivity.selectedBitmap != null) {
            firstImage
                    .setImageBitmap(MainActivity.selectedBitmap);
            secondImage
                    .setImageBitmap(MainActivity.selectedBitmap);
        }
        // Each photo view gets its own touch listener instance, so the two can be moved
        // independently.
        firstImage.setOnTouchListener(new ImageTouchListener());
        secondImage.setOnTouchListener(new ImageTouchListener());
        // The "position" extra defaults to 0, so without it the first frame in sorted order is
        // shown.
        File imgFile = new File(frameFilePaths.get(getIntent().getIntExtra("position", 0)));
        Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
        BitmapDrawable mDrawable = new BitmapDrawable(getResources(), myBitmap);
        mainFrameImage.setBackground(mDrawable);
        changePhotoButton = findViewById(R.id.change_photo);
        changePhotoButton
                .setOnClickListener(view -> onChangePhotoClicked(view));
        saveButton = findViewById(R.id.save_btn);
        // The panels and every selection handle are hidden before saveProjection, so none of them
        // end up in the captured JPEG.
        saveButton.setOnClickListener(new SaveClickListener() {
            @Override
            public void handleClick(View v) {
                stickerLayout.setVisibility(View.GONE);
                fontLayout.setVisibility(View.GONE);
                if (stickerView != null) {
                    stickerView.setShowBorder(false);
                    stickerView.setShowIcons(false);
                    stickerView.invalidate();
                }
                if(currentTextSticker != null)
                {
                    currentTextSticker.closeButton.setVisibility(View.GONE);
                    currentTextSticker.rotateButton.setVisibility(View.GONE);
                    currentTextSticker.zoomButton.setVisibility(View.GONE);
                    currentTextSticker.outRingButton.setVisibility(View.GONE);
                    currentTextSticker.textView.setFocusable(false);
                }
                boolean isSaved = saveProjection();
                if (isSaved) {
                    SelectFrameActivity.prefsEditor.putInt("SNOW_DENSITY", -1);
                    SelectFrameActivity.prefsEditor.commit();
                    // When online, a non-cancelable progress dialog stays up for 1000 ms before
                    // openPreview runs. When offline, the preview opens at once with a toast and
                    // no ad.
                    if (isNetworkConnected()) {
                        final ProgressDialog dialog = new ProgressDialog(FaceProjectionActivity.this);
                        dialog.setMessage("Showing ads...");
                        dialog.setCancelable(false);
                        dialog.show();
                        new Handler().postDelayed(() -> openPreview(dialog), 1000);
                    } else {
                        Toast.makeText(getApplicationContext(),
                                "Projection Saved", Toast.LENGTH_SHORT).show();
                        Intent previweIntent = new Intent(FaceProjectionActivity.this, FaceProjectionPreviewActivity.class);
                        previweIntent.putExtra("uripath", savedPath);
                        startActivity(previweIntent);
                        FaceProjectionActivity.this.finish();
                    }
                }
            }

            // Opens the preview with the saved path, shows the interstitial if one has loaded,
            // then finishes this activity.
            private void openPreview(ProgressDialog dialog) {
                dialog.dismiss();
                Intent previweIntent = new Intent(FaceProjectionActivity.this, FaceProjectionPreviewActivity.class);
                previweIntent.putExtra("uripath", savedPath);
                startActivity(previweIntent);
                showInterstitialAd();
                FaceProjectionActivity.this.finish();
            }
        });

        closeStickerIcon = findViewById(R.id.close_sticker);
        // Closing the sticker panel brings the bottom menu back, matching what the back button
        // does in this state.
        closeStickerIcon.setOnClickListener(view -> {
            stickerLayout.setVisibility(View.GONE);
            menuLayout.setVisibility(View.VISIBLE);
        });
        stickerList = findViewById(R.id.sticker_list_view);
        addStickerButton = findViewById(R.id.add_sticker);
        addStickerButton.setOnClickListener(view -> onAddStickerClicked(view));
        stickerView = findViewById(R.id.sticker_view);
        colorPicker = findViewById(R.id.picker1);
        // Converts the palette strings to colour ints in the same order, so picker position i
        // matches colorHexes[i].
        int[] pickerColors = new int[colorHexes.length];
        for (int i = 0; i < pickerColors.length;
             i++) {
            pickerColors[i] = Color.parseColor(colorHexes[i]);
        }
        colorPicker.setColors(pickerColors);
        colorPicker.setSelectedColor(pickerColors[colorHexes.length - 1]);
        ColorChangedListener listener = color -> onColorSelected(color);
        colorPicker.setOnColorChangedListener(listener);
        fontTypeView = findViewById(R.id.font_type_view);
        addTextButton = findViewById(R.id.add_text);
        // Each tap adds a new text sticker and rebuilds the font list; the font panel itself stays
        // hidden here.
        addTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerLayout.setVisibility(View.GONE);
                fontLayout.setVisibility(View.GONE);
                addTextSticker("Double tap to add text");
                setupFontList();
            }
        });
        // The photo layout goes under every other child of its parent, so the frame and stickers
        // draw over it.
        sendViewToBack(firstImageLayout);
        // The hint overlay appears only on the first run. Hint 1 is shown, and each tap on the
        // overlay advances through onHintClicked.
        if (isFirstRun()) {
            hintLayout.setVisibility(View.VISIBLE);
            hintText1.setVisibility(View.VISIBLE);
            hintStep = 0;
            hintLayout
                    .setOnClickListener(view -> onHintClicked(view));
        } else
            hintLayout.setVisibility(View.GONE);
    }

    /**
     * Adapter over stickerItems. Each row previews a sticker through the shared ImageLoader, and
     * tapping a row adds that sticker to stickerView.
     */
    private class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {

        public StickerAdapter() {
        }

        @NonNull
        @Override
        public FaceProjectionActivity.StickerAdapter.StickerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_img_single, parent, false);
            return new StickerViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull FaceProjectionActivity.StickerAdapter.StickerViewHolder holder, int position) {
            ImageItem iItem = FaceProjectionActivity.this.stickerItems.get(position);
            // Every item made by loadStickers has fromAssets set to true, so those rows use
            // stickerImageOptions and show their images unscaled.
            if (iItem.fromAssets) {
                imageLoader.displayImage(iItem.path,
                        holder.stickerImage, stickerImageOptions);
            } else {
                imageLoader.displayImage(iItem.path,
                        holder.stickerImage, fontImageOptions);
            }
            holder.stickerImage
                    .setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                // position is the one captured when the row was
                                                // bound; notifyDataSetChanged then rebinds every
                                                // row.
                                                ImageItem iItem = FaceProjectionActivity.this.stickerItems
                                                        .get(position);
                                                notifyDataSetChanged();
                                                if (iItem.fromAssets) {
                                                    try {
                                                        stickerBitmap = BitmapFactory.decodeStream(getAssets().open(
                                                                stickerAssetNames[position]));
                                                    } catch (Exception ex) {
                                                        stickerBitmap = BitmapFactory
                                                                .decodeFile(iItem.path.replace(
                                                                        "file://", ""));
                                                    }
                                                    BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), stickerBitmap);
                                                    stickerView.addSticker(new StickerDrawable(bitmapDrawable));
                                                }
                                            }
                                        });
        }

        @Override
        public int getItemCount() {
            return stickerItems.size();
        }

        public class StickerViewHolder extends RecyclerView.ViewHolder {
            public ImageView stickerImage;

            public StickerViewHolder(@NonNull View itemView) {
                super(itemView);
                stickerImage = itemView.findViewById(R.id.pip_tiny);
            }
        }
    }

    /**
     * Puts both photo views back at x 0 and y 0, with scale 1 and rotation 0, dropping any
     * transform they carry. It is called after each new photo or frame.
     */
    public void resetImagePositions() {
        firstImage.setX(0);
        firstImage.setY(0);
        firstImage.setScaleX(1);
        firstImage.setScaleY(1);
        firstImage.setRotation(0);

        secondImage.setX(0);
        secondImage.setY(0);
        secondImage.setScaleX(1);
        secondImage.setScaleY(1);
        secondImage.setRotation(0);
    }

    /**
     * Requests one interstitial using the ad unit id from string resources. On failure the field
     * is cleared, so showInterstitialAd then does nothing.
     */
    void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.interstitial), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError errorCode) {
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitialAd = ad;
                    }
                });
    }

    /**
     * Shows the loaded ad if there is one, and clears the field once the ad is dismissed so the
     * same ad object is not shown again. No new load is started afterwards.
     */
    void showInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.show(FaceProjectionActivity.this);
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    interstitialAd = null;
                }
            });
        }
    }

    public void loadStickers(final String stickerPath) {
        try {
            stickerAssetNames = getAssets().list(stickerPath);
        } catch (IOException ex) {
        }
        stickerItems.clear();
        for (int i = 0; i < stickerAssetNames.length; ++i) {
            stickerAssetNames[i] = stickerPath + "/" + stickerAssetNames[i];
            stickerItems.add(new ImageItem("assets://" + stickerAssetNames[i], true));
        }
        File stickerFiles = new File(getFilesDir() + "/" + stickerPath + "/" + stickerFolder);
        if (!stickerFiles.exists()) {
            stickerFiles.mkdirs();
        }
        File[] files = stickerFiles.listFiles();
        for (File file : files) {
            stickerItems.add(new ImageItem("file://" + file.getAbsolutePath(), true));
        }
        initImageLoader();
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * Walks every direct child of mainLayout, hides each text sticker's handles and editing state,
     * removes any sticker whose text is empty, and hides the soft keyboard. currentTextSticker
     * ends up pointing at the last text sticker visited, even if that sticker was just removed.
     */
    public void clearTextStickerFocus() {
        InputMethodManager inputMethodManager;
        for (int i = 0; i < mainLayout.getChildCount(); i++) {
            if (mainLayout.getChildAt(i) instanceof TextStickerView) {
                currentTextSticker = (TextStickerView) mainLayout
                        .getChildAt(i);
                currentTextSticker.closeButton.setVisibility(View.GONE);
                currentTextSticker.rotateButton.setVisibility(View.GONE);
                currentTextSticker.zoomButton.setVisibility(View.GONE);
                currentTextSticker.outRingButton.setVisibility(View.GONE);
                currentTextSticker.textView.setFocusable(false);
                currentTextSticker.textView.setFocusableInTouchMode(false);
                currentTextSticker.textView.setClickable(false);
                currentTextSticker.textView.setSelected(false);
                currentTextSticker.textView.setCursorVisible(false);
                // Removing a child shifts the following child into the current index, so the
                // index steps back to visit that child too.
                if (currentTextSticker.textView.getText().toString().isEmpty()) {
                    mainLayout.removeView(currentTextSticker);
                    i--;
                }
                inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(
                        currentTextSticker.getWindowToken(), 0);
            }

        }
    }

    /**
     * Adapter over fontPaths in which each row shows sampleText in its own font. The row whose
     * position equals the current text sticker's stored font position gets the darker background.
     */
    private class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {
        private List<String> fontPaths;
        String sampleText;

        public FontAdapter(ArrayList<String> fontPaths, String sampleText) {
            this.fontPaths = fontPaths;
            this.sampleText = sampleText;
        }

        @NonNull
        @Override
        public FontViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_font, parent, false);
            return new FontViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull FontViewHolder holder, int position) {
            holder.previewText.setText(sampleText);
            // This line reads currentTextSticker, so a text sticker must be current whenever the
            // list binds.
            if (FaceProjectionActivity.currentTextSticker.textView.getSetfontposition() == position) {
                holder.previewText.setBackgroundColor(Color.parseColor("#AF9E0B"));
            } else {
                holder.previewText.setBackgroundColor(Color.parseColor("#FFF7B3"));
            }
            holder.previewText.setTypeface(Typeface.createFromAsset(getApplication().getAssets(), fontPaths.get(position)));
            holder.previewText.setOnClickListener(view -> selectFont(position, view));
        }

        /**
         * Applies the chosen font to the current text sticker, records its position there, and
         * rebinds all rows so the highlight moves to the new choice.
         */
        private void selectFont(int position, View view) {
            selectedFontPath = fontAssetPaths.get(position);
            FaceProjectionActivity.currentTextSticker.textView.setTypeface(Typeface
                    .createFromAsset(getAssets(),
                            selectedFontPath));
            FaceProjectionActivity.currentTextSticker.textView.setSetfontposition(position);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return fontPaths.size();
        }

        public class FontViewHolder extends RecyclerView.ViewHolder {
            public TextView previewText;

            public FontViewHolder(@NonNull View itemView) {
                super(itemView);
                previewText = itemView.findViewById(R.id.tv_preview);
            }
        }
    }
}
