package cah.pht.mobilephonefaceprojector.utils;

import android.view.View;

/**
 * Click listener of the editor's save control; a click is handed to handleClick.
 */
public abstract class SaveClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        // Subclasses supply the save action; onClick only forwards the view.
        handleClick(v);
    }

    public abstract void handleClick(View v);
}
