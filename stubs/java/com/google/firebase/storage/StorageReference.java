// Stand-in for Firebase Storage's StorageReference: putBytes sends nothing and succeeds.
package com.google.firebase.storage;

public class StorageReference {
    StorageReference() {
    }

    public StorageReference child(String pathString) {
        return new StorageReference();
    }

    public UploadTask putBytes(byte[] bytes) {
        return new UploadTask();
    }
}
