// Stand-in for Firebase Storage (com.google.firebase:firebase-storage, not served here): uploads send
// nothing and succeed.
package com.google.firebase.storage;

public class FirebaseStorage {
    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance(String url) {
        return new FirebaseStorage();
    }

    public StorageReference getReference() {
        return new StorageReference();
    }
}
