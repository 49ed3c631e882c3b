/*
 * LinearLayout that intercepts every touch event, so its children never receive touches and the
 * layout's own onTouchEvent handles each gesture.
 */
package pl.valmetro.dreamtelligence.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import org.jetbrains.annotations.Nullable;

public final class UnclickableListLinearWrapper extends LinearLayout {
    public UnclickableListLinearWrapper(@Nullable Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean onInterceptTouchEvent(@Nullable MotionEvent ev) {
        return true;
    }
}
