package pl.valmetro.dreamtelligence.views;

import android.graphics.Bitmap;

import org.jetbrains.annotations.NotNull;

public final class GlideImageLoader {
    /**
     * Loads the view's own resource at the size the view reports.
     */
    public static void show(DreamImageView view) {
        loadBitmap(view, view.getResource(), view.getSize());
    }

    /**
     * The size array needs at least two entries: width at index 0 and height at index 1.
     */
    private static void loadBitmap(@NotNull final DreamImageView view, int res, @NotNull final Integer[] size) {
        com.bumptech.glide.c_2.b(view.getContext()).d().a(Integer.valueOf(res))
                .a((com.bumptech.glide.d.a.h) new com.bumptech.glide.d.a.f(size[0].intValue(), size[1].intValue()) {
            // The loaded resource is cast to Bitmap and shown in the view.
            @Override
            public final void a(Object resource) {
                Bitmap bm = (Bitmap)resource;
                view.setImageBitmap(bm);
            }
        });
    }
}
