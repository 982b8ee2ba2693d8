/*
 * Uploads the ten most recently modified files from a log directory to an upload URL as one
 * multipart request, showing progress in a dialog and the outcome in a toast. As an AsyncTask, it
 * runs onPreExecute on the UI thread to show an indeterminate dialog, and doInBackground runs
 * sendLogs on a worker thread. publishProgress calls feed updateProgress, and onPostExecute passes
 * the returned message to showResult. Each uploaded file is named with the client id as a prefix.
 */
package au.com.pribetia.obfuscated;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import au.com.pribetia.wirelesstiming.timekeeper.R;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public final class SendLogsTask extends AsyncTask<Void, Integer, String> {

  private static final String logTag = "WT." + SendLogsTask.class.getSimpleName();

  private final String uploadUrl;
  private final String clientId;
  private final File logDirectory;
  private final ProgressDialog progressDialog;
  private final Activity activity;

  @Override
  protected String doInBackground(Void... params) {
    return sendLogs(params);
  }

  @Override
  protected void onPostExecute(String result) {
    showResult(result);
  }

  @Override
  protected void onProgressUpdate(Integer... values) {
    updateProgress(values);
  }

  public SendLogsTask(Activity activity, String uploadUrl, String clientId, File logDirectory) {
    this.activity = activity;
    this.uploadUrl = uploadUrl;
    this.clientId = clientId;
    this.logDirectory = logDirectory;
    progressDialog = new ProgressDialog(activity);
  }

  @Override
  protected void onPreExecute() {
    progressDialog.setTitle(R.string.sendLogsTitle);
    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    progressDialog.setIndeterminate(true);
    progressDialog.show();
  }

  protected void showResult(String result) {
    if (progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
    if (result != null) {
      Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
    }
  }

  protected void updateProgress(Integer... progress) {
    // progress holds total and then current, as published by sendLogs; the first update switches
    // the dialog to a determinate bar.
    int total = progress[0];
    int current = progress[1];
    progressDialog.setIndeterminate(false);
    progressDialog.setMax(total);
    progressDialog.setProgress(current);
  }

  protected String sendLogs(Void... params) {
    File[] files = logDirectory.listFiles();
    // listFiles returns null when the path is not a readable directory; an empty directory gives
    // an empty array and carries on with no files.
    if (files == null) {
      Logger2.debug(logTag, "No log files to send");
      return activity.getString(R.string.noLogFilesToSend);
    } else {
      Arrays.sort(files, new LogFileComparator(this));
      Logger2.debug(logTag, "Found these log files : " + Arrays.asList(files));
    }

    // only the 10 most recent files are sent
    List<File> filesToSend = Arrays.asList(files).subList(0, Math.min(10, files.length));

    try {
      // There is one step per file plus one for finishing the request; for 3 files totalSteps is
      // 4, published as 0, 1, 2, 3 and then 4.
      int totalSteps = filesToSend.size() + 1;
      Logger2.debug(logTag, "Sending log files : " + filesToSend);
      // Logging stays paused while the files are uploaded; the finally block resumes it on every
      // exit path.
      Logger2.pauseLogging();
      MultipartUploader multipartUploader = new MultipartUploader(uploadUrl, "UTF-8");

      publishProgress(totalSteps, 0);
      int fileIndex = 1;
      for (File fileToSend : filesToSend) {
        // Example: client id abc and file wt.log upload as abc-wt.log.
        String remoteFileName = clientId + "-" + fileToSend.getName();
        multipartUploader.addFile(remoteFileName, fileToSend);
        publishProgress(totalSteps, fileIndex++);
      }
      MultipartResponse response = multipartUploader.finish();
      publishProgress(totalSteps, totalSteps);
      Logger2.resumeLogging();
      Logger2.debug(logTag, "Log upload server responded with:" + response);
      if (response.statusCode == 200) {
        return activity.getString(R.string.logFilesSent);
      } else {
        return activity.getString(R.string.logUploadFailedWithStatus, response.statusCode, response.messages);
      }
    } catch (IOException ex) {
      Logger2.resumeLogging();
      Logger2.warn(logTag, "Could not send log files", ex);
      return activity.getString(R.string.logUploadError, ex.getMessage());
    } finally {
      Logger2.resumeLogging();
    }

  }

}
