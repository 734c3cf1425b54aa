/*
 * Holds three independent helpers: drawing a drawable into a bitmap, tinting a bitmap's shape with
 * one colour, and fetching a remote image on an AsyncTask. The first two work synchronously and
 * always return new bitmaps. download returns at once and delivers its result later through the
 * callback.
 */
package com.rallatia.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.function.Consumer;

/**
 * Bitmap helpers for drawables that are recoloured in code, and for images downloaded off the
 * main thread.
 */
public class BitmapUtils {

    /**
     * Draws the drawable into a new mutable bitmap of its intrinsic size.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Needs a drawable with a positive intrinsic size. Drawables without one report -1, and
        // createBitmap rejects a width or height of zero or less.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // setBounds changes the drawable that was passed in, and it keeps these bounds after the
        // call.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Returns a new bitmap with the shape of the given one, every visible pixel in the given
     * colour and the transparent ones left transparent.
     */
    public static Bitmap changeBitmapColor(Bitmap source, int color) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // SRC_IN keeps the colour only where the source pixel has alpha and scales it by that
        // alpha. For an opaque colour, a pixel at half opacity becomes the colour at half opacity.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }

    /**
     * Downloads and decodes the image at the address on a background task, then hands the bitmap
     * (null when it could not be decoded) to the callback on the main thread. A failed download
     * calls nothing.
     */
    public static void download(String url, Consumer<Bitmap> done) {
        new AsyncTask<Void, Void, Bitmap>() {
            // Separates a failed connection, which leaves this false, from bytes that arrive but
            // do not decode, which set it and pass on a null bitmap.
            private boolean fetched;

            @Override
            protected Bitmap doInBackground(Void... params) {
                try (InputStream stream = new URL(url).openConnection().getInputStream()) {
                    Bitmap bitmap = BitmapFactory.decodeStream(stream);
                    fetched = true;
                    return bitmap;
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (fetched) {
                    done.accept(bitmap);
                }
            }
        }.execute();
    }
}
