package pl.valmetro.dreamtelligence.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import ernestoyaquello.com.verticalstepperform.VerticalStepperFormLayout;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pl.valmetro.dreamtelligence.strings.FontHelper;

public final class DreamStepperFormLayout extends VerticalStepperFormLayout {
    public DreamStepperFormLayout(@NotNull Context context) {
        // Bit 2 of the mask drops attributeSet. 6 has it set and 4 does not. The style is always
        // 0.
        this(context, null, 6, (byte) 0);
    }

    public DreamStepperFormLayout(@NotNull Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 4, (byte) 0);
    }

    private DreamStepperFormLayout(Context context, AttributeSet attributeSet, int i, byte b) {
        this(context, (i & 2) != 0 ? null : attributeSet, 0);
    }

    public DreamStepperFormLayout(@NotNull Context context, @Nullable AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    private final void setFont(int stepNumber) {
        Typeface font_condensed = FontHelper.getTypeface(context);
        // The entry in t must be a TextView. The entry in u may be null and is then skipped.
        Object obj = stepsTitlesViews.get(stepNumber);
        ((TextView) obj).setTypeface(font_condensed);
        TextView textView = stepsSubtitlesViews.get(stepNumber);
        if (textView != null) {
            textView.setTypeface(font_condensed);
        }
    }

    @Override
    @NotNull
    protected final LinearLayout createStepLayout(int stepNumber) {
        // The font is applied each time a step layout is built. Visibility 4 is View.INVISIBLE, so
        // the step keeps its space.
        LinearLayout layout = super.createStepLayout(stepNumber);
        setFont(stepNumber);
        boolean z;
        if (stepNumber == numberOfSteps) {
            z = true;
        } else {
            z = false;
        }
        // only the layout at index D is hidden
        if (z && layout != null) {
            layout.setVisibility(4);
        }
        return layout;
    }

    /**
     * True when every flag in E is set or the first unset index is at least D. E.g. E = [true,
     * true, false] and D = 2 gives first unset 2 ≥ 2, so true.
     */
    public final boolean isStepsCompleted() {
        boolean[] completedSteps = this.completedSteps;
        boolean z;
        int i;
        int length = completedSteps.length;
        int i2 = 0;
        while (true) {
            if (i2 >= length) {
                i = -1;
                break;
            } else if (!completedSteps[i2]) {
                i = i2;
                break;
            } else {
                i2++;
            }
        }
        if (i == -1 || i >= numberOfSteps) {
            z = true;
        } else {
            z = false;
        }

        return z;
    }

    /**
     * Passes each layout in r back through a(LinearLayout) so they are rebuilt with current state.
     */
    public final void refreshStepLayouts() {
        List<LinearLayout> linearLayouts = stepLayouts;
        for (LinearLayout layout : linearLayouts) {
            enableStepHeader(layout);
        }
    }
}
