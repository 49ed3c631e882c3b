/*
 * Turns a LinearLayout into a tap-cycled selectable tile. A touch release is converted to a click,
 * each click raises an int state by one through advanceState, and setState maps the new value to a
 * listener call: 1 highlights and shows backgrounds[1], 2 confirms, and any other value shows
 * backgrounds[0] and resets. onStateChangeListener must be set before the first click, since every
 * branch of setState throws while it is unset. The class never lowers state itself, so from the
 * third click on every click lands in the reset branch unless a caller passes a lower value to
 * setState.
 */
package pl.valmetro.dreamtelligence.alarmtype;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pl.valmetro.dreamtelligence.R;
import pl.valmetro.dreamtelligence.listeners.ViewActionListener;

public final class SelectableLinearLayout extends LinearLayout {
    int resetState;
    private Drawable[] backgrounds;
    /**
     * Starts at 0, so the first click gives 1 (highlight), the second 2 (confirm) and the third 3
     * (reset).
     */
    private int state;
    private final int firstState = 1;
    private final int secondState = 2;
    @NotNull
    public ViewActionListener onStateChangeListener;

    public SelectableLinearLayout(@NotNull Context context) {
        super(context);
        Intrinsics.checkParameterIsNotNull((Object) context, "context");
        initListeners();
        // The array must exist before setInitStateDrawables fills its two slots; the
        // current-background placeholders are overwritten at once, so both slots start as
        // tab_bgd_inactive.
        this.backgrounds = new Drawable[]{getBackground(), getBackground()};
        setInitStateDrawables(context, new Integer[]{Integer.valueOf(R.drawable.tab_bgd_inactive), Integer.valueOf(R.drawable.tab_bgd_inactive)});
    }

    public SelectableLinearLayout(@NotNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkParameterIsNotNull((Object) context, "context");
        initListeners();
        this.backgrounds = new Drawable[]{getBackground(), getBackground()};
        setInitStateDrawables(context, new Integer[]{Integer.valueOf(R.drawable.tab_bgd_inactive), Integer.valueOf(R.drawable.tab_bgd_inactive)});
    }

    public SelectableLinearLayout(@NotNull Context context, @Nullable AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        Intrinsics.checkParameterIsNotNull((Object) context, "context");
        initListeners();
        this.backgrounds = new Drawable[]{getBackground(), getBackground()};
        setInitStateDrawables(context, new Integer[]{Integer.valueOf(R.drawable.tab_bgd_inactive), Integer.valueOf(R.drawable.tab_bgd_inactive)});
    }

    private final void initListeners() {
        // A touch release is turned into a click
        setOnTouchListener(new OnTouchListener() {
            public final boolean onTouch(View view, MotionEvent motionEvent) {
                // Consuming ACTION_UP keeps the view's own touch handling from
                // firing a second click for the same release; every other action returns false and
                // passes through.
                if (motionEvent == null || motionEvent.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                // Routes the release through performClick into the OnClickListener below.
                SelectableLinearLayout.this.performClick();
                return true;
            }
        });
        setOnClickListener(new OnClickListener() {
            public final void onClick(@NotNull View view) {
                Intrinsics.checkParameterIsNotNull(view, "view");
                advanceState(SelectableLinearLayout.this);
            }
        });
    }

    /**
     * Increments without bound or wrap, so each click moves state one step further, e.g. from 3 to
     * 4, both of which are in the reset branch.
     */
    public static final void advanceState(SelectableLinearLayout selectableLinearLayout) {
        selectableLinearLayout.state = selectableLinearLayout.state + 1;
        selectableLinearLayout.setState(selectableLinearLayout.state);
    }

    /**
     * Stores and logs the value before dispatching; any value equal to neither 1 nor 2, including
     * 0 or a negative, takes the reset branch.
     */
    final void setState(int newState) {
        this.state = newState;
        Log.d("OnClick", "state: ".concat(String.valueOf(newState)));
        if (newState == this.firstState) {
            ViewActionListener listener = this.onStateChangeListener;
            if (listener == null) {
                Intrinsics.throwUninitializedPropertyAccessException("onStateChangeListener");
            }
            listener.onHighlight(this);
            // The highlight background goes on only after onHighlight returns.
            setBackgroundDrawable(this.backgrounds[1]);
        } else if (newState == this.secondState) {
            ViewActionListener listener = this.onStateChangeListener;
            if (listener == null) {
                Intrinsics.throwUninitializedPropertyAccessException("onStateChangeListener");
            }
            // Confirm changes no background, so the one set at state 1 stays.
            listener.onConfirm(this);
        } else {
            // Any other state falls back to the initial background
            setBackgroundDrawable(this.backgrounds[0]);
            ViewActionListener listener = this.onStateChangeListener;
            if (listener == null) {
                Intrinsics.throwUninitializedPropertyAccessException("onStateChangeListener");
            }
            listener.onReset(this);
        }
    }

    /**
     * Throws UninitializedPropertyAccessException while no listener has been set.
     */
    @NotNull
    public final ViewActionListener getOnStateChangeListener() {
        ViewActionListener listener = this.onStateChangeListener;
        if (listener == null) {
            Intrinsics.throwUninitializedPropertyAccessException("onStateChangeListener");
        }
        return listener;
    }

    public final void setOnStateChangeListener(@NotNull ViewActionListener listener) {
        Intrinsics.checkParameterIsNotNull(listener, "<set-?>");
        this.onStateChangeListener = listener;
    }

    // Keeps the padding, which setting a background resource would reset
    @Override
    public final void setBackgroundResource(int i) {
        int paddingBottom = getPaddingBottom();
        int paddingTop = getPaddingTop();
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        super.setBackgroundResource(i);
        // Padding is read before the call and written back after it, in the left, top, right,
        // bottom order that setPadding expects.
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    /**
     * drawables needs at least two entries: [0] is the reset background and [1] the first-state
     * background. Extra entries are ignored, and fewer throw.
     */
    public final void setInitStateDrawables(@NotNull Context context, @NotNull Integer[] drawables) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(drawables, "drawables");
        // This only loads drawables into both slots and sets no background, so a change shows on
        // the next state change, not immediately.
        this.backgrounds[0] = context.getResources().getDrawable(drawables[0].intValue());
        this.backgrounds[1] = context.getResources().getDrawable(drawables[1].intValue());
    }
}
