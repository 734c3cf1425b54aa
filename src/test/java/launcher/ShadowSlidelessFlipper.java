/*
 * A Robolectric shadow for ViewAnimator and its subclasses; it takes effect only where
 * Robolectric's configuration lists it as a shadow.
 */
package launcher;

import android.view.ViewGroup;
import android.widget.ViewAnimator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewAnimator;

/**
 * Robolectric's ViewAnimator shadow divides by the child count when it shows the next child; a
 * flipper without children (Mass Timings starts one with no slides) shows nothing instead, as on
 * a device.
 */
@Implements(ViewAnimator.class)
public class ShadowSlidelessFlipper extends ShadowViewAnimator {

    @Implementation
    @Override
    protected void showNext() {
        // With one child or more, the stock shadow runs unchanged.
        if (((ViewGroup) realView).getChildCount() > 0) {
            super.showNext();
        }
    }
}
