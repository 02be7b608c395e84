package cah.pht.mobilephonefaceprojector.Textsticker;

/**
 * Listener type taken by TextStickerView.setOnDoubleTapListener.
 */
public interface DoubleTapListener {
}
