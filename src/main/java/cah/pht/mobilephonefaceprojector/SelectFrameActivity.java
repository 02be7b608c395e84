/*
 * Lets the user pick a frame from thumbnails that are unpacked from a zip in the app's assets into
 * internal storage. On the first run the Frame1 folder is missing, so onCreate starts
 * FrameExtractTask and returns, and the task's onPostExecute repeats the grid setup that onCreate
 * otherwise does directly. The chosen grid position is stored under "SNOW_DENSITY" in the
 * "YOUR_PREF_NAME" preferences through the static prefs and prefsEditor. It is then either
 * returned as a result or passed to FaceProjectionActivity, depending on that activity's static
 * fromSelectFrame flag. Backing out resets the stored position to -1.
 */
package cah.pht.mobilephonefaceprojector;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;

public class SelectFrameActivity extends AppCompatActivity {
    /**
     * These are static and so shared across instances; both setup paths assign them from the same
     * preferences file.
     */
    public static SharedPreferences.Editor prefsEditor;
    public static SharedPreferences prefs;
    /**
     * Absolute thumbnail paths, reset to an empty list on each onCreate, then filled and sorted
     * either directly or after extraction.
     */
    public static ArrayList<String> frameThumbs;
    GridView gridView;
    /**
     * Grid position whose check mark is shown; the default of -1 when nothing is stored matches no
     * cell.
     */
    int selectedFrame;
    FrameAdapter frameAdapter;
    ImageView backButton;
    private AdView adView;
    private FrameLayout adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_frame);
        adContainer = findViewById(R.id.ad_view_container);
        this.adView = new AdView(this);
        this.adView.setAdUnitId(getString(R.string.banner));
        adContainer.addView(this.adView);
        loadAd();
        frameThumbs = new ArrayList<>();
        backButton = findViewById(R.id.imageViewBack);
        backButton.setOnClickListener(view -> onBackClick(view));
        // The Frame1 folder marks a finished extraction; without it the grid is built later by
        // FrameExtractTask.
        File folder = new File(getFilesDir().getAbsolutePath() + "/Frame1");
        if (!folder.exists()) {
            new FrameExtractTask("frame1.zip", "frame_android", "frame1.zip").execute();
            // Returning here skips the setup below, which onPostExecute performs once the archive
            // is unpacked.
            return;
        }
        File theThumbs = new File(getFilesDir().getAbsolutePath() + "/Frame1/thumb/");
        File[] thumbList = theThumbs.listFiles();
        // listFiles returns null when the thumb folder is missing or unreadable, and the grid is
        // then empty.
        if (thumbList != null) {
            for (File aThumb : thumbList) {
                frameThumbs.add(aThumb.getAbsolutePath());
            }
        }
        // Sorting by name without regard to case makes grid positions follow file-name order
        // rather than the order the file system lists the files in.
        Collections.sort(frameThumbs, String::compareToIgnoreCase);
        prefs = getSharedPreferences("YOUR_PREF_NAME", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        gridView = findViewById(R.id.photo_frame_image);
        frameAdapter = new FrameAdapter(frameThumbs);
        gridView.setAdapter(frameAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The position is committed synchronously and read back at once, so the check mark
                // moves to the tapped cell on the redraw.
                prefsEditor.putInt("SNOW_DENSITY", position);
                prefsEditor.commit();
                selectedFrame = prefs.getInt("SNOW_DENSITY", -1);
                frameAdapter.notifyDataSetChanged();
                // When the flag on FaceProjectionActivity is set, the position goes back as the
                // string extra "result"; otherwise a new FaceProjectionActivity receives it as the
                // int extra "position".
                if (FaceProjectionActivity.fromSelectFrame) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("result", position + "");
                    setResult(RESULT_OK, returnIntent);

                } else {

                    Intent i = new Intent(getApplicationContext(), FaceProjectionActivity.class);
                    i.putExtra("position", position);
                    startActivity(i);
                }
                // Both branches finish this screen, and setResult is called before finish so that
                // the result is delivered.
                finish();
            }

        });
        // Restores the last committed position, so a frame chosen earlier is checked when the grid
        // first draws.
        selectedFrame = prefs.getInt("SNOW_DENSITY", -1);
    }

    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = this.buildAdSize();
        this.adView.setAdSize(adSize);
        this.adView.loadAd(adRequest);
    }

    private AdSize buildAdSize() {
        Display display = this.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int width = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, width);
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Copies the named asset zip into internal storage and extracts every entry into the files
     * directory. Returns false if the asset cannot be opened or copied or the zip cannot be read
     * or extracted, and true otherwise.
     */
    public boolean extractFrameZip(String zipName, String unzipFolder, String tempZipPath) {
        AssetManager assetManager = this.getAssets();
        try {
            // writeStreamToFile returns null on failure, which ends the extraction here.
            File f = writeStreamToFile(assetManager.open(zipName), tempZipPath);
            if (f == null) {
                return false;
            }
            try {
                net.lingala.zip4j.core.ZipFile zipFile = new net.lingala.zip4j.core.ZipFile(f);
                // For an encrypted archive, the folder-name argument is used as its password.
                if (zipFile.isEncrypted()) {
                    zipFile.setPassword(unzipFolder);
                }
                // Entries are extracted relative to the files directory, so the paths inside the
                // archive decide where Frame1/thumb ends up.
                zipFile.extractAll(getFilesDir().getAbsolutePath() + "/");
            } catch (net.lingala.zip4j.exception.ZipException e) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    private File writeStreamToFile(InputStream input, String fileName) {
        try {
            File tempFromAssetsPath = new File(SelectFrameActivity.this.getFilesDir().getAbsolutePath() + "/" + fileName);
            // try-with-resources closes both the asset stream and the output file, including when
            // a read or write throws.
            try (InputStream in = input; OutputStream output = new FileOutputStream(tempFromAssetsPath)) {
                byte[] data = new byte[1024];
                int bytesRead = 0;
                // Copies in 1024-byte chunks; read on a non-empty buffer returns -1 only at the
                // end of the stream, so the > 0 test stops there.
                while ((bytesRead = in.read(data)) > 0) {
                    output.write(data, 0, bytesRead);
                }
            }
            return tempFromAssetsPath;
        } catch (IOException e1) {
            // On failure the stack trace is printed and null is returned, which extractFrameZip
            // treats as failure.
            e1.printStackTrace();
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        // Backing out clears the saved selection to -1. The static editor is not set yet when the
        // first extraction has not finished or has failed, and then there is nothing to clear.
        if (prefsEditor != null) {
            prefsEditor.putInt("SNOW_DENSITY", -1);
            prefsEditor.commit();
        }
        finish();
    }

    public class FrameAdapter extends BaseAdapter {
        ArrayList<String> thumbPaths;
        private final LayoutInflater inflater;

        public FrameAdapter(ArrayList<String> thumbs) {
            thumbPaths = thumbs;
            inflater = (LayoutInflater) SelectFrameActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return thumbPaths.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId both return the position itself.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every call inflates a new row and decodes the thumbnail; convertView is not reused.
            FrameItemHolder holder = new FrameItemHolder();
            View rowView = inflater.inflate(R.layout.gridview_image, null);
            holder.gridImage = rowView.findViewById(R.id.grid_image);
            holder.checkImage = rowView.findViewById(R.id.check_frame);
            // Only the cell whose position equals selectedFrame shows the check image.
            holder.checkImage.setVisibility(position == selectedFrame ? View.VISIBLE : View.GONE);
            File imageFile = new File(thumbPaths.get(position));
            Bitmap myBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
            holder.gridImage.setImageBitmap(myBitmap);
            return rowView;
        }

        public class FrameItemHolder {
            ImageView gridImage, checkImage;
        }
    }

    public class FrameExtractTask extends AsyncTask<String, String, String> {
        /**
         * Written by doInBackground on the worker thread and read by onPostExecute on the UI
         * thread after that finishes.
         */
        Boolean extractSucceeded = false;
        String zipName, folderName, fileName;

        ProgressDialog progressDialog;

        FrameExtractTask(String _zipName, String _folderName, String _fileName) {
            zipName = _zipName;
            folderName = _folderName;
            fileName = _fileName;
        }

        @Override
        protected String doInBackground(String... data) {
            // Runs off the UI thread; the null return value is not used.
            extractSucceeded = extractFrameZip(zipName, folderName, fileName);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // On success this repeats the grid setup from onCreate, now that the thumbnail folder
            // exists.
            if (extractSucceeded) {
                File theThumbs = new File(getFilesDir().getAbsolutePath() + "/Frame1/thumb/");
                File[] thumbList = theThumbs.listFiles();
                if (thumbList != null) {
                    for (File aThumb : thumbList) {
                        frameThumbs.add(aThumb.getAbsolutePath());
                    }
                }
                Collections.sort(frameThumbs, String::compareToIgnoreCase);
                prefs = getSharedPreferences("YOUR_PREF_NAME", Context.MODE_PRIVATE);
                prefsEditor = prefs.edit();
                gridView = findViewById(R.id.photo_frame_image);
                frameAdapter = new FrameAdapter(frameThumbs);
                gridView.setAdapter(frameAdapter);
                gridView.setOnItemClickListener((AdapterView<?> parent, View v, int position, long id) -> onFrameSelected(parent, v, position, id));

                selectedFrame = prefs.getInt("SNOW_DENSITY", -1);
            } else {
                // On failure the grid gets no adapter and a toast is shown; if Frame1 was not
                // created, the next onCreate tries the extraction again.
                Toast.makeText(SelectFrameActivity.this, "File Not Found", Toast.LENGTH_SHORT).show();
            }
            // The dialog is dismissed in both branches.
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(SelectFrameActivity.this);
            progressDialog.setMessage("Preparing Frames...");
            // Not cancelable, so the user has to wait for the extraction to finish before using
            // the grid.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * Handles a tap the same way as the click listener in onCreate, for the grid that is built
         * after extraction.
         */
        private void onFrameSelected(AdapterView<?> parent, View v, int position, long id) {
            prefsEditor.putInt("SNOW_DENSITY", position);
            prefsEditor.commit();
            selectedFrame = prefs.getInt("SNOW_DENSITY", -1);
            frameAdapter.notifyDataSetChanged();
            if (FaceProjectionActivity.fromSelectFrame) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("result", position + "");
                setResult(RESULT_OK, returnIntent);
            } else {

                Intent i = new Intent(getApplicationContext(), FaceProjectionActivity.class);
                i.putExtra("position", position);
                startActivity(i);
            }
            finish();
        }
    }
}
