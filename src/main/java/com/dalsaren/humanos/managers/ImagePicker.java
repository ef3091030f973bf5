/*
 * Lets the user pick an image from the gallery or take a new photo, and turns the result into a
 * rotated Bitmap. Both pick methods point the camera output at one fixed temp file in internal
 * storage, shared through FileProvider. getImageFromResult reads that temp file when the result
 * carries no data URI and reads the gallery URI otherwise. It then corrects orientation through
 * ImageRotator. The requestCode argument is not inspected here.
 */
package com.dalsaren.humanos.managers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.InputStream;

public class ImagePicker {
    /**
     * getUriForFile throws unless a FileProvider with this authority is declared and its paths
     * cover the app's files directory.
     */
    private static final String AUTHORITY = "com.humanos.mayekawa.provider";
    /**
     * One fixed name is reused, so each camera capture overwrites the previous one.
     */
    private static final String TEMP_IMAGE_NAME = "image_picker_temp.jpg";

    public static void pickImage(Fragment fragment, int requestCode) {
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The gallery pick is the main intent, and the camera intent is added as an extra initial
        // choice in the same chooser.
        Intent chooser = Intent.createChooser(pickIntent, null);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{getCameraIntent(fragment.requireContext())});
        fragment.startActivityForResult(chooser, requestCode);
    }

    public static void pickImageCameraOnly(Activity activity, int requestCode) {
        activity.startActivityForResult(getCameraIntent(activity), requestCode);
    }

    public static Bitmap getImageFromResult(Context context, int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return null;
        }
        // A camera writing to EXTRA_OUTPUT may return no Intent or no data URI, so either case is
        // taken to mean the photo is in the temp file.
        boolean isCamera = data == null || data.getData() == null;
        Uri uri = isCamera ? Uri.fromFile(getTempFile(context)) : data.getData();
        Bitmap bitmap;
        try (InputStream is = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            return null;
        }
        // The same uri and the camera flag go to ImageRotator, so the rotation is read from the
        // image that was just decoded.
        return ImageRotator.rotate(bitmap, ImageRotator.getRotation(context, uri, isCamera));
    }

    private static Intent getCameraIntent(Context context) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, AUTHORITY, getTempFile(context)));
        // Lets the camera app write the photo into the app's private file through the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    private static File getTempFile(Context context) {
        return new File(context.getFilesDir(), TEMP_IMAGE_NAME);
    }
}
