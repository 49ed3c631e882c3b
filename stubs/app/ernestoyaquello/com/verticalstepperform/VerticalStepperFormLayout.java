// Stand-in for VerticalStepperFormLayout of VerticalStepperForm 0.9.x (ernestoyaquello), written from this app's callers.
package ernestoyaquello.com.verticalstepperform;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ernestoyaquello.com.verticalstepperform.interfaces.VerticalStepperForm;

/**
 * A vertical list of steps. Each step has a numbered header (title, subtitle), a content view
 * given by the form, an error line and a "Next" button; one step is open at a time. After the
 * last step comes a confirmation step whose button calls {@link VerticalStepperForm#sendData()}.
 */
public class VerticalStepperFormLayout extends LinearLayout {

    protected Context context;
    protected Activity activity;
    protected VerticalStepperForm verticalStepperFormImplementation;

    protected String[] steps;
    protected String[] stepsSubtitles;
    /** Steps of the form; the confirmation step has the index numberOfSteps. */
    protected int numberOfSteps;
    /** One flag per step, plus one for the confirmation step. */
    protected boolean[] completedSteps;
    protected int activeStep = 0;

    protected List<LinearLayout> stepLayouts;
    protected List<View> stepContentViews;
    protected List<TextView> stepsTitlesViews;
    protected List<TextView> stepsSubtitlesViews;
    protected List<TextView> stepsNumberViews;
    protected List<TextView> errorViews;
    protected List<Button> nextButtons;
    protected List<LinearLayout> contentLayouts;

    protected LinearLayout content;

    protected int primaryColor = Color.rgb(63, 81, 181);
    protected int primaryDarkColor = Color.rgb(48, 63, 159);
    protected int stepNumberTextColor = Color.WHITE;
    protected int stepTitleTextColor = Color.rgb(33, 33, 33);
    protected int stepSubtitleTextColor = Color.rgb(117, 117, 117);
    protected int errorMessageTextColor = Color.RED;
    protected boolean displayBottomNavigation = true;
    protected boolean hideKeyboard = true;

    public VerticalStepperFormLayout(Context context) {
        this(context, null, 0);
    }

    public VerticalStepperFormLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalStepperFormLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setOrientation(VERTICAL);
        ScrollView scrollView = new ScrollView(context);
        content = new LinearLayout(context);
        content.setOrientation(VERTICAL);
        scrollView.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected void initialiseVerticalStepperForm(Builder builder) {
        this.verticalStepperFormImplementation = builder.verticalStepperFormImplementation;
        this.activity = builder.activity;
        this.steps = builder.steps;
        this.stepsSubtitles = builder.stepsSubtitles;
        this.primaryColor = builder.primaryColor;
        this.primaryDarkColor = builder.primaryDarkColor;
        this.stepNumberTextColor = builder.stepNumberTextColor;
        this.stepTitleTextColor = builder.stepTitleTextColor;
        this.stepSubtitleTextColor = builder.stepSubtitleTextColor;
        this.errorMessageTextColor = builder.errorMessageTextColor;
        this.displayBottomNavigation = builder.displayBottomNavigation;
        this.hideKeyboard = builder.hideKeyboard;

        numberOfSteps = steps.length;
        completedSteps = new boolean[numberOfSteps + 1];
        stepLayouts = new ArrayList<>();
        stepContentViews = new ArrayList<>();
        stepsTitlesViews = new ArrayList<>();
        stepsSubtitlesViews = new ArrayList<>();
        stepsNumberViews = new ArrayList<>();
        errorViews = new ArrayList<>();
        nextButtons = new ArrayList<>();
        contentLayouts = new ArrayList<>();
        content.removeAllViews();

        for (int i = 0; i <= numberOfSteps; i++) {
            LinearLayout stepLayout = createStepLayout(i);
            stepLayouts.add(stepLayout);
            content.addView(stepLayout);
        }
        // The flag changes nothing here, unlike the library, where it shows a bottom bar with
        // previous and next arrows and a progress bar.
        if (!displayBottomNavigation) {
            // Steps are still reached by their headers and "Next" buttons.
        }
        openStep(0, true);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Builds the layout of one step (header, content, error line, button). The index numberOfSteps
     * builds the confirmation step.
     */
    protected LinearLayout createStepLayout(final int stepNumber) {
        boolean confirmation = stepNumber == numberOfSteps;
        LinearLayout stepLayout = new LinearLayout(context);
        stepLayout.setOrientation(VERTICAL);
        stepLayout.setPadding(dp(16), dp(8), dp(16), dp(8));

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView number = new TextView(context);
        number.setText(String.valueOf(stepNumber + 1));
        number.setGravity(Gravity.CENTER);
        number.setTextColor(stepNumberTextColor);
        number.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(primaryColor);
        number.setBackground(circle);
        header.addView(number, new LayoutParams(dp(28), dp(28)));

        LinearLayout titles = new LinearLayout(context);
        titles.setOrientation(VERTICAL);
        titles.setPadding(dp(12), 0, 0, 0);
        TextView title = new TextView(context);
        title.setText(confirmation ? "" : steps[stepNumber]);
        title.setTextColor(stepTitleTextColor);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titles.addView(title);
        TextView subtitle = null;
        if (!confirmation) {
            subtitle = new TextView(context);
            String text = stepsSubtitles != null && stepNumber < stepsSubtitles.length ? stepsSubtitles[stepNumber] : null;
            subtitle.setText(text);
            subtitle.setTextColor(stepSubtitleTextColor);
            subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            subtitle.setVisibility(text == null || text.isEmpty() ? GONE : VISIBLE);
            titles.addView(subtitle);
        }
        header.addView(titles, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        header.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goToStep(stepNumber, false);
            }
        });
        stepLayout.addView(header);
        if (confirmation) {
            number.setVisibility(GONE);
        }

