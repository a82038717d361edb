package it.zendetro.maggioliutility.utils;

import android.content.Context;

import it.zendetro.maggioliutility.smasini_library.FolderUtility;

import java.io.File;

/**
 * Working folder of the app: a folder named after the app inside the app's external files
 * (internal files when there is no external storage). It exists as soon as the helper is made.
 */
public class FileHelper {

    private static FileHelper instance;

    private final String directoryPath;

    private FileHelper(String folderName) {
        Context context = AppConfigurator.getInstance().getContext();
        File base = context.getExternalFilesDir(null);
        if (base == null) base = context.getFilesDir();
        File dir = new File(base, folderName);
        dir.mkdirs();
        directoryPath = dir.getAbsolutePath();
    }

    /**
     * Sets the name of the working folder (created if missing).
     */
    public static void init(String folderName) {
        instance = new FileHelper(folderName);
    }

    /**
     * Without init the folder is named after the app, lower case ("m accerta").
     */
    public static FileHelper getInstance() {
        if (instance == null) {
            init(AppConfigurator.getInstance().getApplicationName().toLowerCase());
        }
        return instance;
    }

    public String getDirectoryPath() {
        return directoryPath;
    }

    /**
     * Empties the "tmp" folder of downloaded attachments.
     */
    public void deleteFolderTmp() {
        FolderUtility.deleteDirectory(directoryPath + "/tmp");
    }
}
