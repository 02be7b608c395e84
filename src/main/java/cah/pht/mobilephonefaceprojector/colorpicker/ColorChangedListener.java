package cah.pht.mobilephonefaceprojector.colorpicker;

/**
 * Told the colour that the user picks in a LineColorPicker.
 */
public interface ColorChangedListener {
    /**
     * Called after the tapped colour has become the picker's selection.
     */
    void onColorChanged(int color);
}
