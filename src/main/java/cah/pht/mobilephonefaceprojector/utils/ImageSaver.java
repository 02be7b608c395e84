package cah.pht.mobilephonefaceprojector.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Turns a photo upright by the EXIF orientation of the file it was decoded from.
 */
public class ImageSaver {

    /**
     * Returns the bitmap rotated by the file's EXIF orientation, or the same bitmap when the file
     * says it is upright.
     */
    public static Bitmap fixOrientation(File file, Bitmap bitmap) throws IOException {
        // A missing tag reads as 1, the upright orientation.
        int orientation = new ExifInterface(file.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
        int degrees;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270;
                break;
            // Mirrored and transposed orientations also end here and are left unchanged.
            default:
                return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // For 90 and 270 degrees, the result's width and height are swapped. The true argument
        // asks for filtered resampling.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Turns the bitmap upright, writes it back to the file as JPEG (without the orientation tag)
     * and returns the upright bitmap.
     */
    public static Bitmap saveBitmap(File file, Bitmap bitmap) throws IOException {
        Bitmap upright = fixOrientation(file, bitmap);
        // The file is overwritten only after rotating, since the orientation is read from it
        // first.
        try (FileOutputStream out = new FileOutputStream(file)) {
            upright.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return upright;
    }
}
