// Stand-in for com.rm.rmswitch.RMSwitch (RMSwitch library, not served here): a plain working switch,
// written from the app's calls (checked state, toggle on click, check-state observers, toggle colours).
package com.rm.rmswitch;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class RMSwitch extends SwitchCompat {

    /** Told about every change of the checked state. */
    public interface RMSwitchObserver {
        void onCheckStateChange(RMSwitch switchView, boolean isChecked);
    }

    private List<RMSwitchObserver> observers;
    private int checkedColor = Color.rgb(0, 150, 136);
    private int notCheckedColor = Color.rgb(158, 158, 158);

    public RMSwitch(Context context) {
        this(context, null);
    }

    public RMSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RMSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr != 0 ? defStyleAttr : android.support.v7.appcompat.R.attr.switchStyle);
        applyColors();
    }

    public void addSwitchObserver(RMSwitchObserver observer) {
        if (observers == null) {
            observers = new ArrayList<>();
        }
        observers.add(observer);
    }

    public void removeSwitchObservers() {
        if (observers != null) {
            observers.clear();
        }
    }

    @Override
    public void setChecked(boolean checked) {
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        // The super constructor may set the state before the observer list exists.
        if (changed && observers != null) {
            for (RMSwitchObserver observer : new ArrayList<>(observers)) {
                observer.onCheckStateChange(this, checked);
            }
        }
    }

    public void setSwitchToggleCheckedColor(int color) {
        checkedColor = color;
        applyColors();
    }

    public void setSwitchToggleNotCheckedColor(int color) {
        notCheckedColor = color;
        applyColors();
    }

    private void applyColors() {
        int[][] states = {new int[]{android.R.attr.state_checked}, new int[]{}};
        setThumbTintList(new ColorStateList(states, new int[]{checkedColor, notCheckedColor}));
        setTrackTintList(new ColorStateList(states, new int[]{
                Color.argb(110, Color.red(checkedColor), Color.green(checkedColor), Color.blue(checkedColor)),
                Color.argb(110, Color.red(notCheckedColor), Color.green(notCheckedColor), Color.blue(notCheckedColor))}));
    }
}
