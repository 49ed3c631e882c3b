/*
 * NumberPicker that applies FontHelper's typeface, sets the long-press step interval from the
 * range and works with string labels. setDisplayedValues resets the range to the label indices 0
 * to length minus one, so getStringValue and setStringValue can move between the current value and
 * its label. setMinValue and setMaxValue recompute the long-press interval after each bound
 * change.
 */
package pl.valmetro.dreamtelligence.views;

import android.content.Context;
import android.util.AttributeSet;

import com.shawnlin.numberpicker.NumberPicker;

import pl.valmetro.dreamtelligence.listeners.Marker;
import pl.valmetro.dreamtelligence.strings.FontHelper;

public class MyNumberPicker extends NumberPicker {
    public MyNumberPicker(Context context) {
        super(context);
        applyLongPressInterval();
        setUbuntu(context);
    }

   public MyNumberPicker(Context context, AttributeSet attrs) {
       super(context, attrs);
       applyLongPressInterval();
       setUbuntu(context);
   }

    public MyNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyLongPressInterval();
        setUbuntu(context);
    }

    private void applyLongPressInterval() {
        long scrollIntervalMills;
        // A span of 59 or more, e.g. 0 to 59, steps every 100 ms while held; narrower spans, e.g.
        // 1 to 12, step every 150 ms.
        if (getMaxValue() - getMinValue() >= 59) {
            scrollIntervalMills = 100L;
        } else {
            scrollIntervalMills = 150L;
        }
        super.setOnLongPressUpdateInterval(scrollIntervalMills);
    }

    /**
     * Any exception from setMaxValue is swallowed and reported as false.
     */
    private boolean trySetMaxValue(int maxValue) {
        try {
            this.setMaxValue(maxValue);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private void setUbuntu(Context context) {
        this.setTypeface(FontHelper.getTypeface(context));
    }

    public String getStringValue() {
        // The current value is used directly as a label index, which holds once setDisplayedValues
        // has set the range. This throws if no labels are set.
        return this.getDisplayedValues()[super.getValue()];
    }

    @Override
    public void setDisplayedValues(String[] displayedValues) {
        this.setMinValue(0);
        int displayedValsMaxIndex =displayedValues.length - 1;
        boolean maxValueSet = this.trySetMaxValue(displayedValsMaxIndex);
        super.setDisplayedValues(displayedValues);
        // If setting the max failed before the labels were applied, it is tried once more
        // afterwards; a second failure is ignored.
        if(!maxValueSet) {
            this.trySetMaxValue(displayedValsMaxIndex);
        }
    }

    public void setLimits(int from, int to) {
        this.setMinValue(from);
        this.setMaxValue(to);
    }

    @Override
    public void setMaxValue(int max) {
        if(getValue() > max) {
            this.setValue(this.getMaxValue());
        }
        super.setMaxValue(max);
        this.applyLongPressInterval();
    }

    @Override
    public void setMinValue(int min) {
        if(getValue() < min) {
            this.setValue(this.getMinValue());
        }
        super.setMinValue(min);
        this.applyLongPressInterval();
    }

    public void setOnScrollIdleListener(Marker callback) {
        NumberPicker.OnScrollListener scrollListener = new NumberPicker.OnScrollListener() {
            @Override
            public final void onScrollStateChange(NumberPicker view, int scrollState) {
            }
        };
        setOnScrollListener(scrollListener);
    }

    public void setStringValue(String value) {
        int i = 0;
        String[] displayedValues = getDisplayedValues();
        int count = displayedValues.length;
        int index = -1;
        // Linear search for the first label equal to value; for labels a, b, a and value a, index
        // 0 is chosen. A null or unmatched value leaves the picker unchanged.
        for(; i < count; ++i) {
            String v = displayedValues[i] ;
            if (v.equals(value)) {
                index = i;
                break;
            }
        }

        if(index != -1) {
            this.setValue(index);
        }
    }
}
