/*
 * ConstraintLayout that intercepts every touch event from the first down. None of them reach its
 * children, and the layout's own onTouchEvent gets the whole gesture.
 */
package pl.valmetro.dreamtelligence.views;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

import org.jetbrains.annotations.Nullable;

public final class UnclickableListConstraintWrapper extends ConstraintLayout {
    public UnclickableListConstraintWrapper(@Nullable Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean onInterceptTouchEvent(@Nullable MotionEvent ev) {
        return true;
    }
}
