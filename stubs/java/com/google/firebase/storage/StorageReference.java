/*
 * putFile copies the file into a local folder on the calling thread, so its task is already
 * finished; Firebase uploads to the cloud in the background.
 */
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for Firebase Cloud Storage's reference (see FirebaseStorage): a path in the local
 * bucket; an upload copies the file there.
 */
public class StorageReference {

    private final File root;
    private final String path;

    StorageReference(File root, String path) {
        this.root = root;
        this.path = path.startsWith("/") ? path.substring(1) : path;
    }

    public StorageReference child(String name) {
        return new StorageReference(root, path + "/" + name);
    }

    public UploadTask putFile(Uri uri, StorageMetadata metadata) {
        TaskCompletionSource<UploadTask.TaskSnapshot> source = new TaskCompletionSource<>();
        File dest = new File(root, path);
        dest.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(uri.getPath()); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            source.setResult(new UploadTask.TaskSnapshot(new StorageMetadata(path, metadata.getContentType())));
        } catch (IOException e) {
            source.setException(e);
        }
        return new UploadTask(source.getTask());
    }
}
