package cah.pht.mobilephonefaceprojector.Textsticker;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * The keyboard's done action ends the edit that a double tap started: the text stops being
 * editable, the keyboard hides and the text is fitted again, so the sticker can be dragged.
 */
final class EditorActionListener implements TextView.OnEditorActionListener {
    final TextStickerView sticker;

    EditorActionListener(TextStickerView textStickerView) {
        this.sticker = textStickerView;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Other actions get the default handling.
        if (actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        }
        AutoResizeTextView textView = this.sticker.textView;
        // This undoes what DoubleTapGestureListener turned on, so the text loses focus and
        // dragging resumes.
        textView.setFocusable(false);
        textView.setFocusableInTouchMode(false);
        textView.setClickable(false);
        textView.setCursorVisible(false);
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        // The text is fitted again once editing ends.
        textView.adjustTextSize();
        return true;
    }
}