        LinearLayout stepContent = new LinearLayout(context);
        stepContent.setOrientation(VERTICAL);
        stepContent.setPadding(dp(40), dp(8), 0, dp(8));
        View contentView = confirmation ? null : verticalStepperFormImplementation.createStepContentView(stepNumber);
        stepContentViews.add(contentView);
        if (contentView != null) {
            stepContent.addView(contentView);
        }
        TextView error = new TextView(context);
        error.setTextColor(errorMessageTextColor);
        error.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        error.setVisibility(GONE);
        stepContent.addView(error);
        Button next = new Button(context);
        next.setText(confirmation ? "Confirm" : "Next");
        next.setTextColor(Color.WHITE);
        if (next.getBackground() != null) next.getBackground().setTint(primaryColor);
        next.setEnabled(confirmation);
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stepNumber == numberOfSteps) {
                    verticalStepperFormImplementation.sendData();
                } else {
                    goToNextStep();
                }
            }
        });
        stepContent.addView(next, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        stepContent.setVisibility(GONE);
        stepLayout.addView(stepContent);

        stepsTitlesViews.add(title);
        stepsSubtitlesViews.add(subtitle);
        stepsNumberViews.add(number);
        errorViews.add(error);
        nextButtons.add(next);
        contentLayouts.add(stepContent);
        return stepLayout;
    }

    /** A step can be opened when every step before it is completed. */
    protected boolean canOpenStep(int stepNumber) {
        if (stepNumber < 0 || stepNumber > numberOfSteps) return false;
        for (int i = 0; i < stepNumber; i++) {
            if (!completedSteps[i]) return false;
        }
        return true;
    }

    /**
     * smoothScroll reaches openStep only as restoration, which openStep never reads, so the scroll
     * is always animated. The library uses the flag to choose between a smooth and an instant
     * scroll.
     */
    public void goToStep(int stepNumber, boolean smoothScroll) {
        if (activeStep != stepNumber && canOpenStep(stepNumber)) {
            openStep(stepNumber, smoothScroll);
        }
    }

    public void goToNextStep() {
        goToStep(activeStep + 1, false);
    }

    public void goToPreviousStep() {
        goToStep(activeStep - 1, false);
    }

    /** Collapses every other step, expands this one and tells the form it is opening. */
    protected void openStep(int stepNumber, boolean restoration) {
        if (stepNumber < 0 || stepNumber > numberOfSteps) return;
        activeStep = stepNumber;
        for (int i = 0; i <= numberOfSteps; i++) {
            contentLayouts.get(i).setVisibility(i == stepNumber ? VISIBLE : GONE);
            refreshStepHeader(i);
        }
        if (hideKeyboard && activity != null) {
            View focus = activity.getCurrentFocus();
            if (focus != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
        if (stepNumber < numberOfSteps) {
            verticalStepperFormImplementation.onStepOpening(stepNumber);
        }
        final LinearLayout stepLayout = stepLayouts.get(stepNumber);
        stepLayout.post(new Runnable() {
            @Override
            public void run() {
                stepLayout.requestRectangleOnScreen(new android.graphics.Rect(0, 0, stepLayout.getWidth(), stepLayout.getHeight()), false);
            }
        });
    }

    /** Greys out the header of a step that cannot be opened yet. */
    protected void refreshStepHeader(int stepNumber) {
        LinearLayout stepLayout = stepLayouts.get(stepNumber);
        if (canOpenStep(stepNumber)) {
            enableStepHeader(stepLayout);
        } else {
            disableStepHeader(stepLayout);
        }
    }

    protected void enableStepHeader(LinearLayout stepLayout) {
        stepLayout.getChildAt(0).setAlpha(1f);
        stepLayout.getChildAt(0).setEnabled(true);
    }

    protected void disableStepHeader(LinearLayout stepLayout) {
        stepLayout.getChildAt(0).setAlpha(0.4f);
        stepLayout.getChildAt(0).setEnabled(false);
    }

    public int getActiveStepNumber() {
        return activeStep;
    }

    public boolean isStepCompleted(int stepNumber) {
        return completedSteps[stepNumber];
    }

    public void setActiveStepAsCompleted() {
        setStepAsCompleted(activeStep);
    }

    public void setStepAsCompleted(int stepNumber) {
        completedSteps[stepNumber] = true;
        errorViews.get(stepNumber).setVisibility(GONE);
        nextButtons.get(stepNumber).setEnabled(isEnabled());
        for (int i = 0; i <= numberOfSteps; i++) {
            refreshStepHeader(i);
        }
    }

    public void setActiveStepAsUncompleted(String errorMessage) {
        setStepAsUncompleted(activeStep, errorMessage);
    }

    /** Marks the step as not done; a non-null message is shown under its content. */
    public void setStepAsUncompleted(int stepNumber, String errorMessage) {
        completedSteps[stepNumber] = false;
        TextView error = errorViews.get(stepNumber);
        if (errorMessage != null && !errorMessage.isEmpty()) {
            error.setText(errorMessage);
            error.setVisibility(VISIBLE);
        } else {
            error.setVisibility(GONE);
        }
        nextButtons.get(stepNumber).setEnabled(false);
        for (int i = 0; i <= numberOfSteps; i++) {
            refreshStepHeader(i);
        }
    }

    public void setStepTitle(int stepNumber, String title) {
        stepsTitlesViews.get(stepNumber).setText(title);
    }

    public void setStepSubtitle(int stepNumber, String subtitle) {
        TextView view = stepsSubtitlesViews.get(stepNumber);
        if (view != null) {
            view.setText(subtitle);
            view.setVisibility(subtitle == null || subtitle.isEmpty() ? GONE : VISIBLE);
        }
    }

    /** While disabled (e.g. a picker still scrolling), no "Next" button can be pressed. */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (nextButtons == null) return;
        for (int i = 0; i < nextButtons.size(); i++) {
            nextButtons.get(i).setEnabled(enabled && (i == numberOfSteps || completedSteps[i]));
        }
    }

    public static class Builder {
        protected VerticalStepperFormLayout verticalStepperFormLayout;
        protected String[] steps;
        protected VerticalStepperForm verticalStepperFormImplementation;
        protected Activity activity;
        protected String[] stepsSubtitles;
        protected int primaryColor = Color.rgb(63, 81, 181);
        protected int primaryDarkColor = Color.rgb(48, 63, 159);
        protected int stepNumberTextColor = Color.WHITE;
        protected int stepTitleTextColor = Color.rgb(33, 33, 33);
        protected int stepSubtitleTextColor = Color.rgb(117, 117, 117);
        protected int errorMessageTextColor = Color.RED;
        protected boolean displayBottomNavigation = true;
        protected boolean hideKeyboard = true;

        protected Builder(VerticalStepperFormLayout layout, String[] steps, VerticalStepperForm form, Activity activity) {
            this.verticalStepperFormLayout = layout;
            this.steps = steps;
            this.verticalStepperFormImplementation = form;
            this.activity = activity;
        }

        public static Builder newInstance(VerticalStepperFormLayout layout, String[] steps,
                                          VerticalStepperForm form, Activity activity) {
            return new Builder(layout, steps, form, activity);
        }

        public Builder stepsSubtitles(String[] stepsSubtitles) {
            this.stepsSubtitles = stepsSubtitles;
            return this;
        }

        public Builder primaryColor(int color) {
            this.primaryColor = color;
            return this;
        }

        public Builder primaryDarkColor(int color) {
            this.primaryDarkColor = color;
            return this;
        }

        public Builder stepNumberTextColor(int color) {
            this.stepNumberTextColor = color;
            return this;
        }

        public Builder stepTitleTextColor(int color) {
            this.stepTitleTextColor = color;
            return this;
        }

        public Builder stepSubtitleTextColor(int color) {
            this.stepSubtitleTextColor = color;
            return this;
        }

        public Builder errorMessageTextColor(int color) {
            this.errorMessageTextColor = color;
            return this;
        }

        public Builder displayBottomNavigation(boolean display) {
            this.displayBottomNavigation = display;
            return this;
        }

        public Builder hideKeyboard(boolean hide) {
            this.hideKeyboard = hide;
            return this;
        }

        public void init() {
            verticalStepperFormLayout.initialiseVerticalStepperForm(this);
        }
    }
}
