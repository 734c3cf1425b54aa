/*
 * Glide target that shows a loaded Bitmap on its ImageView with setImageBitmap. ImageViewTarget
 * handles placeholders and transitions.
 */
package app.imagetarget;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Image target for {@link ImageView}
 */
public class BitmapTarget extends ImageViewTarget<Bitmap> {
    public BitmapTarget(ImageView view) {
        super(view);
    }

    @Override
    protected void setResource(Bitmap resource) {
        view.setImageBitmap(resource);
    }
}
