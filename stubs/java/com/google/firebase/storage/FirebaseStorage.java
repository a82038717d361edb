package com.google.firebase.storage;

import java.io.File;

/**
 * Stand-in for Firebase Cloud Storage (a cloud service, not reachable here): the bucket is the
 * local folder "firebase-storage" in the temporary directory.
 */
public class FirebaseStorage {

    private static final FirebaseStorage instance = new FirebaseStorage();

    private final File root = new File(System.getProperty("java.io.tmpdir"), "firebase-storage");

    public static FirebaseStorage getInstance() {
        return instance;
    }

    public StorageReference getReference(String path) {
        return new StorageReference(root, path);
    }
}
