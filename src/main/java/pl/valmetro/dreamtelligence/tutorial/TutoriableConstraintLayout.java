/*
 * Makes a ConstraintLayout that opens a tutorial dialog when long-clicked. Each constructor
 * registers the same listener, which passes this layout's view id to the shared TutorialManager,
 * so the tutorial shown depends on the id given in the layout.
 */
package pl.valmetro.dreamtelligence.tutorial;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;

public class TutoriableConstraintLayout extends ConstraintLayout {
    public TutoriableConstraintLayout(final Context context) {
        super(context);
        setOnLongClickTutorial(context);
    }

    public TutoriableConstraintLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setOnLongClickTutorial(context);
    }

    public TutoriableConstraintLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnLongClickTutorial(context);
    }

    private void setOnLongClickTutorial(final Context context) {
        setOnLongClickListener(view -> {
            TutorialManager.getInstance().showForView(context, view.getId());
            // Returning false reports the long click as not consumed, so the event is not marked
            // as handled here.
            return false;
        });
    }
}
