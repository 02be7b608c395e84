/*
 * Tests SelectFrameActivity under Robolectric: the first visit extracts the frame zip and fills
 * the grid, and a tap either opens FaceProjectionActivity or hands the position back to it as a
 * result. Which way a tap goes depends on the static flag FaceProjectionActivity.fromSelectFrame.
 * The static fields frameThumbs, prefs and prefsEditor are read and set directly, so state carries
 * from one activity instance to the next within a test. Failure cases cover a zip copy that cannot
 * be written and a wrong zip password.
 */
package cah.pht.mobilephonefaceprojector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.GridView;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SelectFrameTest {

    @After
    public void tearDown() {
        // Robolectric does not reset the app's static fields between tests, so a true flag left
        // here would make later tests return results instead of opening the editor.
        FaceProjectionActivity.fromSelectFrame = false;
    }

    @Test
    public void firstVisitExtractsTheFramesAndATapOpensTheEditorWithThatFrame() {
        SelectFrameActivity frames = Support.frames();
        // Support.frames runs the AsyncTask inline, so by the time setup returns the dialog has
        // already been shown and dismissed; it is still the latest dialog, but it is no longer
        // showing.
        ProgressDialog preparing = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Preparing Frames...", shadowOf(preparing).getMessage());
        assertFalse(preparing.isShowing());
        GridView grid = frames.findViewById(R.id.photo_frame_image);

        File thumbs = new File(frames.getFilesDir(), "Frame1/thumb");
        // Extraction writes one thumbnail path per frame into the static list, here three under
        // files/Frame1/thumb, and the grid adapter shows exactly those three.
        assertEquals(Arrays.asList(new File(thumbs, "frame_01.png").getPath(), new File(thumbs, "frame_02.png").getPath(),
                new File(thumbs, "frame_03.png").getPath()), SelectFrameActivity.frameThumbs);
        assertEquals(3, grid.getAdapter().getCount());

        // Position 1 is the second frame; the test expects that same index both stored under
        // SNOW_DENSITY and passed as the "position" extra.
        grid.performItemClick(null, 1, 1);
        assertEquals(1, SelectFrameActivity.prefs.getInt("SNOW_DENSITY", -1));
        Intent editor = shadowOf(frames).getNextStartedActivity();
        assertEquals(FaceProjectionActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(1, editor.getIntExtra("position", -1));
        assertTrue(frames.isFinishing());
    }

    @Test
    public void askedByTheEditorATapReturnsTheFrameAndBackClearsTheChoice() {
        // The first visit extracts the frames so the grid has items before the flag switches the
        // screen into returning a choice.
        Support.frames();
        FaceProjectionActivity.fromSelectFrame = true;
        SelectFrameActivity frames = Robolectric.buildActivity(SelectFrameActivity.class).setup().get();
        ((GridView) frames.findViewById(R.id.photo_frame_image)).performItemClick(null, 2, 2);
        assertEquals(Activity.RESULT_OK, shadowOf(frames).getResultCode());
        // The position comes back as the string "2", not as an int extra.
        assertEquals("2", shadowOf(frames).getResultIntent().getStringExtra("result"));

        SelectFrameActivity again = Robolectric.buildActivity(SelectFrameActivity.class).setup().get();
        again.findViewById(R.id.imageViewBack).performClick();
        // The default of 0 differs from the expected value, so reading -1 proves back actually
        // wrote -1 rather than leaving the key unset.
        assertEquals(-1, SelectFrameActivity.prefs.getInt("SNOW_DENSITY", 0));
        assertTrue(again.isFinishing());
    }

    @Test
    public void backClosesTheListWhenTheFirstExtractionFails() {
        // A new run, and a folder where the zip is to be copied.
        SelectFrameActivity.prefsEditor = null;
        new File(RuntimeEnvironment.getApplication().getFilesDir(), "frame1.zip").mkdirs();
        SelectFrameActivity frames = Support.frames();
        // The failed copy only shows a toast; the screen stays open, and back must still finish
        // it.
        assertEquals("File Not Found", ShadowToast.getTextOfLatestToast());
        frames.findViewById(R.id.imageViewBack).performClick();
        assertTrue(frames.isFinishing());
    }

    @Test
    public void framesAreNotExtractedWithAWrongPassword() {
        // An existing Frame1 folder keeps the screen from extracting the frames itself.
        new File(RuntimeEnvironment.getApplication().getFilesDir(), "Frame1").mkdirs();
        // Only create() runs, so the test calls extractFrameZip directly, with the zip name, the
        // password and the name of the copy.
        SelectFrameActivity frames = Robolectric.buildActivity(SelectFrameActivity.class).create().get();
        assertFalse(frames.extractFrameZip("frame1.zip", "not_the_password", "copy.zip"));
        assertFalse(new File(frames.getFilesDir(), "Frame1/original/frame_01.png").exists());
    }
}
