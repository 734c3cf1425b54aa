package app.contact;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.core.graphics.drawable.c_2;
import androidx.core.graphics.drawable.d;

import app.imagetarget.b_2;

// Shows the loaded priest bitmap as a circular drawable.
class PriestImageTarget extends b_2 {
    final ParishPriestFragment fragment;

    PriestImageTarget(ParishPriestFragment fragment, ImageView view) {
        super(view);
        this.fragment = fragment;
    }

    @Override
    protected void a(Bitmap bitmap) {
        c_2 circularBitmapDrawable = d.a(this.fragment.context.getResources(), bitmap);
        circularBitmapDrawable.a(true);
        this.fragment.priestImage.setImageDrawable(circularBitmapDrawable);
    }
}
