/*
 * Robolectric tests for the saved projections screen, MyProjectionsActivity, and the preview it
 * opens. Helpers put saved pictures into the Projections folder on external storage, start the
 * activity and run the main looper so its list is filled. The tests then work the list through its
 * rows, select-all, delete and back controls. Each checks the photoPaths field, which files remain
 * on disk and which views are shown.
 */
package cah.pht.mobilephonefaceprojector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProjectionsTest {

    /** Two saved projections, Face_Projector_1.jpg and Face_Projector_2.jpg, and a file that is not one. */
    private static File[] saved() throws Exception {
        // The folder also holds notes.txt, which the screen must leave out of its list; both
        // pictures are 60x80.
        File folder = new File(Environment.getExternalStorageDirectory(), "Projections");
        folder.mkdirs();
        new File(folder, "notes.txt").createNewFile();
        return new File[]{Support.photo(new File(folder, "Face_Projector_1.jpg"), 60, 80, 1),
                Support.photo(new File(folder, "Face_Projector_2.jpg"), 60, 80, 1)};
    }

    private static MyProjectionsActivity open() {
        MyProjectionsActivity projections = Robolectric.buildActivity(MyProjectionsActivity.class).setup().get();
        // Running the main looper lets any work the activity posted finish before the test looks
        // at its views.
        shadowOf(Looper.getMainLooper()).idle();
        return projections;
    }

    private static View row(MyProjectionsActivity projections, int position, int id) {
        // The looper is run again so the RecyclerView has laid out its rows;
        // findViewHolderForAdapterPosition returns null for a row that has not been laid out.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = projections.findViewById(R.id.myphotolist);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Confirms the delete that the delete control asks about, and returns the question. */
    private static String confirmDelete(MyProjectionsActivity projections) {
        projections.findViewById(R.id.deleteall).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's message is read before the positive button is pressed, since that press
        // dismisses the dialog.
        String question = ((TextView) ask.findViewById(android.R.id.message)).getText().toString();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deletion and the list refresh are given time to run, so callers can check files and
        // views right away.
        shadowOf(Looper.getMainLooper()).idle();
        return question;
    }

    @Test
    public void myProjectionsAsksForStorageThenSaysWhenThereAreNone() throws Exception {
        MainActivity home = Support.home();
        home.findViewById(R.id.my_projection).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        // 103 is the request code used for My Projections; a -1 (denied) result only shows a toast
        // and starts nothing.
        assertEquals(103, request.requestCode);
        home.onRequestPermissionsResult(103, request.requestedPermissions, new int[]{-1});
        assertEquals("Please allow permission", ShadowToast.getTextOfLatestToast());

        Support.grant("android.permission.WRITE_EXTERNAL_STORAGE");
        // After a 0 (granted) result the list screen opens, and with no pictures it shows the info
        // text in place of the list.
        home.onRequestPermissionsResult(103, request.requestedPermissions, new int[]{0});
        MyProjectionsActivity projections = Support.follow(home, MyProjectionsActivity.class);
        assertEquals(View.VISIBLE, projections.findViewById(R.id.info_text).getVisibility());
        assertEquals(View.GONE, projections.findViewById(R.id.myphotolist).getVisibility());

        // A folder that cannot be listed holds none either.
        new File(Environment.getExternalStorageDirectory(), "Projections").createNewFile();
        assertEquals(View.VISIBLE, open().findViewById(R.id.info_text).getVisibility());
    }

    @Test
    public void savedPicturesAreListedNewestNameFirstAndDeletedOneAtATime() throws Exception {
        File[] saved = saved();
        MyProjectionsActivity projections = open();
        // Paths are sorted by name in descending order, so Face_Projector_2 comes before
        // Face_Projector_1, and notes.txt is dropped.
        assertEquals(Arrays.asList(saved[1].getPath(), saved[0].getPath()), projections.photoPaths);
        // The delete control stays hidden until at least one row is selected.
        assertEquals(View.GONE, projections.findViewById(R.id.deleteall).getVisibility());

        row(projections, 0, R.id.selectionimg).performClick();
        assertEquals(View.VISIBLE, projections.findViewById(R.id.deleteall).getVisibility());
        assertEquals("Do you want to delete this projection image?", confirmDelete(projections));
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        assertFalse(saved[1].exists());
        // Only the selected picture is removed, from disk and from photoPaths alike.
        assertEquals(Arrays.asList(saved[0].getPath()), projections.photoPaths);
    }

    @Test
    public void selectAllDeletesEveryPictureAndBackFirstClearsAFullSelection() throws Exception {
        File[] saved = saved();
        MyProjectionsActivity projections = open();
        projections.findViewById(R.id.selectall).performClick();
        // With every row selected, back clears the selection and hides delete instead of
        // finishing.
        projections.onBackPressed();
        assertFalse(projections.isFinishing());
        assertEquals(View.GONE, projections.findViewById(R.id.deleteall).getVisibility());

        projections.findViewById(R.id.selectall).performClick();
        // With more than one picture selected, the question says "images" rather than the
        // single-picture "image".
        assertEquals("Do you want to delete this projection images?", confirmDelete(projections));
        assertFalse(saved[0].exists() || saved[1].exists());
        // Once every picture is gone, the info text shows again.
        assertEquals(View.VISIBLE, projections.findViewById(R.id.info_text).getVisibility());
        projections.findViewById(R.id.back_iv).performClick();
        assertTrue(projections.isFinishing());
    }

    @Test
    public void aTappedPictureOpensInThePreview() throws Exception {
        File[] saved = saved();
        MyProjectionsActivity projections = open();
        // Row 1 holds saved[0], since the list runs in descending name order.
        row(projections, 1, R.id.mainbg).performClick();
        Intent opened = shadowOf(projections).peekNextStartedActivity();
        // The preview gets the file path in the "uripath" extra, and the list screen finishes
        // behind it.
        assertEquals(saved[0].getPath(), opened.getStringExtra("uripath"));
        assertTrue(projections.isFinishing());

        FaceProjectionPreviewActivity preview = Support.follow(projections, FaceProjectionPreviewActivity.class);
        ImageView picture = preview.findViewById(R.id.preview_img);
        // A width of 60 shows the preview decoded the saved 60x80 picture itself.
        assertEquals(60, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
        preview.findViewById(R.id.preview_back).performClick();
        assertTrue(preview.isFinishing());
    }
}
