package pl.valmetro.dreamtelligence.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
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

    private DreamStepperFormLayout(Context context, AttributeSet attributeSet, int defStyle, byte constructorMarker) {
        this(context, (defStyle & 2) != 0 ? null : attributeSet, 0);
    }

    public DreamStepperFormLayout(@NotNull Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    private final void setFont(int stepNumber) {
        Typeface font_condensed = FontHelper.getTypeface(context);
        // The subtitle view may be null and is then skipped.
        stepsTitlesViews.get(stepNumber).setTypeface(font_condensed);
        TextView textView = stepsSubtitlesViews.get(stepNumber);
        if (textView != null) {
            textView.setTypeface(font_condensed);
        }
    }

    @Override
    @NotNull
    protected final LinearLayout createStepLayout(int stepNumber) {
        // The font is applied each time a step layout is built. The hidden confirmation step keeps
        // its space.
        LinearLayout layout = super.createStepLayout(stepNumber);
        setFont(stepNumber);
        boolean confirmationStep;
        if (stepNumber == numberOfSteps) {
            confirmationStep = true;
        } else {
            confirmationStep = false;
        }
        // only the layout at index numberOfSteps is hidden
        if (confirmationStep && layout != null) {
            layout.setVisibility(View.INVISIBLE);
        }
        return layout;
    }

    /**
     * True when every flag in completedSteps is set or the first unset index is at least
     * numberOfSteps. E.g. [true, true, false] with 2 steps gives first unset 2 ≥ 2, so true.
     */
    public final boolean isStepsCompleted() {
        boolean[] completedSteps = this.completedSteps;
        boolean completed;
        int firstUncompleted;
        int length = completedSteps.length;
        int index = 0;
        while (true) {
            if (index >= length) {
                firstUncompleted = -1;
                break;
            } else if (!completedSteps[index]) {
                firstUncompleted = index;
                break;
            } else {
                index++;
            }
        }
        if (firstUncompleted == -1 || firstUncompleted >= numberOfSteps) {
            completed = true;
        } else {
            completed = false;
        }

        return completed;
    }

    /**
     * Passes each layout in stepLayouts back through enableStepHeader, so every step header is
     * enabled again.
     */
    public final void refreshStepLayouts() {
        List<LinearLayout> linearLayouts = stepLayouts;
        for (LinearLayout layout : linearLayouts) {
            enableStepHeader(layout);
        }
    }
}
