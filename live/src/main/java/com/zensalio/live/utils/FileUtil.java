/*
 * Copies bytes into files through one shared 8 KB loop: writeStreamToFile takes a caller's stream
 * and reports failure as false, while copyFile opens both files itself and lets an IOException
 * reach its caller. Both first create any missing parent folders of the target.
 */
package com.zensalio.live.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File copying.
 */
public class FileUtil {

    private FileUtil() {
    }

    /**
     * Writes the whole stream into the file (replacing it) and closes the stream; false when
     * anything fails.
     */
    public static boolean writeStreamToFile(File file, InputStream in) {
        try {
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            // Naming in inside the try-with-resources closes the caller's stream too, even when
            // the copy fails.
            try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
                copy(input, out);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void copyFile(File source, File target) throws IOException {
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            copy(in, out);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        // Only the n bytes just read are written, since the last read usually fills part of the
        // buffer.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
    }
}
