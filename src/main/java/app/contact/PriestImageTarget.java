/*
 * setResource wraps the loaded bitmap in a circular RoundedBitmapDrawable, built with the
 * fragment's resources, and places it on the fragment's priestImage view.
 */
package app.contact;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import app.imagetarget.BitmapTarget;

// Shows the loaded priest bitmap as a circular drawable.
class PriestImageTarget extends BitmapTarget {
    final ParishPriestFragment fragment;

    PriestImageTarget(ParishPriestFragment fragment, ImageView view) {
        super(view);
        this.fragment = fragment;
    }

    @Override
    protected void setResource(Bitmap bitmap) {
        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(this.fragment.context.getResources(), bitmap);
        circularBitmapDrawable.setCircular(true);
        // This sets fragment.priestImage rather than the view given to the constructor;
        // ParishPriestFragment passes that same view, so the two are one.
        this.fragment.priestImage.setImageDrawable(circularBitmapDrawable);
    }
}
