/*
 * Holds a file's name, size text, FileType and path exactly as passed to the constructor; with no
 * setters, the values cannot change after construction.
 */
package it.zendetro.accertamobile.utils;

public class FileItemViewModel {

    private String filename;
    /**
     * Held as a String, so any formatting of the size is left to whoever builds the item.
     */
    private String dimensione;
    private FileType tipo;
    private String filepath;

    public FileItemViewModel(String filename, String dimensione, FileType tipo, String filepath) {
        this.filename = filename;
        this.dimensione = dimensione;
        this.tipo = tipo;
        this.filepath = filepath;
    }

    public String getFilename() {
        return filename;
    }

    public String getDimensione() {
        return dimensione;
    }

    public FileType getTipo() {
        return tipo;
    }

    public String getFilepath() {
        return filepath;
    }
}
