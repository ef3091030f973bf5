/*
 * Shows one row per month of the current year, from January up to the current month, and downloads
 * that month's time-card report file when a row's download button is tapped. loadData builds the
 * list of month dates and then either installs the list adapter or refreshes it. The adapter's
 * download callback calls download, which makes a Retrofit request and, on a successful response,
 * hands the response to a DownloadFileTask. That task takes the file name from the
 * Content-Disposition header and streams the body through saveToDisk on a background thread,
 * reporting progress through the shared downloadFileTask field. It then opens the saved file
 * through a FileProvider URI. Storage write permission is requested when the view is built.
 */
package com.dalsaren.humanos.fragments;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsaren.humanos.R;
import com.dalsaren.humanos.constants.Constant;
import com.dalsaren.humanos.managers.HttpManager;
import com.dalsaren.humanos.managers.Utils;
import com.dalsaren.humanos.views.adapters.AttendanceReportListAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AttendanceReportFragment extends Fragment {

    private String TAG = "AttendanceReportFragment";

    Spinner spinnerYears;
    RecyclerView recyclerView;
    TextView tvEmpty;

    AttendanceReportListAdapter mAdapter;
    ArrayList<Integer> mYearList;

    // Progress Dialog Object
    private ProgressDialog mProgressDialog;
    /**
     * Request code passed to requestPermissions and checked again in onRequestPermissionsResult
     * before the granted message is shown.
     */
    private int PERMISSION_REQ_CODE = 101;
    /**
     * Holds the task of the latest download, and saveToDisk reports progress through this field,
     * so it must be assigned before the task executes, as onResponse does.
     */
    DownloadFileTask downloadFileTask;

    public AttendanceReportFragment() {
    }

    /**
     * Creates the fragment with an empty argument bundle; no arguments are read back.
     */
    public static AttendanceReportFragment newInstance() {
        AttendanceReportFragment fragment = new AttendanceReportFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(savedInstanceState);
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_attendance_report, container, false);
        initInstances(fragmentView, savedInstanceState);
        return fragmentView;
    }

    private void init(Bundle savedInstanceState) {
    }

    private void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    /**
     * Builds the progress dialog before any row can call download, asks for storage write
     * permission, binds the list views and then fills the list; recyclerView must be bound first
     * because loadData checks its adapter.
     */
    private void initInstances(View fragmentView, Bundle savedInstanceState) {
        mProgressDialog = new ProgressDialog(getContext());
        askForPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, PERMISSION_REQ_CODE);
        recyclerView = (RecyclerView) fragmentView.findViewById(R.id.recyclerView);
        tvEmpty = (TextView) fragmentView.findViewById(R.id.tvEmpty);
        loadData();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Dismisses only when the dialog is showing, so both Retrofit callbacks can call it without
     * checking.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * First fill: shows the empty text when there are no dates, attaches a new adapter with a
     * vertical linear layout, and wires each row's download button to downloadClickListener.
     */
    private void setAdapter(List<Date> timeCardList) {

        tvEmpty.setVisibility(timeCardList.size() > 0 ? View.GONE : View.VISIBLE);
        mAdapter = new AttendanceReportListAdapter(getActivity(), timeCardList);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLayoutManager(layoutManager);
        mAdapter.setOnDownloadClickListener(downloadClickListener);
    }

    private void refreshAdapter(List<Date> timeCardList) {
        tvEmpty.setVisibility(timeCardList.size() > 0 ? View.GONE : View.VISIBLE);
        // Remembers the first fully visible row so that, after the new dates are swapped in, the
        // list scrolls back there instead of jumping.
        int scrollPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        mAdapter.swapItems(timeCardList);
        mAdapter.notifyDataSetChanged();
        recyclerView.getLayoutManager().scrollToPosition(scrollPosition);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the first-of-month dates of the current calendar year up to today and feeds them to
     * the list; each entry keeps the time of day from when getInstance was called.
     */
    private void loadData() {
        Calendar c = Calendar.getInstance();
        // Day 1 is set first so that each later one-month add stays on the 1st; starting from the
        // 31st, for example, adding a month would clamp to the 30th or 28th.
        c.set(Calendar.DAY_OF_MONTH, 1);    //init the day as 1
        c.set(Calendar.MONTH, Calendar.JANUARY);
        c.getTime();

        List<Date> itemList = new ArrayList<>();
        itemList.add(c.getTime());

        // Adds February onward while the month's first day is not after Utils.getToday(). For
        // example, with today in mid-April the list holds Jan 1, Feb 1, Mar 1 and Apr 1, and May 1
        // ends the loop.
        for (int i = 1; i < 12; i++) {
            c.add(Calendar.MONTH, 1);
            if (!c.after(Utils.getToday())) {
                itemList.add(c.getTime());
            } else {
                break;
            }
        }

        // The adapter is null only on the first call, and that decides between creating the
        // adapter and refreshing it.
        if (recyclerView.getAdapter() == null) {
            setAdapter(itemList);
        } else {
            refreshAdapter(itemList);
        }
    }

    AttendanceReportListAdapter.OnDownloadClickListener downloadClickListener = new AttendanceReportListAdapter.OnDownloadClickListener() {
        @Override
        public void onItemClick(View view, Date item, int pos) {
            download(item);
        }
    };

    /**
     * Blocks the screen with a non-cancelable spinner while the request runs, and sends the date
     * formatted with Constant.ISO8601Format. Retrofit delivers the callbacks on the main thread,
     * so they can dismiss the dialog and show toasts directly.
     */
    private void download(Date date) {
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Preparing download...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        DateFormat format = new SimpleDateFormat(Constant.ISO8601Format);
        String formatDate = format.format(date);

        final HttpManager httpManager = HttpManager.getInstance();

        Call<ResponseBody> downloadCall = httpManager.getService().downloadRptMthTimeCard(formatDate);
        downloadCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dismissProgressDialog();

                // Only a 2xx response is saved. The body is not read here but passed to the task,
                // so the file is written off the main thread.
                if (response.isSuccessful()) {
                    Toast.makeText(getActivity(), "Downloading...", Toast.LENGTH_SHORT).show();
                    downloadFileTask = new DownloadFileTask();
                    downloadFileTask.execute(response);
                } else {
                    Toast.makeText(getActivity(), "Http error : " + response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure is only logged; the user sees the dialog close with no
                // message.
                dismissProgressDialog();

                t.printStackTrace();
                Log.e(TAG, String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * Reloads the month list on every selection.
     */
    Spinner.OnItemSelectedListener itemSelectedListener = new Spinner.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            loadData();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Progress values are (bytes so far, total size) pairs. Two fixed pairs also act as signals:
     * (100, 100) for success and (-1, -1) for failure.
     */
    private class DownloadFileTask extends AsyncTask<Response<ResponseBody>, Pair<Integer, Long>, String> {

        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage("Downloading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Response<ResponseBody>... response) {
            // Strips either spacing of the attachment prefix to leave the bare name; for example,
            // "attachment; filename=report.pdf" gives "report.pdf".
            String headerContentDisposition = response[0].headers().get("Content-Disposition");
            String filename = headerContentDisposition.replace("attachment; filename=", "");
            filename = filename.replace("attachment;filename=", "");
            ResponseBody body = response[0].body();
            return saveToDisk(body, filename);
        }

        @Override
        protected void onProgressUpdate(Pair<Integer, Long>... values) {

            if (values[0].first == 100)
                Toast.makeText(getActivity(), "File downloaded successfully", Toast.LENGTH_SHORT).show();

            // The percentage is computed only for a positive total, because contentLength gives -1
            // when the size is unknown. For example, 2048 of 8192 bytes gives 25.
            if (values[0].second > 0) {
                int currentProgress = (int) ((double) values[0].first / (double) values[0].second * 100);
                progressDialog.setProgress(currentProgress);
            }
            if (values[0].first == -1)
                Toast.makeText(getActivity(), "Download failed", Toast.LENGTH_SHORT).show();
        }

        /**
         * Public wrapper that lets saveToDisk in the outer class publish progress, since
         * publishProgress is protected; it must be called from the background thread.
         */
        public void doProgress(Pair<Integer, Long> progressDetails) {
            publishProgress(progressDetails);
        }

        @Override
        protected void onPostExecute(String result) {
            // A null result means saving failed, and the failure toast has already come from the
            // progress signal.
            progressDialog.dismiss();
            if (result != null) {
                Toast.makeText(getActivity(), "File downloaded successful.", Toast.LENGTH_LONG).show();
                openDownloadedFolder(result);
            }
        }
    }

    /**
     * Writes the body into a Downloads directory and returns the file's absolute path, or null on
     * any I/O error. On Android 10 (Q) and above this is the app-specific directory; below that it
     * is the shared public one.
     */
    private String saveToDisk(ResponseBody body, String filename) {
        try {
            File downloadDir;
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                downloadDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            } else {
                downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            }
            // getName drops any directory parts of the server-given name. The canonical parent
            // check then rejects a name such as ".." that would still resolve outside the download
            // directory.
            File destinationFile = new File(downloadDir, new File(filename).getName());
            File canonicalDir = downloadDir.getCanonicalFile();
            File canonicalParent = destinationFile.getCanonicalFile().getParentFile();
            if (canonicalParent == null || !canonicalParent.equals(canonicalDir)) {
                throw new IOException("Invalid file name: " + filename);
            }

            InputStream is = null;
            OutputStream os = null;

            try {
                is = body.byteStream();
                os = new FileOutputStream(destinationFile);

                // Reads in 4 KB chunks and publishes the running total after each chunk.
                byte data[] = new byte[4096];
                long fileSize = body.contentLength();
                Log.d(TAG, "File Size=" + fileSize);

                long total = 0;
                int count;
                while ((count = is.read(data)) > 0) {
                    os.write(data, 0, count);
                    total += count;

                    downloadFileTask.doProgress(new Pair<Integer, Long>((int) total, fileSize));
                    Log.d(TAG, "Progress: " + total + "/" + fileSize + " >>>> " + (float) total / fileSize);
                }
                os.flush();
                Log.d(TAG, destinationFile.getParent());
                // Sent after the loop as the success signal, which onProgressUpdate turns into a
                // toast.
                downloadFileTask.doProgress(new Pair<Integer, Long>(100, 100L));

                return destinationFile.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
                // Failure signal. The streams are still closed in finally, and a failure while
                // closing them falls to the outer catch, which also returns null.
                downloadFileTask.doProgress(new Pair<Integer, Long>(-1, -1L));
                Log.d(TAG, "Failed to save the file!");
                return null;
            } finally {
                if (is != null) is.close();
                if (os != null) os.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.d(TAG, "Failed to save the file!");
            return null;
        }
    }

    /**
     * Requests the permission only when it is not yet granted; the outcome arrives in
     * onRequestPermissionsResult with the given request code.
     */
    private void askForPermission(String permission, Integer requestCode) {
        if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{permission}, requestCode);
            } else {
                ActivityCompat.requestPermissions(getActivity(), new String[]{permission}, requestCode);
            }
        } else if (ContextCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_DENIED) {
            Toast.makeText(getActivity(), "Permission was denied", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the saved file itself in an app the user picks. The file is exposed through a
     * FileProvider content URI, its MIME type comes from Utils.getMimeTypeFromFile, and the grant
     * flags let the chosen app read and write that URI.
     */
    private void openDownloadedFolder(String path) {
        File file = new File(path);
        if (!file.exists()) {
            Toast.makeText(getActivity(), "Right now there is no directory. Please download some file first.", Toast.LENGTH_SHORT).show();
        } else {
            Log.d("Uri From File: ", Uri.fromFile(file).toString());
            Log.d("File Storage Path: ", file.getPath());
            Intent intent = new Intent(Intent.ACTION_VIEW);

            Uri fileUri = FileProvider.getUriForFile(getActivity(),
                    "com.humanos.mayekawa.provider", file);

            String mimeType = Utils.getMimeTypeFromFile(path);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setDataAndType(fileUri, mimeType);
            getActivity().startActivity(Intent.createChooser(intent, "Open File"));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // We will be checking if the permissions are granted or denied
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == PERMISSION_REQ_CODE) {
                // Showing a toast if the permissions are granted
                Toast.makeText(getActivity(), "Permission granted", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Showing a toast if the permissions are denied
            Toast.makeText(getActivity(), "Permission denied", Toast.LENGTH_SHORT).show();
        }
    }
}
