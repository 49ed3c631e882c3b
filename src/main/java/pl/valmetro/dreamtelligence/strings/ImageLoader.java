/*
 * Provides two bitmap helpers. One encodes a bitmap as PNG bytes in Base64 text. The other asks
 * Glide to decode a drawable resource at screen width and sets it on an ImageView through
 * BitmapTarget.
 */
package pl.valmetro.dreamtelligence.strings;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

public final class ImageLoader {
    private static int flag = 1;

    public static final ImageLoader instance = new ImageLoader();

    private ImageLoader() {
    }

    public static String encodeToBase64(@NotNull Bitmap bitmap) {
        Intrinsics.checkParameterIsNotNull(bitmap, "bitmap");
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect; Base64.DEFAULT splits the
        // output into lines.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] byteArray = baos.toByteArray();
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    public static void loadResourceInto(@NotNull Context ctx, int resourceId, @NotNull ImageView imageView) {
        Intrinsics.checkParameterIsNotNull(ctx, "ctx");
        Intrinsics.checkParameterIsNotNull(imageView, "target");
        final int width = ViewUtils.getScreenWidth(ctx);
        // Keeps a 3:2 frame: a 1080 px wide screen gives a 720 px tall request.
        final int height = (int)(width * 2f / 3f);
        BitmapTarget target = new BitmapTarget(imageView, width, height, width, height);
        // Glide is tied to the view's context, and the bitmap reaches the view only through
        // BitmapTarget.onResourceReady.
        com.bumptech.glide.Glide.with(imageView.getContext())
                .asBitmap()
                .load(Integer.valueOf(resourceId))
                .into(target);
    }
}
