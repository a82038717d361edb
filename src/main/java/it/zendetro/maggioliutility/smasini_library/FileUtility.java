/*
 * Copies and deletes files on disk, reporting each outcome as a boolean instead of throwing.
 */
package it.zendetro.maggioliutility.smasini_library;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtility {

    /**
     * Copies srcPath to destDir/destName, creating destDir when missing. False when the copy
     * fails.
     */
    public static boolean copyFile(String srcPath, String destDir, String destName) {
        File dir = new File(destDir);
        // When the folder is missing and mkdirs fails, the copy gives up before any stream is
        // opened.
        if (!dir.exists() && !dir.mkdirs()) return false;
        // try-with-resources closes both streams even when a read or write throws, and an existing
        // destination file is overwritten.
        try (InputStream in = new FileInputStream(srcPath);
             OutputStream out = new FileOutputStream(new File(dir, destName))) {
            byte[] buffer = new byte[8192];
            int read;
            // Only the count that read returns is written, since the last chunk is usually shorter
            // than 8192 bytes.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // False both for a missing file and for one that could not be deleted.
        return file.exists() && file.delete();
    }
}
