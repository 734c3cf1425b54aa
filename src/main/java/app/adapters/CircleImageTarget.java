/*
 * Receives loaded bitmaps for rows of SpecialMassAdapter. Through ImageViewTarget, placeholders
 * from load start, failure and clear go to the ImageView passed to the constructor. A loaded
 * bitmap is instead cropped to a circle and set on circleView.
 */
package app.adapters;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import app.imagetarget.BitmapTarget;

import de.hdodenhof.circleimageview.CircleImageView;

class CircleImageTarget extends BitmapTarget {
    final CircleImageView circleView;
    final SpecialMassAdapter owner;

    CircleImageTarget(SpecialMassAdapter specialMassAdapter, ImageView imageView, CircleImageView circleView) {
        super(imageView);
        owner = specialMassAdapter;
        this.circleView = circleView;
    }

    /**
     * Shows the given {@link Bitmap} as a circular drawable on the circle view.
     *
     * @param resource The bitmap to show.
     */
    @Override
    protected void setResource(Bitmap resource) {
        // The owning adapter's context supplies the Resources for the drawable. ImageViewTarget
        // also calls this method with null when a load starts, fails or is cleared.
        RoundedBitmapDrawable circularBitmapDrawable =
                RoundedBitmapDrawableFactory.create(owner.context.getResources(), resource);
        circularBitmapDrawable.setCircular(true);
        circleView.setImageDrawable(circularBitmapDrawable);
    }
}
