/*
 * Works out how many degrees a picked image must be turned to show upright, and turns a Bitmap by
 * that amount. getRotation picks the source: camera images are read for their EXIF orientation
 * tag, while gallery images use the orientation column MediaStore keeps for the Uri. Every lookup
 * failure falls back to 0 degrees. That lets callers pass the result straight to rotate, which
 * leaves the bitmap untouched for 0.
 */
package com.dalsaren.humanos.managers;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

/**
 * Static helpers only; the private constructor keeps the class from being instantiated.
 */
class ImageRotator {
    private static final String TAG = ImageRotator.class.getSimpleName();

    private ImageRotator() {
    }


    /**
     * Camera images give 0, 90, 180 or 270. Gallery images give whatever the MediaStore column
     * holds, or 0 when it cannot be read.
     */
    public static int getRotation(Context context, final Uri selectedImage, boolean isCamera) {
        int rotation;

        if (isCamera) {
            rotation = getRotationFromCamera(context, selectedImage);
        } else {
            rotation = getRotationFromGallery(context, selectedImage);
        }

        Log.i(TAG, "Image rotation: " + rotation);
        return rotation;
    }

    /**
     * Android 7 Return the correct rotation
     */
    private static int getOrientation(Context context, final Uri selectedImage) {
        InputStream inputStream = null;
        // Starts at ORIENTATION_NORMAL, so an unreadable stream or a failed EXIF parse still
        // yields a value that maps to no rotation.
        int orientation = ExifInterface.ORIENTATION_NORMAL;

        try {
            // Reads through the ContentResolver, so content Uris work here and not only file
            // paths.
            inputStream = context.getContentResolver().openInputStream(selectedImage);
            ExifInterface exifInterface = new ExifInterface(inputStream);

            orientation = getExifAttributeInt(exifInterface);

        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            // The stream is closed in finally so it is released on the error path too. A failure
            // while closing is ignored because the orientation is already in hand.
            if (inputStream != null) {
                try {
                    inputStream.close();

                } catch (IOException e) {
                    // Don't do anything
                }
            }
        }
        return orientation;
    }

    /**
     * Reads EXIF from the Uri's path as a file. If that path is not a readable file, the
     * constructor throws, exifInterface stays null and the result is ORIENTATION_NORMAL.
     */
    private static int getOrientationLegacy(String path) {
        ExifInterface exifInterface = null;

        try {
            exifInterface = new ExifInterface(path);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return getExifAttributeInt(exifInterface);
    }

    /**
     * A null interface or a missing orientation tag both give ORIENTATION_NORMAL.
     */
    private static int getExifAttributeInt(ExifInterface exifInterface) {
        int exifOrientation;

        if (exifInterface != null) {
            exifOrientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } else {
            exifOrientation = ExifInterface.ORIENTATION_NORMAL;
        }

        return exifOrientation;
    }

    private static int getRotationFromCamera(Context context, final Uri selectedImage) {
        int rotate = 0;

        try {
            int exifOrientation;

            // API 24 and above read EXIF through a stream; older releases fall back to the file
            // path.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                exifOrientation = getOrientation(context, selectedImage);

            } else {
                exifOrientation = getOrientationLegacy(selectedImage.getPath());
            }

            // Only the three pure rotation tags map to degrees. NORMAL, undefined and the flip or
            // transpose values leave rotate at 0; for example, ORIENTATION_ROTATE_270 gives 270.
            switch (exifOrientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rotate;
    }

    private static int getRotationFromGallery(Context context, Uri imageUri) {
        int result = 0;
        String[] columns = {MediaStore.Images.Media.ORIENTATION};
        Cursor cursor = null;

        try {
            // Asks only for the orientation column of this Uri. A null cursor, an empty result or
            // any exception leaves result at 0.
            cursor = context.getContentResolver().query(imageUri, columns, null, null, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int orientationColumnIndex = cursor.getColumnIndex(columns[0]);
                    result = cursor.getInt(orientationColumnIndex);
                }
            }
        } catch (Exception e) {
            //Do nothing
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Rotates clockwise by orientation degrees, and createBitmap sizes the output to fit, so a
     * 400x300 source turned by 90 comes back 300x400. The filter flag smooths the transformed
     * pixels. A null source or 0 degrees returns the argument itself, so callers cannot assume
     * they got a new Bitmap.
     */
    public static Bitmap rotate(Bitmap source, int orientation) {
        // Rotate if needed
        if (source != null && orientation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
            source = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        }

        return source;
    }
}
