/*
 * Drives one traffic-mode button. The constructor derives the mode name and icon from the view's
 * id, and the background and the circleImg icon are each a two-layer cross-fade: layer 0 is the
 * unselected look and layer 1 the selected look. A click on an unselected button animates it to
 * selected and then passes the mode name to onTrafficModeChosen. Nothing here deselects on click,
 * so setSelected(false) must come from outside.
 */
package pl.valmetro.dreamtelligence.preference.traffic.place;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.ImageView;

import org.jetbrains.annotations.NotNull;

import pl.valmetro.dreamtelligence.R;

public final class TrafficModeSelector {
    @NotNull
    public String trafficMode;
    public boolean selected;

    /**
     * Every branch of the constructor's switch assigns it, so the uninitialized-property checks in
     * setSelected cannot fire once construction completes.
     */
    private TransitionDrawable imageCrossFader;
    private final TransitionDrawable backgroundCrossFader;
    @NotNull
    private final View view;
    @NotNull
    public final Function1<String, Unit> onTrafficModeChosen;

    /**
     * Puts bkgRes in layer 0 and imageRes in layer 1. With cross-fade enabled, layer 0 fades out
     * while layer 1 fades in, so the two never show stacked.
     */
    private final TransitionDrawable createCrossFade(int bkgRes, int imageRes) {
        TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{this.view.getResources().getDrawable(bkgRes), this.view.getResources().getDrawable(imageRes)});
        transitionDrawable.setCrossFadeEnabled(true);
        return transitionDrawable;
    }

    /**
     * Runs a 200 ms transition towards layer 1 when selecting, or back towards layer 0 when
     * deselecting, on both the background and the icon. It then installs both faders on the views
     * before recording the new state.
     */
    public final void setSelected(boolean selected) {
        ImageView imageView;
        TransitionDrawable transitionDrawable;
        if (selected) {
            this.backgroundCrossFader.startTransition(200);
            this.view.setBackgroundDrawable(this.backgroundCrossFader);
            TransitionDrawable fader = this.imageCrossFader;
            if (fader == null) {
                Intrinsics.throwUninitializedPropertyAccessException("imageCrossFader");
            }
            fader.startTransition(200);
            imageView = this.view.findViewById(R.id.circleImg);
            fader = this.imageCrossFader;
            if (fader == null) {
                Intrinsics.throwUninitializedPropertyAccessException("imageCrossFader");
            }
            transitionDrawable = fader;
        } else {
            this.backgroundCrossFader.reverseTransition(200);
            this.view.setBackgroundDrawable(this.backgroundCrossFader);
            TransitionDrawable fader = this.imageCrossFader;
            if (fader == null) {
                Intrinsics.throwUninitializedPropertyAccessException("imageCrossFader");
            }
            fader.reverseTransition(200);
            imageView = this.view.findViewById(R.id.circleImg);
            fader = this.imageCrossFader;
            if (fader == null) {
                Intrinsics.throwUninitializedPropertyAccessException("imageCrossFader");
            }
            transitionDrawable = fader;
        }
        // The constructor showed a single layer here, not the fader, so the fader must be set for
        // the animation to be visible.
        imageView.setImageDrawable(transitionDrawable);
        this.selected = selected;
    }

    @SuppressWarnings("unchecked")
    public TrafficModeSelector(@NotNull View view, @NotNull Function1<? super String, Unit> onTrafficModeChosen) {
        super();
        this.view = view;
        this.onTrafficModeChosen = (Function1<String, Unit>) onTrafficModeChosen;
        this.backgroundCrossFader = createCrossFade(R.drawable.darkgray_circle, R.drawable.white_circle);
        // Reads the field before anything sets it, so it is always false here and both views start
        // on layer 0: the dark grey circle and the grey icon.
        boolean selected = this.selected;
        String mode;
        switch (this.view.getId()) {
            case R.id.carBtn:
                mode = "Car";
                this.imageCrossFader = createCrossFade(R.drawable.car_grey_202, R.drawable.car);
                break;
            case R.id.publicBtn:
                mode = "Public transport";
                this.imageCrossFader = createCrossFade(R.drawable.sub_grey_202, R.drawable.sub);
                break;
            case R.id.bicycleBtn:
                mode = "Bicycle";
                this.imageCrossFader = createCrossFade(R.drawable.bicycle_grey_202, R.drawable.bicycle);
                break;
            // Any id other than the three button ids above falls back to "On foot" and the walking
            // icons.
            default:
                mode = "On foot";
                this.imageCrossFader = createCrossFade(R.drawable.walk_grey_202, R.drawable.walk);
                break;
        }
        this.trafficMode = mode;
        ((ImageView) this.view.findViewById(R.id.circleImg)).setImageDrawable(this.imageCrossFader.getDrawable(selected ? 1 : 0));
        this.view.setBackgroundDrawable(this.backgroundCrossFader.getDrawable(selected ? 1 : 0));
        this.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(@NotNull View it) {
                // Clicks on an already selected button do nothing, so the forward fade is not
                // replayed and the callback fires only on a change to selected.
                if (!TrafficModeSelector.this.selected) {
                    TrafficModeSelector.this.setSelected(true);
                    TrafficModeSelector.this.onTrafficModeChosen.invoke(TrafficModeSelector.this.getTrafficMode());
                }
            }
        });
    }

    @NotNull
    public final String getTrafficMode() {
        String str = this.trafficMode;
        if (str == null) {
            Intrinsics.throwUninitializedPropertyAccessException("trafficMode");
        }
        return str;
    }
}
