// Stand-in for Firebase Storage's StorageReference: putBytes records the upload locally and sends nothing.
package com.google.firebase.storage;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class StorageReference {
    private static final Map<String, byte[]> sUploads = Collections.synchronizedMap(new LinkedHashMap<>());
    private final String mBucketUrl;
    private final String mPath;

    StorageReference(String bucketUrl, String path) {
        mBucketUrl = bucketUrl;
        mPath = path;
    }

    public StorageReference child(String pathString) {
        String child = pathString.startsWith("/") ? pathString.substring(1) : pathString;
        return new StorageReference(mBucketUrl, mPath.isEmpty() ? child : mPath + "/" + child);
    }

    public String getPath() {
        return "/" + mPath;
    }

    public UploadTask putBytes(byte[] bytes) {
        sUploads.put(mBucketUrl + "/" + mPath, bytes.clone());
        return new UploadTask(new UploadTask.TaskSnapshot(this, bytes.length));
    }

    /** What was "uploaded", by bucket URL and path. */
    public static Map<String, byte[]> uploads() {
        return sUploads;
    }
}
