/*
 * Runs one image request on the calling thread and passes the decoded Bitmap to the ImageLoader. A
 * non-2xx reply is closed and nothing is passed on. An IOException is only printed, so in both
 * cases setBitmap is not called.
 */
package com.yn7725.sdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

class ImageLoadRunnable implements Runnable{
    final ImageLoader imageLoader;
    private final OkHttpClient client;
    private final Request request;

    ImageLoadRunnable(ImageLoader imageLoader, OkHttpClient client, Request request) {
        this.imageLoader = imageLoader;
        this.client = client;
        this.request = request;
    }

    @Override
    public void run() {
        try {
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                InputStream inStream = response.body().byteStream();
                // decodeStream returns null for bytes it cannot decode, and that null still
                // reaches setBitmap.
                Bitmap bitmap = BitmapFactory.decodeStream(inStream);
                inStream.close();
                imageLoader.setBitmap(bitmap);
            } else {
                response.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
