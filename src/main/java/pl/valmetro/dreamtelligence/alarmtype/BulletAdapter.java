/*
 * Adapts a fixed array of strings for an AdapterView: each position maps to one array entry, the
 * position doubles as the item id, and getView writes that entry into the bulletTxt TextView of a
 * bullet_view row.
 */
package pl.valmetro.dreamtelligence.alarmtype;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pl.valmetro.dreamtelligence.R;

public final class BulletAdapter extends BaseAdapter {
    private final String[] bullets;
    @NotNull
    private final Context context;

    public BulletAdapter(@NotNull Context context, @NotNull String[] bulletTxts) {
        Intrinsics.checkParameterIsNotNull((Object) context, "ctx");
        Intrinsics.checkParameterIsNotNull((Object) bulletTxts, "bulletTxts");
        this.context = context;
        // The array is stored as given, not copied, so the caller's later changes to it affect
        // what the adapter returns.
        this.bullets = bulletTxts;
    }

    public final int getCount() {
        return this.bullets.length;
    }

    public final long getItemId(int i) {
        return (long) i;
    }

    public final Object getItem(int i) {
        // A position outside 0 to length-1 throws ArrayIndexOutOfBoundsException.
        return this.bullets[i];
    }

    @NotNull
    public final View getView(int i, @Nullable View view, @Nullable ViewGroup viewGroup) {
        // Only a null row is inflated and a recycled one is reused; attachToRoot is false so the
        // parent attaches the row itself.
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.bullet_view, viewGroup, false);
        }
        Intrinsics.checkExpressionValueIsNotNull((Object) view, "view");
        TextView textView = (TextView) view.findViewById(R.id.bulletTxt);
        Intrinsics.checkExpressionValueIsNotNull((Object) textView, "view.bulletTxt");
        textView.setText(this.bullets[i]);
        return view;
    }
}
