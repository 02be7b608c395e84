/*
 * Robolectric tests that drive the face-projection editor through its controls, touches and
 * activity results, and check what it shows, draws and saves. Most tests open the editor with
 * Support.editor(0); those that need the first-visit hints gone use editor(), which taps them
 * away. Touches go through Support.touch, and the main looper is idled wherever posted work or a
 * drawn frame matters. tearDown resets two static fields that would otherwise carry one test's
 * frame choice or photo into the next.
 */
package cah.pht.mobilephonefaceprojector;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import cah.pht.mobilephonefaceprojector.Textsticker.AutoResizeTextView;
import cah.pht.mobilephonefaceprojector.Textsticker.TextStickerView;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    /**
     * The action code for a second finger going down: the pointer-down action with pointer index 1
     * in the index bits, as Android encodes any pointer after the first.
     */
    private static final int POINTER_2_DOWN = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

    @After
    public void tearDown() {
        // The frame-list flag and the chosen photo are static, so each test starts from false and
        // null whatever the last test left behind.
        FaceProjectionActivity.fromSelectFrame = false;
        MainActivity.selectedBitmap = null;
    }

    private static void idle() {
        // Runs the tasks that are due on the main looper now, without moving the clock, so delayed
        // tasks keep waiting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view as the next frame draws it, after the layout pass that comes first. */
    private static Bitmap drawn(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // The bitmap takes the view's laid-out size, so a view that has not been laid out, with a
        // width or height of zero, makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** What the editor sees of the network: Wi-Fi and mobile data, with Wi-Fi connected or not. */
    private static void network(Activity editor, boolean wifi) {
        // Mobile data is always reported as disconnected, so only the wifi argument varies between
        // tests.
        ShadowConnectivityManager networks = shadowOf((ConnectivityManager) editor.getSystemService(Activity.CONNECTIVITY_SERVICE));
        networks.setNetworkInfo(ConnectivityManager.TYPE_WIFI, networkInfo(ConnectivityManager.TYPE_WIFI, "WIFI", wifi));
        networks.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, networkInfo(ConnectivityManager.TYPE_MOBILE, "MOBILE", false));
    }

    /** A network as Android describes it; Robolectric's own leave out the type name. */
    private static NetworkInfo networkInfo(int type, String name, boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        // The type name is set through reflection on the hidden field because NetworkInfo has no
        // public setter for it.
        ReflectionHelpers.setField(info, "mTypeName", name);
        return info;
    }

    private static Bitmap shown(ImageView view) {
        // Assumes the image view holds a BitmapDrawable; any other drawable fails the cast.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static int frameColour(FaceProjectionActivity editor) {
        // Frames are told apart by the colour of their background bitmap at pixel 5, 5, near the
        // top-left corner.
        return ((BitmapDrawable) editor.findViewById(R.id.main_frame_img).getBackground()).getBitmap().getPixel(5, 5);
    }

    private static void tap(View view, float x, float y) {
        // A down followed by an up at the same point, with nothing in between, is what view click
        // handling treats as a tap. The idle then runs the click that the up posts.
        Support.touch(view, ACTION_DOWN, x, y);
        Support.touch(view, ACTION_UP, x, y);
        idle();
    }

    private static void tapMiddle(View view) {
        tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /** The editor as the user finds it after tapping its first-visit hints away. */
    private static FaceProjectionActivity editor() {
        FaceProjectionActivity editor = Support.editor(0);
        View hints = editor.findViewById(R.id.hintlayout);
        // Each tap moves the hints on one step, so the loop ends when they hide, however many
        // steps there are.
        while (hints.getVisibility() == View.VISIBLE) {
            tapMiddle(hints);
        }
        return editor;
    }

    /** Adds a text sticker as the "add text" control does, and returns it. */
    private static TextStickerView addText(FaceProjectionActivity editor) {
        editor.findViewById(R.id.add_text).performClick();
        idle();
        RelativeLayout picture = editor.findViewById(R.id.mainlayout);
        // The last child of the picture layout is taken as the sticker just added; if it is
        // anything else, the cast fails the test.
        return (TextStickerView) picture.getChildAt(picture.getChildCount() - 1);
    }

    /**
     * Both photo views start with the selected bitmap, and frame 0 is red. Four taps reach the
     * fifth hint text and a fifth tap hides the hint layout. A second editor opened afterwards
     * starts with the hints hidden, so the visit is remembered beyond the activity.
     */
    @Test
    public void photoShowsTwiceUnderTheFrameAndTheFirstVisitShowsTheHints() {
        FaceProjectionActivity editor = Support.editor(0);
        assertEquals(MainActivity.selectedBitmap, shown(editor.findViewById(R.id.first_img)));
        assertEquals(MainActivity.selectedBitmap, shown(editor.findViewById(R.id.second_img)));
        assertEquals(Color.parseColor("#E53935"), frameColour(editor));

        View hints = editor.findViewById(R.id.hintlayout);
        assertEquals(View.VISIBLE, hints.getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.hinttxt2).getVisibility());
        for (int i = 0; i < 4; i++) {
            tapMiddle(hints);
        }
        assertEquals(View.VISIBLE, editor.findViewById(R.id.hinttxt5).getVisibility());
        tapMiddle(hints);
        assertEquals(View.GONE, hints.getVisibility());

        // This is a fresh activity instance, so the hidden state can only come from something
        // stored outside the first editor.
        assertEquals(View.GONE, Support.editor(0).findViewById(R.id.hintlayout).getVisibility());
    }

    @Test
    public void oneFingerMovesAPhotoAndTwoScaleAndTurnIt() {
        View photo = editor().findViewById(R.id.first_img);
        // One finger moves the photo by exactly its own travel: from 50, 50 to 110, 80 is 60 by 30
        // px, taking X and Y from 0 to 60 and 30.
        Support.touch(photo, ACTION_DOWN, 50, 50);
        Support.touch(photo, ACTION_MOVE, 110, 80);
        assertEquals(60, photo.getX(), 0.01);
        assertEquals(30, photo.getY(), 0.01);

        // In the photo's own coordinates, which moved with it: the second finger goes down 100 px
        // to the right of the first, then turns around it to 200 px below it.
        Support.touch(photo, POINTER_2_DOWN, 50, 50, 150, 50);
        // The distance between the fingers goes from 100 to 200, which doubles the scale, and the
        // line between them turns from 0 to 90 degrees. A two-finger move never sets X, so X stays
        // at 60.
        Support.touch(photo, ACTION_MOVE, 50, 50, 50, 250);
        assertEquals(2, photo.getScaleX(), 0.01);
        assertEquals(2, photo.getScaleY(), 0.01);
        assertEquals(90, photo.getRotation(), 0.01);
        assertEquals(60, photo.getX(), 0.01);
    }

    /**
     * The change control starts the frame list, item 2 is clicked there, and its result is handed
     * back to the editor by hand, since Robolectric does not deliver activity results itself.
     */
    @Test
    public void changingTheFrameReplacesItAndResetsThePhotos() {
        FaceProjectionActivity editor = Support.editor(0);
        View photo = editor.findViewById(R.id.first_img);
        // The photo is moved first so that the reset shows: after the change its X is back to 0.
        photo.setX(80);
        editor.findViewById(R.id.change_frame).performClick();
        Intent request = shadowOf(editor).getNextStartedActivity();
        SelectFrameActivity frames = Robolectric.buildActivity(SelectFrameActivity.class, request).setup().get();
        ((GridView) frames.findViewById(R.id.photo_frame_image)).performItemClick(null, 2, 2);
        // The very intent that was started is passed back as the request, so the result matches
        // the request that was sent.
        shadowOf(editor).receiveResult(request, shadowOf(frames).getResultCode(), shadowOf(frames).getResultIntent());

        // Item 2's frame is green, and a completed change clears the flag.
        assertEquals(Color.parseColor("#43A047"), frameColour(editor));
        assertEquals(0, photo.getX(), 0.01);
        assertFalse(FaceProjectionActivity.fromSelectFrame);

        // A change given up leaves the frame list opening the editor again.
        editor.findViewById(R.id.change_frame).performClick();
        // A cancelled result with no data must clear the flag too.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertFalse(FaceProjectionActivity.fromSelectFrame);
    }

    @Test
    public void changingThePhotoReplacesBothCopiesFromTheGalleryOrTheCamera() throws Exception {
        Support.grant(Support.PHOTO_PERMISSIONS);
        Support.mediaStore();
        FaceProjectionActivity editor = Support.editor(0);
        ImageView first = editor.findViewById(R.id.first_img);
        first.setRotation(30);
        editor.findViewById(R.id.change_photo).performClick();
        // The change-photo control opens a dialog with gallery and camera buttons, taken here from
        // the latest dialog shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery_btn).performClick();
        Support.pick(editor, Support.photo(new File(editor.getCacheDir(), "picked.jpg"), 2400, 1200, 6));
        // The 2400 by 1200 pick is shown 600 px wide, both views hold the same bitmap, and the
        // rotation set before the pick is back at 0.
        assertEquals(600, shown(first).getWidth());
        assertEquals(shown(first), shown(editor.findViewById(R.id.second_img)));
        assertEquals(0, first.getRotation(), 0.01);

        // A pick that no provider gives a file path for keeps the photo, with a hint.
        editor.findViewById(R.id.change_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery_btn).performClick();
        // The result is handed back directly with RESULT_OK, and its content address belongs to an
        // authority nothing resolves.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://cloud/1")));
        assertEquals("Try different image", ShadowToast.getTextOfLatestToast());
        assertEquals(600, shown(first).getWidth());

        editor.findViewById(R.id.change_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.camera_btn).performClick();
        // The camera result is expected in temp.jpg at the storage root; afterwards that file must
        // no longer exist.
        File temp = Support.photo(new File(Environment.getExternalStorageDirectory(), "temp.jpg"), 200, 100, 3);
        Support.capture(editor, temp);
        // Turned 180 degrees: the red left half is now on the right.
        assertTrue(Color.red(shown(first).getPixel(190, 50)) > 200);
        assertFalse(temp.exists());
    }

    @Test
    public void photoStickerIsAddedMovedScaledTurnedAndDeletedWhileTouchesBesideItReachThePhoto() {
        FaceProjectionActivity editor = editor();
        editor.findViewById(R.id.add_sticker).performClick();
        assertEquals(View.GONE, editor.findViewById(R.id.menu_down).getVisibility());
        RecyclerView list = editor.findViewById(R.id.sticker_list_view);
        // The sticker list holds three entries, and tapping one adds it in the middle of the
        // picture and hides the bottom menu.
        assertEquals(3, list.getAdapter().getItemCount());
        idle();
        list.getChildAt(1).performClick(); // the pink triangle, pointing up

        View picture = editor.findViewById(R.id.mainlayout);
        View stickers = editor.findViewById(R.id.sticker_view);
        // size is how big addSticker makes a square sticker: half the picture's shorter side. x, y
        // is the picture's centre moved 100 px right, so the drag from the centre carries the
        // sticker's middle to x, y.
        float size = Math.min(picture.getWidth(), picture.getHeight()) / 2f;
        float x = picture.getWidth() / 2f + 100;
        float y = picture.getHeight() / 2f;
        Support.touch(picture, ACTION_DOWN, x - 100, y);
        Support.touch(picture, ACTION_MOVE, x, y);
        Support.touch(picture, ACTION_UP, x, y);
        // A point 0.4 size left of the old centre lay inside the sticker before the drag; after a
        // 100 px shift it lies left of the sticker's new edge at x minus 0.5 size.
        assertEquals(0, Color.alpha(drawn(stickers).getPixel((int) (x - 100 - 0.4f * size), (int) y)));
        assertEquals(Color.parseColor("#EC407A"), drawn(stickers).getPixel((int) x, (int) y));

        // The scale-and-turn handle at the bottom-right corner, dragged half as far again from the
        // centre and a quarter turn around it: the triangle, half as big again, then points right
        // and fills the top-left corner, beyond where the sticker reached before.
        Support.touch(picture, ACTION_DOWN, x + size / 2, y + size / 2);
        Support.touch(picture, ACTION_MOVE, x - 0.75f * size, y + 0.75f * size);
        Support.touch(picture, ACTION_UP, x - 0.75f * size, y + 0.75f * size);
        assertEquals(Color.parseColor("#EC407A"), drawn(stickers).getPixel((int) (x - 0.6f * size), (int) (y - 0.6f * size)));

        // The delete handle sits at the sticker's first corner, now at the top right.
        tap(picture, x + 0.75f * size, y - 0.75f * size);
        assertEquals(0, Color.alpha(drawn(stickers).getPixel((int) x, (int) y)));

        // With no sticker under 100, 100, the sticker view declines the touch and the photo
        // beneath moves the full 50 px.
        View photo = editor.findViewById(R.id.second_img);
        Support.touch(picture, ACTION_DOWN, 100, 100);
        Support.touch(picture, ACTION_MOVE, 150, 100);
        assertEquals(50, photo.getX(), 0.01);
    }

    @Test
    public void textStickerIsTypedAfterADoubleTapThenMovedTurnedResizedAndRemoved() {
        FaceProjectionActivity editor = editor();
        TextStickerView sticker = addText(editor);
        AutoResizeTextView text = sticker.textView;
        assertEquals("Double tap to add text", text.getText().toString());

        // Two taps 100 ms apart make a double tap, which empties the placeholder and focuses the
        // text for typing.
        tapMiddle(text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        tapMiddle(text);
        assertEquals("", text.getText().toString());
        assertTrue(text.isFocused());
        text.setText("Hello");
        // The done action ends editing: the text is no longer focusable, so later touches on it
        // drag the sticker instead.
        text.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertFalse(text.isFocusable());

        RelativeLayout.LayoutParams place = (RelativeLayout.LayoutParams) sticker.getLayoutParams();
        Support.touch(text, ACTION_DOWN, 200, 100);
        Support.touch(text, ACTION_MOVE, 300, 160);
        Support.touch(text, ACTION_UP, 300, 160);
        // A drag of 100 by 60 px moves the sticker's margins from 0, 0 by the same amounts.
        assertEquals(100, place.leftMargin);
        assertEquals(60, place.topMargin);

        // The turn handle, taken at its place and dragged a quarter turn around the centre that
        // the sticker's margins give.
        View screen = editor.getWindow().getDecorView();
        float[] centre = Support.onScreen(editor.findViewById(R.id.mainlayout), place.leftMargin + sticker.getWidth() / 2, place.topMargin + sticker.getHeight() / 2);
        float[] handle = Support.onScreen(sticker.rotateButton, 15, 15);
        // With handle minus centre as dx, dy, turned is the centre plus -dy, dx: the same offset a
        // quarter turn on, in screen coordinates where y grows downward.
        float[] turned = {centre[0] + centre[1] - handle[1], centre[1] + handle[0] - centre[0]};
        Support.touch(screen, ACTION_DOWN, handle);
        Support.touch(screen, ACTION_MOVE, turned);
        Support.touch(screen, ACTION_UP, turned);
        assertEquals(90, sticker.getRotation(), 0.01);

        // Turned a quarter, the sticker's height lies across the screen: the size handle dragged
        // 50 px to the right makes it 100 px lower.
        handle = Support.onScreen(sticker.zoomButton, 15, 15);
        Support.touch(screen, ACTION_DOWN, handle);
        Support.touch(screen, ACTION_MOVE, handle[0] + 50, handle[1]);
        assertEquals(200, place.height);
        assertEquals(500, place.width);

        idle();
        tapMiddle(sticker.closeButton);
        // A tap on the close control removes the sticker from the picture layout, leaving it with
        // no parent.
        assertEquals(null, sticker.getParent());
    }

    @Test
    public void textIsFittedToItsSticker() {
        AutoResizeTextView text = addText(Support.editor(0)).textView;
        text.setText("Hi");
        float shortSize = text.getTextSize();
        text.setText("A much longer text that has to shrink to fit");
        float longSize = text.getTextSize();
        assertTrue(longSize < shortSize);
        assertTrue(text.getPaint().measureText(text.getText().toString()) <= text.getWidth() - text.getCompoundPaddingLeft() - text.getCompoundPaddingRight());
        text.setText("Hi");
        assertEquals(shortSize, text.getTextSize(), 0.01);
    }

    @Test
    public void colourRowAndFontListRestyleTheTouchedText() {
        FaceProjectionActivity editor = editor();
        AutoResizeTextView text = addText(editor).textView;
        text.setText("Bye Tom");
        tapMiddle(text);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.font_layout).getVisibility());
        idle();

        View colours = editor.findViewById(R.id.picker1);
        // The colour row holds 45 colours, so 27.5 cells across is the middle of cell 27, well
        // away from either edge.
        float cell = colours.getWidth() / 45f;
        tap(colours, 27.5f * cell, 5);
        int blue = Color.parseColor("#1565C0");
        assertEquals(blue, text.getCurrentTextColor());
        // The selected cell is drawn at full height, so its colour shows even at y 2, where an
        // unselected cell, starting a third of the way down, leaves nothing drawn.
        assertEquals(blue, drawn(colours).getPixel((int) (27.5f * cell), 2));

        // The text fills its sticker; in the widest font it is fitted again.
        Typeface before = text.getTypeface();
        RecyclerView fonts = editor.findViewById(R.id.font_type_view);
        // Font entry 1 sets font index 1 and a new typeface; setTypeface fits the text again, so
        // it must still fit the inner width.
        tapMiddle(fonts.getChildAt(1)); // DejaVu Sans Mono
        assertEquals(1, text.getSetfontposition());
        assertNotSame(before, text.getTypeface());
        assertTrue(text.getPaint().measureText("Bye Tom") <= text.getWidth() - text.getCompoundPaddingLeft() - text.getCompoundPaddingRight());
    }

    @Test
    public void textStickerSettersChangeWhatIsDrawn() {
        FaceProjectionActivity editor = editor();
        TextStickerView sticker = addText(editor);
        // Each setter below has to change the drawn sticker, and each result is compared with the
        // one before it.
        Bitmap plain = drawn(sticker);
        sticker.setGradientTop(Color.GREEN);
        Bitmap gradient = drawn(sticker);
        assertFalse(plain.sameAs(gradient));
        sticker.setInnerShadowColor(Color.BLACK);
        assertFalse(gradient.sameAs(drawn(sticker)));
        // Colour 0 must give a picture identical to the gradient picture from before the shadow
        // was added.
        sticker.setInnerShadowColor(0);
        assertTrue(gradient.sameAs(drawn(sticker)));

        Bitmap tile = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        tile.eraseColor(Color.BLUE);
        sticker.setShadert(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        Bitmap shaded = drawn(sticker);
        assertFalse(gradient.sameAs(shaded));
        sticker.setTextGravity(Gravity.LEFT);
        Bitmap left = drawn(sticker);
        assertFalse(shaded.sameAs(left));
        sticker.setFont(Typeface.createFromAsset(editor.getAssets(), "applyfont/english/DejaVuSerif.ttf"));
        Bitmap serif = drawn(sticker);
        assertFalse(left.sameAs(serif));
        sticker.set__textguj("Hi");
        assertFalse(serif.sameAs(drawn(sticker)));

        // Frozen, the sticker ignores a drag that would otherwise move it 100 px, as the unchanged
        // left margin shows.
        sticker.setFreeze(true);
        Support.touch(sticker.textView, ACTION_DOWN, 200, 100);
        Support.touch(sticker.textView, ACTION_MOVE, 300, 160);
        assertEquals(0, ((RelativeLayout.LayoutParams) sticker.getLayoutParams()).leftMargin);
    }

    @Test
    public void saveWritesThePictureAndOpensItInThePreview() {
        FaceProjectionActivity editor = Support.editor(0);
        // With Wi-Fi off, the save is expected to go straight to the file, with no ads notice
        // first.
        network(editor, false);
        editor.findViewById(R.id.add_sticker).performClick();
        idle();
        ((RecyclerView) editor.findViewById(R.id.sticker_list_view)).getChildAt(0).performClick();
        View picture = editor.findViewById(R.id.mainlayout);
        editor.findViewById(R.id.save_btn).performClick();

        File[] saved = new File(Environment.getExternalStorageDirectory(), "Projections").listFiles();
        // Exactly one file must appear in Projections, named Face_Projector_ followed by digits
        // and .jpg, and as wide as the picture layout.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("Face_Projector_\\d+\\.jpg"));
        Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(picture.getWidth(), jpeg.getWidth());
        assertTrue(Color.red(jpeg.getPixel(20, 20)) > 200 && Color.green(jpeg.getPixel(20, 20)) < 100); // frame
        assertTrue(Color.blue(jpeg.getPixel(200, 300)) < 50 && Color.green(jpeg.getPixel(200, 300)) > 200); // photo
        assertTrue(Color.green(jpeg.getPixel(picture.getWidth() / 2, picture.getHeight() / 2)) > 180); // sticker
        assertEquals("Projection Saved", ShadowToast.getTextOfLatestToast());

        // The save starts the preview, which must show a bitmap as wide as the picture, and the
        // editor must be finishing.
        FaceProjectionPreviewActivity preview = Support.follow(editor, FaceProjectionPreviewActivity.class);
        assertEquals(picture.getWidth(), shown(preview.findViewById(R.id.preview_img)).getWidth());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void savingOnlineShowsTheAdsNoticeFirst() {
        FaceProjectionActivity editor = Support.editor(0);
        network(editor, true);
        editor.findViewById(R.id.save_btn).performClick();
        ProgressDialog notice = (ProgressDialog) ShadowDialog.getLatestDialog();
        // Online, the save first shows a progress dialog with the ads message. After one second of
        // looper time the dialog is gone and the preview still opens.
        assertEquals("Showing ads...", shadowOf(notice).getMessage());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(notice.isShowing());
        Support.follow(editor, FaceProjectionPreviewActivity.class);
    }

    @Test
    public void backClosesThePanelsThenAsksBeforeLeavingWithoutSaving() {
        // Back closes one thing per press: first the sticker panel, bringing the bottom menu back,
        // then the font panel, and only then does it ask before leaving.
        FaceProjectionActivity editor = editor();
        editor.findViewById(R.id.add_sticker).performClick();
        editor.onBackPressed();
        assertEquals(View.GONE, editor.findViewById(R.id.sticker_horizontal).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.menu_down).getVisibility());
        tapMiddle(addText(editor).textView);
        editor.onBackPressed();
        assertEquals(View.GONE, editor.findViewById(R.id.font_layout).getVisibility());

        editor.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative answer keeps the editor open; the positive one finishes it and stores -1
        // under SNOW_DENSITY in SelectFrameActivity's preferences.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(-1, SelectFrameActivity.prefs.getInt("SNOW_DENSITY", 0));
        assertTrue(editor.isFinishing());
    }
}
