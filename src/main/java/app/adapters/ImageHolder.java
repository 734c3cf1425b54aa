/*
 * A plain holder with one package-visible field and no behaviour.
 */
package app.adapters;

import android.widget.ImageView;

/**
 * Row holder of GalleryAdapter, kept as the row's tag so recycled rows skip findViewById.
 */
public class ImageHolder {
    ImageView image;
}
