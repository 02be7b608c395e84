package cah.pht.mobilephonefaceprojector.Textsticker;

/**
 * Listener type taken by TextStickerView.setOnCloseListner.
 */
public interface CloseListener {
}
