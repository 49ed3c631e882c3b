/*
 * Glide target for the widget image. On success it shows the bitmap, closes CircleLoader and
 * starts an ImageSaveTask to store the bitmap. On failure it falls back to GlideImageLoader.show,
 * which loads the view's own resource at its own size.
 */
package pl.valmetro.dreamtelligence.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import org.jetbrains.annotations.Nullable;

public final class WidgetLoadTarget extends SimpleTarget<Bitmap> {
    final Integer[] size;
    final WidgetImageView view;

    public WidgetLoadTarget(WidgetImageView view, Integer[] size, int w, int h) {
        super(w, h);
        this.view = view;
        this.size = size;
    }

    @Override
    public final void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        Bitmap bm = resource;
        Log.d("widget", "load successful");
        this.view.setImageBitmap(bm);
        // CircleLoader is dismissed on both paths, so it closes whichever way the load ends.
        CircleLoader.Companion.dismiss();
        Context context = this.view.getContext();
        (new ImageSaveTask(context, bm)).execute(new String[0]);
    }

    @Override
    public final void onLoadFailed(@Nullable Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        Log.d("widget", "load failed");
        // The fallback is a second Glide request, so its image appears later and is not saved.
        GlideImageLoader.show(this.view);
        CircleLoader.Companion.dismiss();
    }
}
