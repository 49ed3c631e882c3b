/*
 * Makes a RelativeLayout that shows a tutorial on long click. Every constructor attaches the same
 * listener, which looks up this view's id in the TutorialManager singleton, so
 * TutorialManager.init() must run before any long click.
 */
package pl.valmetro.dreamtelligence.tutorial;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class TutoriableRelativeLayout extends RelativeLayout {
    public TutoriableRelativeLayout(final Context context) {
        super(context);
        setOnLongClickTutorial(context);
    }

    public TutoriableRelativeLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setOnLongClickTutorial(context);
    }

    public TutoriableRelativeLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnLongClickTutorial(context);
    }

    private void setOnLongClickTutorial(final Context context) {
        setOnLongClickListener(view -> {
            TutorialManager.getInstance().showForView(context, view.getId());
            // The listener returns false, so the long click counts as not consumed.
            return false;
        });
    }
}
