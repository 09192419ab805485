package com.jalvovel.android;

import java.io.File;

/**
 * Writes a finished download into its file and hands the file on; an empty answer is fetched
 * once more through retry.
 */
public class DownloadCallback implements Callback<HttpClient> {
    public File file;
    public Callback<File> callback;
    public Runnable retry;

    @Override
    public void call(HttpClient httpClient) {
        byte[] bytes = httpClient.getBytes();
        if (bytes == null || bytes.length == 0) {
            Runnable again = retry;
            retry = null;
            if (again != null) {
                again.run();
            }
            return;
        }
        FileX.write(file, bytes);
        if (callback != null) {
            callback.call(file);
        }
    }
}
