/*
 * Downloads an APK from a URL on a background thread while a progress dialog shows how much has
 * arrived, then announces the saved file on the EventBus. AsyncTask sets the order: onPreExecute
 * shows an indeterminate dialog, doInBackground streams the response into downloaded.apk in the
 * given folder, and each chunk passes content length and bytes so far to onProgressUpdate. At the
 * end, onPostExecute dismisses the dialog and toasts any error. The background result is an error
 * message, or null on success.
 */
package au.com.pribetia.obfuscated;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import au.com.pribetia.wirelesstiming.timekeeper.R;

import de.greenrobot.event.EventBus;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

final class ApkDownloadTask extends AsyncTask<Void, Integer, String> {
    private static final String tag = "WT."+ApkDownloadTask.class.getSimpleName();

    private final String url;
    private final Activity activity;
    private final File downloadFolder;
    private final ProgressDialog progressDialog;

    @Override
    protected String doInBackground(Void... params) {
        return downloadApk(params);
    }

    @Override
    protected void onPostExecute(String result) {
        showResult(result);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        updateProgress(values);
    }

    public ApkDownloadTask(Activity activity, String url, File downloadFolder) {
        this.activity = activity;
        this.url = url;
        this.downloadFolder = downloadFolder;
        this.progressDialog = new ProgressDialog(activity);
    }

    @Override
    protected void onPreExecute() {
        progressDialog.setTitle(R.string.downloading_update);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Stays indeterminate until the first progress update, because the content length is not
        // known before connecting.
        progressDialog.setIndeterminate(true);
        progressDialog.show();
    }

    /**
     * Report back any error -  or null if all is well.
     *
     * @param error error message or null, if all is well
     */
    protected void showResult(String error) {
        // The isShowing check means dismiss is only called while the dialog is still visible.
        if (progressDialog.isShowing()) progressDialog.dismiss();

        if (error != null) {
            Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
        }
    }

    protected void updateProgress(Integer... values) {
        // Values arrive in the order downloadApk publishes them: content length first, then bytes
        // written so far.
        Integer contentLength = values[0];
        Integer totalBytes = values[1];

        progressDialog.setIndeterminate(false);
        // With a content length of 40000, the bar reaches at most 16384 after the first read and
        // reaches 40000 once all bytes are written.
        progressDialog.setMax(contentLength);
        progressDialog.setProgress(totalBytes);
    }

    /**
     * Download the apk - or return error message
     * @return error message, or null if all is well
     */
    protected String downloadApk(Void... ignored) {
        BufferedInputStream inputStream = null;
        FileOutputStream outputStream = null;
        HttpURLConnection connection = null;

        try {
            // The mkdir call inside this message runs whenever this line runs, because Java
            // evaluates the argument before calling the logger, so it belongs to the behaviour and
            // is not only logging.
            Logger2.debug(tag, "Downloading APK to "+downloadFolder.getAbsolutePath() +" doesExist=" + downloadFolder.exists() + " wasCreated=" + downloadFolder.mkdir() + " canRead==" + downloadFolder.canRead() + " canWrite=" + downloadFolder.canWrite());

            URL downloadUrl = new URL(url);
            connection = (HttpURLConnection) downloadUrl.openConnection();
            connection.setDoInput(true);

            connection.connect();

            Logger2.debug(tag, "After connect - responseCode="+connection.getResponseCode() + " msg="+connection.getResponseMessage());

            // The status is logged above but not checked here; for an HTTP error status
            // getInputStream throws IOException, which reaches the catch and becomes the error
            // message.
            inputStream = new BufferedInputStream(connection.getInputStream());
            // Returns -1 when the server sends no length.
            int contentLength = connection.getContentLength();

            Logger2.debug(tag, "InputStream availableBytes="+inputStream.available() +" contentLength="+contentLength);

            // The name is fixed, so FileOutputStream truncates and replaces any earlier download
            // in the same folder.
            File destination = new File(downloadFolder, "downloaded.apk");

            Logger2.debug(tag, "Downloading file to "+destination.getCanonicalPath()+" canRead="+destination.canRead()+" canWrite="+destination.canWrite()+" exists="+destination.exists());
            outputStream = new FileOutputStream(destination);

            byte data[] = new byte[16384];
            int totalBytes = 0;
            int count;
            // Each read fills at most 16384 bytes and returns -1 at the end of the stream.
            while ((count = inputStream.read(data, 0, data.length)) != -1) {
                outputStream.write(data, 0, count);
                totalBytes += count;
                publishProgress(contentLength, totalBytes);
            }

            Logger2.debug(tag, "Update downloaded");

            // Streams are closed before the event is posted, so subscribers open a complete file;
            // the finally block calls closeQuietly on them again.
            closeQuietly(inputStream);
            closeQuietly(outputStream);

            // Posted from the background thread, before onPostExecute dismisses the dialog.
            EventBus.getDefault().post(new UpdateDownloadedEvent(destination));
        } catch (IOException e) {
            Logger2.info(tag, "Could not download updated client", e);

            // The exception message is formatted into the download_failed string, and
            // onPostExecute shows the result as a toast.
            return activity.getString(R.string.download_failed, e.getMessage());
        } finally {
            closeQuietly(inputStream);
            closeQuietly(outputStream);
            if (connection != null) {
                connection.disconnect();
            }
        }

        return null;
    }

    /**
     * Close errors are only logged, so cleanup in the finally block never throws.
     */
    private void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Logger2.warn(tag, "Tried to close stream, but - "+e.getMessage());
            }
        }
    }
}
