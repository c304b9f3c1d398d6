/*
 * Builds and sends a multipart/form-data POST by hand over HttpURLConnection. The constructor
 * opens the connection and its output stream, addFormField and addFile each write one part that
 * opens with the "*****" boundary, and finish writes the closing delimiter, sends the request and
 * returns the body. Calls must follow that order, and finish must run once and last, because it
 * closes the stream. The connection and stream stay in fields between these calls.
 */
package app.alarm;

import android.os.StrictMode;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class MultipartUploader {
    public HttpURLConnection connection;
    public DataOutputStream output;

    public MultipartUploader(String requestURL) throws IOException {
        // permitAll lets the network calls in this class run on the calling thread, even the main
        // thread, without a StrictMode error, and the policy stays on this thread after the
        // constructor returns.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        URL url = new URL(requestURL);
        connection = (HttpURLConnection) url.openConnection();
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Connection", "Keep-Alive");
        connection.setRequestProperty("Cache-Control", "no-cache");
        connection.setRequestProperty(
                "Content-Type", "multipart/form-data;boundary=" + "*****");

        // getOutputStream connects at once, so connection errors are thrown from the constructor.
        output = new DataOutputStream(connection.getOutputStream());
    }

    public void addFile(String fieldName, File uploadFile) throws IOException {
        String fileName = uploadFile.getName();

        output.writeBytes("--" + "*****" + "\r\n");
        output.writeBytes("Content-Disposition: form-data; name=\"" + fieldName + "\";filename=\"" +
                fileName + "\"" + "\r\n");
        output.writeBytes("\r\n");

        // The whole file is read into memory, into an array sized by File.length cast to int.
        byte[] fileBytes = new byte[(int) uploadFile.length()];
        try {
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(uploadFile));
            bis.read(fileBytes, 0, fileBytes.length);
            bis.close();
        } catch (IOException e) {
        }
        // The part ends with a CRLF, as a form field does, so that a delimiter can follow.
        output.write(fileBytes);
        output.writeBytes("\r\n");
    }

    public void addFormField(String name, String value) throws IOException {
        output.writeBytes("--" + "*****" + "\r\n");
        output.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"" + "\r\n");
        output.writeBytes("Content-Type: text/plain; charset=" + "UTF-8" + "\r\n");
        output.writeBytes("\r\n");
        output.writeBytes(value + "\r\n");
        output.flush();
    }

    public String finish() throws IOException {

        // The last part already ends with its CRLF; this writes the closing "--*****--" delimiter.
        output.writeBytes("--" + "*****" + "--" + "\r\n");
        output.flush();
        output.close();

        // getResponseCode sends the finished body and blocks until the server's status line
        // arrives.
        int status = connection.getResponseCode();
        if (status == HttpURLConnection.HTTP_OK) {
            InputStream responseStream = new BufferedInputStream(connection.getInputStream());

            BufferedReader responseStreamReader = new BufferedReader(new InputStreamReader(responseStream));

            String line = "";
            StringBuilder stringBuilder = new StringBuilder();

            while ((line = responseStreamReader.readLine()) != null) {
                // Each line gets "\n" appended, the last one too, so a body "ok" with no line
                // ending comes back as "ok\n", and CRLF endings become "\n".
                stringBuilder.append(line).append("\n");
            }
            responseStreamReader.close();

            String response = stringBuilder.toString();



            connection.disconnect();

            return response;
        } else {
            // Any status other than 200 closes the connection and throws, with the response body
            // unread.
            connection.disconnect();
            throw new IOException("Server returned non-OK status: " + status);
        }

    }
}
