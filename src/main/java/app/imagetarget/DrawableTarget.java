/*
 * Glide target that shows a loaded Drawable on its ImageView. ImageViewTarget starts the Drawable
 * when it is Animatable and shows placeholders.
 */
package app.imagetarget;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Image target for {@link ImageView}
 */
public class DrawableTarget extends ImageViewTarget<Drawable>{
    public DrawableTarget(ImageView view) {
        super(view);
    }

    @Override
    protected void setResource(Drawable resource) {
        view.setImageDrawable(resource);
    }
}
