// Stand-in for the VerticalStepperForm 0.9.x (ernestoyaquello) interface, written from this app's callers.
package ernestoyaquello.com.verticalstepperform.interfaces;

import android.view.View;

/**
 * What the form asks of its owner: the content view of each step, a call when a step opens,
 * and the confirm action of the last (confirmation) step.
 */
public interface VerticalStepperForm {
    View createStepContentView(int stepNumber);

    void onStepOpening(int stepNumber);

    void sendData();
}
