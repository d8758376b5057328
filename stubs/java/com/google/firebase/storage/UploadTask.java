// Stand-in for Firebase Storage's UploadTask: the (local) upload has already succeeded when it is made,
// so success listeners run at once and failure listeners never do.
package com.google.firebase.storage;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

public class UploadTask {
    private final TaskSnapshot mSnapshot;

    UploadTask(TaskSnapshot snapshot) {
        mSnapshot = snapshot;
    }

    public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        listener.onSuccess(mSnapshot);
        return this;
    }

    public UploadTask addOnFailureListener(OnFailureListener listener) {
        return this;
    }

    public static class TaskSnapshot {
        private final StorageReference mReference;
        private final long mBytes;

        TaskSnapshot(StorageReference reference, long bytes) {
            mReference = reference;
            mBytes = bytes;
        }

        public StorageReference getStorage() {
            return mReference;
        }

        public long getBytesTransferred() {
            return mBytes;
        }
    }
}
