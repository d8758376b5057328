// Stand-in for Firebase Storage's UploadTask: the upload, which sends nothing, has already succeeded
// when it is made, so success listeners run at once and failure listeners never do.
package com.google.firebase.storage;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

public class UploadTask {
    UploadTask() {
    }

    public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        listener.onSuccess(new TaskSnapshot());
        return this;
    }

    public UploadTask addOnFailureListener(OnFailureListener listener) {
        return this;
    }

    public static class TaskSnapshot {
        TaskSnapshot() {
        }
    }
}
