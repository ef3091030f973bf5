/*
 * Downloads one URL to a file in a Downloads folder on a background thread and reports the outcome
 * with a toast. doInBackground picks the folder by Android version and fetches the first URL
 * through the shared HttpManager client, so any bearer-token interceptor set there applies. It
 * then streams the body to disk and returns the absolute path, or null on failure. onPostExecute
 * runs on the main thread and turns that path or null into a success or failure message.
 */
package com.dalsaren.humanos.managers;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import com.dalsaren.humanos.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

public class DownloadManager extends AsyncTask<String, Void, String> {
    private final Context mContext;
    private final String mFileName;

    public DownloadManager(Context context, String fileName) {
        mContext = context;
        mFileName = fileName;
    }

    @Override
    protected String doInBackground(String... urls) {
        File downloadDir;
        // From Android 10 (Q) on, the app's own external Downloads directory is used; earlier
        // versions write to the shared public Downloads directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            downloadDir = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        } else {
            downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        }
        // Only the last segment of the given name is kept, so "a/b/report.pdf" is saved as
        // "report.pdf" directly inside downloadDir.
        File file = new File(downloadDir, new File(mFileName).getName());
        Request request = new Request.Builder().url(urls[0]).build();
        try (Response response = HttpManager.getInstance().getClient().newCall(request).execute()) {
            // A non-2xx response returns null before any directory or file is created.
            if (!response.isSuccessful()) {
                return null;
            }
            // The directory is created only after a successful response. If it still cannot be
            // made, FileOutputStream throws and the catch below returns null.
            downloadDir.mkdirs();
            try (InputStream is = response.body().byteStream(); OutputStream os = new FileOutputStream(file)) {
                byte[] buffer = new byte[4096];
                int count;
                // Copies in 4096-byte chunks until read reports the end of the stream.
                while ((count = is.read(buffer)) > 0) {
                    os.write(buffer, 0, count);
                }
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String path) {
        String message = path != null ? mContext.getString(R.string.download_success, path)
                : mContext.getString(R.string.download_failed);
        Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
    }
}
