package it.zendetro.maggioliutility.smasini_library;

import java.io.File;

public class FolderUtility {

    /**
     * Deletes the folder with everything inside it. A missing folder is left alone.
     */
    public static boolean deleteDirectory(String path) {
        return deleteRecursive(new File(path));
    }

    private static boolean deleteRecursive(File file) {
        if (!file.exists()) return false;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        return file.delete();
    }
}
