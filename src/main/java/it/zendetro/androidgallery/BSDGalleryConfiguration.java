/*
 * Holds two process-wide string settings, a file provider authority and a working directory path,
 * in one shared instance that is created on first use. Callers get it through getInstance and then
 * read or write each setting; a setting stays null until it is set.
 */
package it.zendetro.androidgallery;

/**
 * This class manage configuration
 */
public class BSDGalleryConfiguration {

    private static BSDGalleryConfiguration instance;

    public static BSDGalleryConfiguration getInstance() {
        // The instance is built on the first call and reused afterwards, so a value set once is
        // seen by every later caller.
        if (instance == null) {
            instance = new BSDGalleryConfiguration();
        }
        return instance;
    }

    private BSDGalleryConfiguration() {

    }

    private String fileProviderAuthority;

    public String getFileProviderAuthority() {
        return fileProviderAuthority;
    }

    public void setFileProviderAuthority(String fileProviderAuthority) {
        this.fileProviderAuthority = fileProviderAuthority;
    }

    private String workingDirectoryPath;

    public String getWorkingDirectoryPath() {
        return workingDirectoryPath;
    }

    public void setWorkingDirectoryPath(String workingDirectoryPath) {
        this.workingDirectoryPath = workingDirectoryPath;
    }
}
