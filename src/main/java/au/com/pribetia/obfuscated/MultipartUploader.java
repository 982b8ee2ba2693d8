/*
 * Uploads files as a multipart/form-data POST over HttpURLConnection. The constructor opens the
 * connection and its output stream at once, and each addFile call writes one part. finish writes
 * the closing delimiter, reads the status and the body lines, and disconnects. Calls must come in
 * that order, and nothing can be written after finish.
 */
package au.com.pribetia.obfuscated;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public final class MultipartUploader {
    private final String boundary;
    private HttpURLConnection connection;
    private OutputStream outputStream;
    private PrintWriter writer;
    private String charset;

    public MultipartUploader(String url, String charset) throws IOException {
        this.charset = charset;
        // The boundary is "===" plus the current millis plus "===", e.g. "===12345===" for millis
        // 12345. It must not occur inside any file, or the parts will not split correctly.
        boundary = "===" + System.currentTimeMillis() + "===";
        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setRequestProperty("Content-Type",
                "multipart/form-data; boundary=" + boundary);
        connection.setRequestProperty("User-Agent", "Wylas multipart Agent");
        // Getting the output stream connects, so every request property must be set before this
        // call, and connection errors surface here.
        outputStream = connection.getOutputStream();
        writer = new PrintWriter(new OutputStreamWriter(outputStream, charset), true);
    }

    public void addFile(String fieldName, File uploadFile)
            throws IOException {
        String fileName = uploadFile.getName();
        writer.append("--").append(boundary).append("\r\n");
        writer.append("Content-Disposition: form-data; name=\"").append(fieldName).append("\"; filename=\"")
                .append(fileName).append("\"").append("\r\n");
        String contentType = URLConnection.guessContentTypeFromName(fileName);
        writer.append("Content-Type: ").append(contentType != null ? contentType : "application/octet-stream").append("\r\n");
        writer.append("Content-Transfer-Encoding: binary").append("\r\n");
        writer.append("\r\n");
        // The headers sit in the writer's buffer. Flushing before raw bytes go to outputStream
        // keeps the headers ahead of the file content.
        writer.flush();

        FileInputStream inputStream = new FileInputStream(uploadFile);
        try {
            // File bytes bypass the writer, so no charset conversion touches them. They are copied
            // 4096 at a time until read returns -1, and an empty file gives an empty part.
            byte[] buffer = new byte[4096];
            int bytesRead = -1;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
            outputStream.flush();
        } finally {
            inputStream.close();
        }

        // This line break ends the part's content, so the next part or the closing delimiter
        // starts on a new line.
        writer.append("\r\n");
        writer.flush();
    }

    public MultipartResponse finish() throws IOException {
        // The last part already ends with its line break, which opens the closing delimiter.
        writer.flush();
        writer.append("--").append(boundary).append("--").append("\r\n");
        // Closing the writer also closes the request stream, which ends the request body before
        // the response is read.
        writer.close();

        int status = connection.getResponseCode();
        List<String> response = new ArrayList<String>();
        // An error status has its body on the error stream, which is null when there is none.
        InputStream body = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        // Body lines are decoded with the platform default charset, not the charset given to the
        // constructor.
        BufferedReader reader = new BufferedReader(new InputStreamReader(body != null ? body : new ByteArrayInputStream(new byte[0])));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                response.add(line);
            }
        } finally {
            reader.close();
            // The connection is disconnected even when reading the body fails.
            connection.disconnect();
        }

        return new MultipartResponse(status, response);
    }

}
