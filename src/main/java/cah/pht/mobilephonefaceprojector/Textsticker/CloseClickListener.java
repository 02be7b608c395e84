/*
 * Removes the sticker from its parent layout when the close button is tapped, unless the sticker
 * is frozen. The parent's click handler runs before the removal.
 */
package cah.pht.mobilephonefaceprojector.Textsticker;

import android.view.View;
import android.widget.RelativeLayout;

final class CloseClickListener implements View.OnClickListener {
    final TextStickerView sticker;

    CloseClickListener(TextStickerView textStickerView) {
        this.sticker = textStickerView;
    }

    @Override
    public final void onClick(View view) {
        if (!this.sticker.frozen) {
            // The parent is read when the click happens and cached on the sticker, which the other
            // listeners also do.
            this.sticker.parentLayout = (RelativeLayout) this.sticker.getParent();
            this.sticker.parentLayout.performClick();
            this.sticker.parentLayout.removeView(this.sticker.rootView);
        }
    }
}
