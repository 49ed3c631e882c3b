package pl.valmetro.dreamtelligence.strings;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import kotlin.jvm.internal.Intrinsics;

public final class BitmapTarget extends SimpleTarget<Bitmap> {
    final ImageView target;
    final int width;
    final int height;

    /**
     * Only targetWidth and targetHeight reach the superclass. width and height are just stored; ImageLoader
     * passes the same pair for both.
     */
    BitmapTarget(ImageView target, int width, int height, int targetWidth, int targetHeight) {
        super(targetWidth, targetHeight);
        this.target = target;
        this.width = width;
        this.height = height;
    }

    @Override
    public final void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        // A null resource fails the parameter check.
        Intrinsics.checkParameterIsNotNull(resource, "resource");
        target.setImageBitmap(resource);
    }
}
