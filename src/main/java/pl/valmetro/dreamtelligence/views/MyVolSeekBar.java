/*
 * SeekBar that keeps progress between minLimit and maxLimit, which are 0 and 100 after
 * construction. Changing either limit resubmits the current progress so that it is clamped again.
 */
package pl.valmetro.dreamtelligence.views;

import android.content.Context;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;

public class MyVolSeekBar extends AppCompatSeekBar {
    /**
     * Both limits are 0 until initLimits runs after the super constructor, so any setProgress
     * before then yields 0.
     */
    private int minLimit;
    private int maxLimit;

    public MyVolSeekBar(Context context) {
        super(context);
        initLimits();
    }

    public MyVolSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLimits();
    }

    public MyVolSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLimits();
    }

    private void clampProgress() {
        setProgress(getProgress());
    }

    public final void initLimits() {
        setMinLimit(0);
        setMaxLimit(100);
    }

    public void setMaxLimit(int maxLimit) {
        this.maxLimit = maxLimit;
        clampProgress();
    }

    public void setMinLimit(int minLimit) {
        this.minLimit = minLimit;
        clampProgress();
    }

    @Override
    public synchronized void setProgress(int progress) {
        int to;
        // With limits 10 and 80, 95 becomes 80, 5 becomes 10 and 40 is kept. Max is checked first,
        // so if min exceeds max, values above max get max.
        if (progress > maxLimit) {
            to = maxLimit;
        } else if (progress < minLimit) {
            to = minLimit;
        } else {
            to = progress;
        }

        super.setProgress(to);
    }
}
