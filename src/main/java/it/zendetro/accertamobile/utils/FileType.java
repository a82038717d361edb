/*
 * Maps a file extension, matched case-insensitively, to one of four broad FileType categories.
 */
package it.zendetro.accertamobile.utils;

public enum FileType {
    IMG, VIDEO, PDF, DOC;

    public static FileType getFileType(String ext) {
        switch (ext.toLowerCase()) {
            case "jpeg":
            case "jpg":
                return FileType.IMG;
            case "doc":
            case "docx":
                return FileType.DOC;
            case "avi":
            case "mp4":
            case "mov":
                return FileType.VIDEO;
            // pdf, html and any unrecognised extension all fall back to PDF; a null extension
            // throws NullPointerException at toLowerCase.
            case "pdf":
            case "html":
            default:
                return FileType.PDF;
        }
    }
}
