package com.google.firebase.storage;

import android.net.Uri;

/** Stand-in for a Firebase Storage upload (see StorageReference): what it yields. */
public class UploadTask {

    private UploadTask() {
    }

    public static class TaskSnapshot {
        private final Uri downloadUrl;

        TaskSnapshot(Uri downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public Uri getDownloadUrl() {
            return downloadUrl;
        }
    }
}
