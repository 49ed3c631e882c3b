/*
 * Loads a view's drawable resource into it as a bitmap through Glide. show asks the view for its
 * resource id and size, and loadBitmap asks for a bitmap decoded at that width and height, then
 * sets it on the view once it is ready.
 */
package pl.valmetro.dreamtelligence.views;

import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import org.jetbrains.annotations.NotNull;

public final class GlideImageLoader {
    public static void show(DreamImageView view) {
        loadBitmap(view, view.getResource(), view.getSize());
    }

    private static void loadBitmap(@NotNull final DreamImageView view, int res, @NotNull final Integer[] size) {
        // size[0] is the width and size[1] the height; unboxing throws if either is null.
        Glide.with(view.getContext()).asBitmap().load(Integer.valueOf(res))
                .into(new SimpleTarget<Bitmap>(size[0].intValue(), size[1].intValue()) {
            // The loaded bitmap is shown in the view.
            @Override
            public final void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                view.setImageBitmap(resource);
            }
        });
    }
}
