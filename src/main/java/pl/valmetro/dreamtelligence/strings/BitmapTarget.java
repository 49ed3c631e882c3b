package pl.valmetro.dreamtelligence.strings;

import android.graphics.Bitmap;
import android.widget.ImageView;

import kotlin.jvm.internal.Intrinsics;

public final class BitmapTarget extends com.bumptech.glide.d.a.f {
    final ImageView target;
    final int width;
    final int height;

    /**
     * Only param2 and param3 reach the superclass. width and height are just stored; ImageLoader
     * passes the same pair for both.
     */
    BitmapTarget(ImageView target, int width, int height, int param2, int param3) {
        super(param2, param3);
        this.target = target;
        this.width = width;
        this.height = height;
    }

    @Override
    public final void a(Object resource) {
        // A non-Bitmap resource fails this cast. A null resource passes the cast and then fails
        // the parameter check.
        Bitmap bitmap = (Bitmap) resource;
        Intrinsics.checkParameterIsNotNull(bitmap, "resource");
        target.setImageBitmap(bitmap);
    }
}
