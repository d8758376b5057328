// Stand-in for Glide's RequestBuilder (see Glide.java): loads the image, applies a circle crop when asked,
// tells the listener and, unless the listener consumed the result, sets it on the ImageView.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestBuilder {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    private final Context mContext;
    private final String mModel;
    private boolean mCircleCrop;
    private RequestListener<Drawable> mListener;

    RequestBuilder(Context context, String model) {
        mContext = context;
        mModel = model;
    }

    public RequestBuilder apply(RequestOptions options) {
        mCircleCrop |= options.isCircleCrop();
        return this;
    }

    public RequestBuilder listener(RequestListener<Drawable> listener) {
        mListener = listener;
        return this;
    }

    public Target<Drawable> into(ImageView view) {
        final Target<Drawable> target = view::setImageDrawable;
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            Drawable drawable = null;
            GlideException error = null;
            try {
                Bitmap bitmap = decode(mModel);
                drawable = new BitmapDrawable(mContext.getResources(), mCircleCrop ? circleCrop(bitmap) : bitmap);
            } catch (Exception e) {
                error = new GlideException("Failed to load resource " + mModel, e);
            }
            final Drawable result = drawable;
            final GlideException failure = error;
            main.post(() -> {
                if (result != null) {
                    if (mListener == null || !mListener.onResourceReady(result, mModel, target, DataSource.REMOTE, true)) {
                        target.onResourceReady(result);
                    }
                } else if (mListener != null) {
                    mListener.onLoadFailed(failure, mModel, target, true);
                }
            });
        });
        return target;
    }

    private static Bitmap decode(String model) throws Exception {
        if (model == null || model.isEmpty()) throw new IllegalArgumentException("No image address");
        Uri uri = Uri.parse(model);
        Bitmap bitmap;
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            String host = uri.getHost();
            if (!"127.0.0.1".equals(host) && !"localhost".equals(host)) {
                throw new IllegalArgumentException("This stand-in loads images from this machine only: " + model);
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(model).openConnection();
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(10_000);
            try (InputStream in = connection.getInputStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                connection.disconnect();
            }
        } else {
            bitmap = BitmapFactory.decodeFile("file".equals(uri.getScheme()) ? uri.getPath() : model);
        }
        if (bitmap == null) throw new IllegalStateException("Not an image: " + model);
        return bitmap;
    }

    private static Bitmap circleCrop(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        new Canvas(out).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return out;
    }
}
