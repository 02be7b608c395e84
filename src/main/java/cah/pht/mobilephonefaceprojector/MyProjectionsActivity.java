/*
 * Lists the JPEG images saved in a folder named after the app on external storage, in reverse
 * case-insensitive name order, in a one-column grid with a banner ad. loadProjections rebuilds
 * photoPaths and clears selectedPositions, and the inner PhotoAdapter reads both fields directly.
 * They must stay in step, because every selected value is an index into photoPaths. Tapping a
 * tile's selection icon toggles its index, the select-all button selects every index or clears
 * them, and the delete button asks for confirmation before removing the files and reloading.
 * Tapping a photo opens the preview screen and closes this one.
 */
package cah.pht.mobilephonefaceprojector;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class MyProjectionsActivity extends AppCompatActivity {

    /**
     * Absolute paths of the listed images, replaced with a new list on each load; the adapter
     * indexes into it by position.
     */
    ArrayList<String> photoPaths;
    ImageView backButton;
    RecyclerView photoList;
    /**
     * Indices into photoPaths of the tiles marked for deletion; the values are boxed Integers, so
     * removal must go by value, not by index.
     */
    ArrayList<Integer> selectedPositions;
    TextView infoText;
    PhotoAdapter photoAdapter;
    ImageView selectAllButton, deleteButton;
    private AdView adView;
    private FrameLayout adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_projection);
        adContainer = findViewById(R.id.ad_view_container);
        // The banner view is created in code and added to the container before loading, because
        // its size comes from the screen width in buildAdSize.
        this.adView = new AdView(this);
        this.adView.setAdUnitId(getString(R.string.banner));
        adContainer.addView(this.adView);
        loadAd();

        backButton = findViewById(R.id.back_iv);
        backButton.setOnClickListener(view -> onBackClick(view));
        selectAllButton = findViewById(R.id.selectall);
        selectAllButton.setOnClickListener(view -> onSelectAllClick(view));
        infoText = findViewById(R.id.info_text);
        deleteButton = findViewById(R.id.deleteall);
        deleteButton.setOnClickListener(view -> confirmDelete(view));
        selectedPositions = new ArrayList<>();
        photoPaths = new ArrayList<>();

        photoList = findViewById(R.id.myphotolist);
        // A GridLayoutManager with span count 1 lays the tiles out in a single column.
        photoList.setLayoutManager(new GridLayoutManager(this, 1));
        loadProjections();
    }

    @Override
    public void onBackPressed() {
        // Back clears the selection only when every tile is selected; with none or only some
        // selected, back closes the screen.
        if (selectedPositions.size() > 0 && selectedPositions.size() == photoPaths.size()) {
            selectedPositions = new ArrayList<>();
            selectAllButton.setImageResource(R.drawable.ic_unselect);
            deleteButton.setVisibility(View.GONE);
            // notifyDataSetChanged rebinds every tile, so each selection icon redraws from the new
            // empty list.
            photoList.getAdapter().notifyDataSetChanged();
        } else {
            finish();
        }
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

        // Adaptive banners take their width in dp: a 1080-pixel-wide screen at density 2.625 gives
        // 411 dp after truncation.
        int width = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, width);
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void onSelectAllClick(View view) {
        // Acts as a toggle: when every index is already selected it clears them, otherwise it
        // selects all of 0 to size-1 and replaces any partial selection.
        if (selectedPositions.size() == photoPaths.size()) {
            selectedPositions = new ArrayList<>();
            selectAllButton.setImageResource(R.drawable.ic_unselect);
            deleteButton.setVisibility(View.GONE);
        } else {
            selectedPositions = new ArrayList<>();
            for (int i = 0; i < photoPaths.size(); i++) {
                selectedPositions.add(i);
            }
            deleteButton.setVisibility(View.VISIBLE);
            selectAllButton.setImageResource(R.drawable.ic_select_all);
        }
        photoList.getAdapter().notifyDataSetChanged();
    }

    private void confirmDelete(View view) {
        String msg = "Do you want to delete this projection images?";
        // The singular wording is used only when exactly one image is selected.
        if (selectedPositions.size() == 1) {
            msg = "Do you want to delete this projection image?";
        }
        AlertDialog.Builder confirmDeleteDialog = new AlertDialog.Builder(MyProjectionsActivity.this);
        confirmDeleteDialog.setMessage(msg);
        // The builder runs deleteSelected only on "Yes"; "No" just dismisses the dialog.
        confirmDeleteDialog.setPositiveButton("Yes", (dialog, which) -> deleteSelected(dialog, which));
        confirmDeleteDialog.setNegativeButton("No", (dialog, which) -> {
        });
        confirmDeleteDialog.show();
    }

    private void deleteSelected(DialogInterface dialog, int which) {
        // Starts true and is ANDed with each delete result; the non-short-circuit &= still tries
        // every file after a failure, and the toast says "Deleted" only if all of them succeeded.
        boolean deleted = true;
        for (int i = 0; i < selectedPositions.size(); i++) {
            // A file that could not be removed still shows up after the reload.
            deleted &= new File(photoPaths.get(selectedPositions.get(i))).delete();
        }
        Toast.makeText(MyProjectionsActivity.this, deleted ? "Deleted" : "Could not delete", Toast.LENGTH_SHORT).show();
        // Reloading rescans the folder, sets a new adapter and clears the selection, so the old
        // indices are discarded.
        loadProjections();
    }

    public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {
        PhotoAdapter() {
        }

        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            PhotoViewHolder viewHolder = new PhotoViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.projection_item, viewGroup, false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(PhotoViewHolder viewHolder, int i) {
            // Glide loads the file path into the tile image asynchronously.
            com.bumptech.glide.Glide.with(MyProjectionsActivity.this.getBaseContext()).load(photoPaths.get(i)).into(viewHolder.photoImage);
            // Each bind also resets the delete and select-all buttons from the shared selection
            // state, so a full rebind after any change keeps them matching the list.
            if (selectedPositions.size() > 0) {
                deleteButton.setVisibility(View.VISIBLE);
                if (selectedPositions.contains(i)) {
                    // Selected tiles get the ic_unselect_umg icon and unselected ones get
                    // ic_select.
                    viewHolder.selectionImage.setImageResource(R.drawable.ic_unselect_umg);
                } else {
                    viewHolder.selectionImage.setImageResource(R.drawable.ic_select);
                }
            } else {
                deleteButton.setVisibility(View.GONE);
                viewHolder.selectionImage.setImageResource(R.drawable.ic_select);
            }
            if (selectedPositions.size() == photoPaths.size()) {
                selectAllButton.setImageResource(R.drawable.ic_select_all);
            } else {
                selectAllButton.setImageResource(R.drawable.ic_unselect);
            }
            // Both listeners capture the position this tile was bound at.
            viewHolder.selectionImage.setOnClickListener(view -> toggleSelection(i, view));
            viewHolder.photoImage.setOnClickListener(view -> openPreview(i, view));
        }

        private void toggleSelection(int position, View view) {
            if (selectedPositions.contains(position)) {
                // Integer.valueOf makes remove match by value; remove with a plain int would
                // remove by index instead.
                selectedPositions.remove(Integer.valueOf(position));
            } else {
                selectedPositions.add(Integer.valueOf(position));
            }
            if (selectedPositions.size() > 0) {
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                deleteButton.setVisibility(View.GONE);
            }
            notifyDataSetChanged();
        }

        private void openPreview(int position, View view) {
            Intent intent = new Intent(MyProjectionsActivity.this, FaceProjectionPreviewActivity.class);
            intent.putExtra("uripath", photoPaths.get(position));
            MyProjectionsActivity.this.startActivity(intent);
            // The preview receives the image path under the "uripath" extra, and this screen
            // finishes right after starting it.
            finish();
        }

        @Override
        public int getItemCount() {
            return photoPaths.size();
        }

        public class PhotoViewHolder extends RecyclerView.ViewHolder {

            ImageView photoImage;
            ImageView selectionImage;

            public PhotoViewHolder(View view) {
                super(view);
                photoImage = view.findViewById(R.id.mainbg);
                selectionImage = view.findViewById(R.id.selectionimg);
                // Half the screen width minus a 12dp margin, scaled to the 720:800 image ratio
                int photoWidth = (int) ((getResources().getDisplayMetrics().widthPixels / 2) - dpToPx(12f));
                // For example, 1080 pixels wide at 480 dpi gives 540 - 36 = 504, so the height is
                // 504 * 800 / 720 = 560.
                photoImage.getLayoutParams().height = (photoWidth * 800) / 720;
            }
        }
    }

    public float dpToPx(float f) {
        // Converts dp to pixels with densityDpi / 160, the baseline density: at 480 dpi, 12 dp
        // becomes 36 pixels.
        return f * (((float) getResources().getDisplayMetrics().densityDpi) / 160.0f);
    }

    public void loadProjections() {
        // Both lists are replaced before the scan, so no old selection index can point into the
        // new path list.
        selectedPositions = new ArrayList<>();
        photoPaths = new ArrayList<>();

        File root = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name));

        // The listing is null when the folder is missing or cannot be read, as without the storage
        // permission.
        String[] names = root.list();
        if (names != null) {
            for (String str : names) {
                File file = new File(root.getPath() + "/" + str);
                // The match is case-sensitive and has no dot check, so any name ending in
                // lowercase "jpg" is kept and "photo.JPG" is not.
                if (file.getName().endsWith("jpg")) {
                    photoPaths.add(file.getPath());
                };
            }
        }
        if (photoPaths.size() > 0) {
            photoList.setVisibility(View.VISIBLE);
            infoText.setVisibility(View.GONE);
            selectAllButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);

            // Sorting without regard to case and then reversing gives descending order: "a.jpg"
            // and "B.jpg" sort to a, B and end up as B, a.
            Collections.sort(photoPaths, String::compareToIgnoreCase);
            Collections.reverse(photoPaths);

            // Each load that finds images sets a new adapter; the empty branch hides the list and
            // shows the info text instead.
            photoAdapter = new PhotoAdapter();
            photoList.setAdapter(photoAdapter);

        } else {
            photoList.setVisibility(View.GONE);
            infoText.setVisibility(View.VISIBLE);
            selectAllButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }

    }
}
