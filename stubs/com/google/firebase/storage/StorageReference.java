package com.google.firebase.storage;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.firebase.StandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

/** Stand-in for a place in Firebase Storage: a file under the app's files folder (see FirebaseStorage). */
public class StorageReference {

    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(path + "/" + pathString);
    }

    /**
     * Copies the file's bytes, read through the app's ContentResolver. Its download URL is a file:
     * Uri of the copy, new with each upload.
     */
    public Task<UploadTask.TaskSnapshot> putFile(final Uri uri) {
        return StandIn.later(new Callable<UploadTask.TaskSnapshot>() {
            @Override
            public UploadTask.TaskSnapshot call() throws Exception {
                Context context = StandIn.context();
                File copy = new File(context.getFilesDir(), path);
                copy.getParentFile().mkdirs();
                try (InputStream in = context.getContentResolver().openInputStream(uri);
                     OutputStream out = new FileOutputStream(copy)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                return new UploadTask.TaskSnapshot(Uri.fromFile(copy).buildUpon()
                        .appendQueryParameter("generation", String.valueOf(StandIn.uniqueTime())).build());
            }
        });
    }
}
