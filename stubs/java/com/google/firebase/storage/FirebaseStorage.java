// Stand-in for Firebase Storage (com.google.firebase:firebase-storage, not served here): uploads send
// nothing; the bytes are kept in memory under their path (see StorageReference.uploads()).
package com.google.firebase.storage;

public class FirebaseStorage {
    private final String mBucketUrl;

    private FirebaseStorage(String bucketUrl) {
        mBucketUrl = bucketUrl;
    }

    public static FirebaseStorage getInstance(String url) {
        return new FirebaseStorage(url);
    }

    public StorageReference getReference() {
        return new StorageReference(mBucketUrl, "");
    }
}
