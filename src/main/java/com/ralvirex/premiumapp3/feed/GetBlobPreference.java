package com.ralvirex.premiumapp3.feed;

import android.app.Application;
import android.os.AsyncTask;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.feeddata.BlobPreference;
import com.ralvirex.premiumapp3.utils.Tasks;

import app.core.EventBuses;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Make a call to retrieve the blob information
 */
public class GetBlobPreference extends BaseClass {

    /**
     * Downloads the blob from the preference's value URL into the BLOB directory, then posts the
     * outcome with lastModified passed through.
     */
    public static AsyncTask<Void, Void, Void> perform(final BlobPreference preference, final String lastModified) {
        return new Tasks.BackgroundTask<Void>() {
            private boolean success;

            @Override
            public Void doInBackground(Void... shouldBeNull) {
                success = false;

                try {

                    // now we have the details of the blob we can retrieve it
                    final OkHttpClient client = Tasks.createClientBuilder(30000L)
                            .build();

                    Request request = new Request.Builder()
                            .url(preference.getValue())
                            .build();

                    final Response response = client.newCall(request).execute();

                    // check the response was ok
                    if (response.isSuccessful()) {
                        ResponseBody body = response.body();

                        if (body != null) {
                            // success is set only after the whole stream is written. A non-2xx
                            // response, a missing body or any exception leaves it false.
                            setBlobFile(preference, body.byteStream());
                            success = true;

                            body.close();
                        }
                    }

                } catch (Exception ignored) {
                }

                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                EventBuses.post(new GetBlobPreference(success, preference, lastModified));
            }
        }.execute();
    }

    private final boolean success;
    public final BlobPreference preference;
    public final String lastModified;

    public GetBlobPreference(boolean success, BlobPreference preference, String lastModified) {
        this.success = success;
        this.preference = preference;
        this.lastModified = lastModified;
    }

    @Override
    public boolean isSuccess() {
        return success;
    }

    /**
     * Writes a blob file returned from the server to the local device filesystem
     *
     * @param blobPreference the details of the blob passed back from the server
     * @param inputStream the actual blob information to write to the file
     * @throws Exception the filestream could not be opened or closed
     */
    public static void setBlobFile(BlobPreference blobPreference, InputStream inputStream) throws Exception {

        File blobFile;
        OutputStream outputStream;
        int read;

        // get the filesystem
        Application appContext = ApplicationInstance.getContext();
        File path = appContext.getFilesDir();

        // make sure there is a BLOB directory
        File directory = new File(path, "BLOB");

        // The mkdirs result is not checked. If it fails, opening the file below throws.
        if (!directory.isDirectory())
            directory.mkdirs();

        String blobName = blobPreference.getName();
        blobFile = new File(directory, blobName);

        String directoryPath = directory.getCanonicalPath() + File.separator;
        // Rejects names such as "../x" that resolve outside BLOB. The trailing separator stops a
        // sibling directory like "BLOBX" from passing the prefix test.
        if (!blobFile.getCanonicalPath().startsWith(directoryPath)) {
            throw new IOException("Blob name does not resolve inside the BLOB directory: " + blobName);
        }

        inputStream = new BufferedInputStream(inputStream);
        // An existing file with the same name is overwritten.
        outputStream = new FileOutputStream(blobFile);

        try {

            byte[] bytes = new byte[1024];

            while ((read = inputStream.read(bytes)) != -1) {
                outputStream.write(bytes, 0, read);
            }

        } finally {

            // Both streams are closed even when a read or write throws. The exception still
            // propagates to the caller.
            outputStream.flush();
            outputStream.close();

            inputStream.close();

        }

    }

}
