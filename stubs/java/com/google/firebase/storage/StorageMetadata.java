/*
 * Only the path and the content type are kept; Firebase's metadata also holds the name and the
 * size.
 */
package com.google.firebase.storage;

/**
 * Stand-in for Firebase Cloud Storage's metadata (see FirebaseStorage): the stored path and the
 * content type.
 */
public class StorageMetadata {

    private final String path;
    private final String contentType;

    StorageMetadata(String path, String contentType) {
        this.path = path;
        this.contentType = contentType;
    }

    public String getPath() {
        return path;
    }

    public String getContentType() {
        return contentType;
    }

    public static class Builder {

        private String contentType;

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public StorageMetadata build() {
            return new StorageMetadata(null, contentType);
        }
    }
}
