package cah.pht.mobilephonefaceprojector;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** What the tests share: following the app from screen to screen, and playing the gallery's and camera's part. */
final class Support {
    /**
     * Pass these to grant(); Robolectric denies any runtime permission a test has not granted.
     */
    static final String[] PHOTO_PERMISSIONS = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};

    /** Starts the app as Android does and waits out the splash: the home screen. */
    static MainActivity home() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs the main-looper tasks due within three seconds. A splash that waits longer has
        // started nothing yet, and follow then fails on a null intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return follow(splash, MainActivity.class);
    }

    /** Opens, as Android would, the activity that `from` started last, which must be of class `next`. */
    static <T extends Activity> T follow(Activity from, Class<T> next) {
        // Takes the intent off the queue, so each started activity can be followed only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        // Built from the started intent, so the next activity sees its extras as it would on a
        // device.
        return Robolectric.buildActivity(next, intent).setup().get();
    }

    static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** Writes a wide two-colour JPEG (left red, right blue) tagged with the EXIF orientation. */
    static File photo(File file, int width, int height, int orientation) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.RED);
        // The half is an integer division. For width 101, columns 0–49 stay red and 50–100 turn
        // blue.
        canvas.clipRect(width / 2, 0, width, height);
        canvas.drawColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG is lossy, so colours blend near the red–blue edge; compare pixels away from it.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The tag is written after compressing, since compress writes no EXIF; saveAttributes then
        // rewrites the file. An orientation of 6 means the photo must be turned 90° clockwise to
        // show.
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return file;
    }

    /** Answers the gallery pick that `activity` started, with a photo the media provider knows by path. */
    static void pick(Activity activity, File photo) {
        // This is static, so set it before the query runs. It also stays set for later tests.
        PickedPhotos.path = photo.getAbsolutePath();
        Robolectric.setupContentProvider(PickedPhotos.class, "picked");
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The row id is ignored: any Uri under "picked" gets the one row holding path.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://picked/1")));
    }

    /**
     * Plays the media provider's part for the file:// output Uri that a capture intent carries: the
     * file is scanned under its own Uri.
     */
    static void mediaStore() {
        // The query it inherits also answers with PickedPhotos.path.
        Robolectric.setupContentProvider(MediaFiles.class, "media");
    }

    /** Answers the capture that `activity` started, after writing the photo where the camera writes it. */
    static void capture(Activity activity, File photoAtTempJpg) {
        Intent capture = shadowOf(activity).getNextStartedActivity();
        // "output" is the capture intent's EXTRA_OUTPUT. The file must already hold the photo,
        // because the empty result carries none.
        assertEquals(Uri.fromFile(photoAtTempJpg), capture.getParcelableExtra("output"));
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent());
    }

    /** Lets the screen draw frames for a second, as a device does: animations that run on drawing go on. */
    static void drawFrames(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // 60 frames of 17 ms each come to 1020 ms, about one second.
        for (int i = 0; i < 60; i++) {
            screen.draw(new Canvas(frame));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
        }
    }

    /** The screen places of the points x, y of view, in its own coordinates (moved, scaled and turned with it). */
    static float[] onScreen(View view, float... xy) {
        // Cloned so the caller's array is left as it was.
        float[] points = xy.clone();
        // Stops at the root view, whose coordinates are the window's; touch() dispatches there.
        for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
            // The view's own transform comes first, then its layout place. With no transform, x 5
            // in a view at left 10, in a parent scrolled by 4, lands at 11.
            v.getMatrix().mapPoints(points);
            View parent = (View) v.getParent();
            // xy must hold x, y pairs; an odd count throws here.
            for (int i = 0; i < points.length; i += 2) {
                points[i] += v.getLeft() - parent.getScrollX();
                points[i + 1] += v.getTop() - parent.getScrollY();
            }
        }
        return points;
    }

    /**
     * Gives a touch as Android does: through view's window, at the screen places of the points x, y
     * of view, so that whatever covers them takes it.
     */
    static boolean touch(View view, int action, float... xy) {
        float[] points = onScreen(view, xy);
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids follow the order of the pairs. For ACTION_POINTER_DOWN or
            // ACTION_POINTER_UP, the caller puts the pointer index into action.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[2 * i];
            coords[i].y = points[2 * i + 1];
        }
        // Down time equals event time on every call, so later events of a gesture do not carry the
        // first event's down time.
        long now = SystemClock.uptimeMillis();
        // The event's source is 0, not the touchscreen. Returns whether a view handled it.
        return view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /**
     * Opens the frame list as the home screen does after a photo is chosen. The frames are extracted
     * on the main thread, between the progress dialog's showing and its dismissal, so that no
     * background thread races Robolectric's looper.
     */
    static SelectFrameActivity frames() {
        // From here on, doInBackground runs within execute() on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return Robolectric.buildActivity(SelectFrameActivity.class).setup().get();
    }

    /** The editor as the user reaches it: a photo chosen on the home screen, then the frame at position. */
    static FaceProjectionActivity editor(int position) {
        Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.YELLOW);
        // Set before frames(), which starts the frame list with no extras.
        MainActivity.selectedBitmap = photo;
        SelectFrameActivity frames = frames();
        ((GridView) frames.findViewById(R.id.photo_frame_image)).performItemClick(null, position, position);
        // follow asserts that the item click started the editor.
        return follow(frames, FaceProjectionActivity.class);
    }

    /** The media provider's part for a scanned file: it is known under its own file Uri. */
    public static class MediaFiles extends PickedPhotos {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Every method name gets this answer, and arg is taken as a file path.
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
    }

    /** The media provider's part for a picked photo: its file path in the _data column. */
    public static class PickedPhotos extends ContentProvider {
        /**
         * This is static, so every provider instance reads it at query time.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One row whatever the Uri, projection or selection, with only the _data column.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
