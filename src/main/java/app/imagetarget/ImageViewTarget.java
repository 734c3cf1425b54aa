package app.imagetarget;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Image target for {@link ImageView}
 */
public abstract class ImageViewTarget<Z> extends ViewTarget<ImageView, Z>
        implements Transition.ViewAdapter {
    /**
     * The current animated resource, or null. It is set only in setAnimatable, so start() and
     * stop() act on the last shown resource.
     */
    private Animatable animatable;

    public ImageViewTarget(ImageView view) {
        super(view);
    }

    /**
     * Returns the {@link Drawable} the view shows now, or null.
     */
    public Drawable getCurrentDrawable() {
        return view.getDrawable();
    }

    /**
     * Sets the given {@link android.graphics.drawable.Drawable} on the view using
     * {@link ImageView#setImageDrawable}.
     *
     * @param drawable The drawable to show, or null.
     */
    public void setDrawable(Drawable drawable) {
        view.setImageDrawable(drawable);
    }

    /**
     * Shows the given resource on the view, unless the transition shows it itself. In both cases
     * the resource is started if it is an {@link Animatable}.
     *
     * <p>To stop or start an animation, see {@link #onStop()} and {@link #onStart()}.
     *
     * @param resource   The resource to show.
     * @param transition The transition to use, or null.
     */
    @Override
    public void onResourceReady(Z resource, Transition<? super Z> transition) {
        // With no transition, or one that declines, the resource is set directly. Otherwise the
        // transition has already put it on the view, and only the animation is started.
        if (transition == null || !transition.transition(resource, this)) {
            setResourceInternal(resource);
        } else {
            setAnimatable(resource);
        }
    }

    /**
     * Shows the given resource on the view and starts it if it is an {@link Animatable}.
     *
     * @param resource The resource to show, or null.
     */
    private void setResourceInternal(Z resource) {
        setResource(resource);
        setAnimatable(resource);
    }

    /**
     * A null or non-animatable resource clears the reference, so a later start() or stop() cannot
     * reach an animation that is no longer shown.
     */
    private void setAnimatable(Z resource) {
        if (resource instanceof Animatable) {
            animatable = (Animatable) resource;
            animatable.start();
        } else {
            animatable = null;
        }
    }

    /**
     * Subclasses should implement this to display the given resource in the view.
     *
     * @param resource The resource to display in the view.
     */
    protected abstract void setResource(Z resource);

    /**
     * Clears the current resource and shows the given {@link Drawable} on the view.
     *
     * @param placeholder The drawable to show, or {@code null}.
     */
    @Override
    public void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
        // Clearing comes first so the placeholder set next is what stays on the view. In the other
        // order, setResource(null) would replace it.
        setResourceInternal(null);
        setDrawable(placeholder);
    }

    /**
     * Clears the current resource and shows the given {@link Drawable} on the view.
     *
     * @param placeholder The drawable to show, or {@code null}.
     */
    @Override
    public void onLoadFailed(Drawable placeholder) {
        super.onLoadFailed(placeholder);
        setResourceInternal(null);
        setDrawable(placeholder);
    }

    /**
     * Stops the current {@link Animatable} if there is one, clears the current resource and
     * shows the given {@link Drawable} on the view.
     *
     * @param placeholder The drawable to show, or {@code null}.
     */
    @Override
    public void onLoadCleared(Drawable placeholder) {
        super.onLoadCleared(placeholder);
        // Stop before the reference is dropped. After setResourceInternal(null) the old animation
        // can no longer be stopped.
        if (animatable != null) {
            animatable.stop();
        }
        setResourceInternal(null);
        setDrawable(placeholder);
    }

    /**
     * Starts the current {@link android.graphics.drawable.Animatable}, if there is one.
     */
    @Override
    public void onStart() {
        if (animatable != null) {
            animatable.start();
        }
    }

    /**
     * Stops the current {@link android.graphics.drawable.Animatable}, if there is one.
     */
    @Override
    public void onStop() {
        if (animatable != null) {
            animatable.stop();
        }
    }
}
