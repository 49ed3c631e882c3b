/*
 * Builds and shows a full-screen, paged tutorial dialog, and it is shown as soon as it is
 * constructed. Each page string becomes a TextView inside a ViewFlipper. Back and next buttons
 * move currentPage and the displayed child together. Next on the last page cancels the dialog,
 * which fires any cancel listener a caller attached. A style index from 0 to 2 chooses the close
 * icon and the tint shared by the title and both buttons.
 */
package pl.valmetro.dreamtelligence.tutorial;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

import pl.valmetro.dreamtelligence.R;

final class TutorialDialog {
    ViewFlipper flipper;
    final List<String> pages = new ArrayList<>();
    /**
     * Index of the flipper child on screen, kept between 0 and pages.size() - 1 by the back and
     * next listeners.
     */
    int currentPage = 0;

    /**
     * Both arrays are indexed by styleIndex, and any value outside 0..2 throws at the styling
     * step.
     */
    private final int[] colors = new int[3];
    private final Drawable[] closeIcons = new Drawable[3];

    final LayoutInflater inflater;
    final Dialog dialog;
    private final String title;
    private final int styleIndex;

    TutorialDialog(final Context context, final String title, final List<String> pages) {
        this(context, title, pages, 0);
    }

    private TutorialDialog(final Context context, final String title, final List<String> pages, final int styleIndex) {
        inflater = LayoutInflater.from(context);

        dialog = new Dialog(context, R.style.PauseDialog);
        this.styleIndex = styleIndex;
        // requestFeature has to run before setContentView, or
        // the window throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        Resources r = context.getResources();
        closeIcons[0] = r.getDrawable(R.drawable.close_blue);
        closeIcons[1] = r.getDrawable(R.drawable.close_grey);
        closeIcons[2] = r.getDrawable(R.drawable.close_gold);

        colors[0] = r.getColor(R.color.actionbarcolor5);
        colors[1] = r.getColor(R.color.gray_traffic);
        colors[2] = r.getColor(R.color.gold_weather);

        dialog.setContentView(R.layout.simple_tutorial_view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        this.title = title;
        this.pages.clear();
        // The page strings are copied, so the caller's list can change without affecting the
        // dialog.
        this.pages.addAll(pages);

        ImageView closeBtn = dialog.findViewById(R.id.closeImg);
        closeBtn.setOnClickListener(view -> dialog.cancel());
        // Example with three pages: on page 2 back moves to page 1, and pressing it again moves to
        // page 0 and hides the back button. The pages slide in from the left.
        View.OnClickListener back = view -> {
            boolean goBack = currentPage != 0;
            if (goBack) {
                --currentPage;
                flipper.setInAnimation(inflater.getContext(), R.anim.animation_tut_start_from_left);
                flipper.setOutAnimation(inflater.getContext(), R.anim.animation_tut_exit_to_right);
                flipper.setDisplayedChild(currentPage);
                if (currentPage == 0) setBackVisible(false);
            } else {
                setBackVisible(false);
            }
            if (!goBack) setBackVisible(false);
        };
        dialog.findViewById(R.id.backBtn).setOnClickListener(back);
        // With three pages, next steps currentPage 0 to 1 to 2 and reveals the back button.
        // Pressing it on page 2 calls cancel(), which works even when the dialog is not
        // cancelable, so it is the exit from the welcome tour.
        View.OnClickListener forward = view -> {
            boolean goToNext = currentPage < this.pages.size() - 1;
            if (goToNext) {
                ++currentPage;
                setBackVisible(true);
                flipper.setInAnimation(inflater.getContext(), R.anim.animation_tut_start_from_right);
                flipper.setOutAnimation(inflater.getContext(), R.anim.animation_tut_exit_to_left);
                flipper.setDisplayedChild(currentPage);
            }
            if (!goToNext) dialog.cancel();
        };
        dialog.findViewById(R.id.nextBtn).setOnClickListener(forward);
        dialog.show();
        // Full size, set after show() so the dialog fills the
        // screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // An empty title hides the title view with GONE, so the layout does not keep a blank title
        // row.
        if (this.title.isEmpty()) {
            dialog.findViewById(R.id.tutTitle).setVisibility(View.GONE);
        } else {
            ((TextView) dialog.findViewById(R.id.tutTitle)).setText(this.title);
        }
        // bindPages is the only place that assigns flipper, and both navigation listeners depend
        // on it.
        bindPages();
        setBackVisible(false);
        // Defaults to cancelable. A caller can pass false afterwards to hide the close icon.
        setCancelable(true);
        TextView titleView = dialog.findViewById(R.id.tutTitle);
        FloatingActionButton backButton = dialog.findViewById(R.id.backBtn);
        FloatingActionButton nextButton = dialog.findViewById(R.id.nextBtn);
        ImageView closeIcon = dialog.findViewById(R.id.closeImg);
        closeIcon.setImageDrawable(closeIcons[this.styleIndex]);
        titleView.setTextColor(colors[this.styleIndex]);
        backButton.setBackgroundTintList(ColorStateList.valueOf(colors[this.styleIndex]));
        nextButton.setBackgroundTintList(ColorStateList.valueOf(colors[this.styleIndex]));
    }

    TutorialDialog(final Context context, final TutorialBinding binding) {
        this(context, binding.title, binding.texts, binding.colorIndex);
    }

    private void bindPages() {
        flipper = dialog.findViewById(R.id.tutorialFlipper);
        for (String text : pages) {
            // Inflated with no parent, so the root of tutorial_text must itself be a TextView for
            // this cast to hold.
            TextView textView = (TextView) inflater.inflate(R.layout.tutorial_text, null);
            textView.setText(text);
            flipper.addView(textView);
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the back button keeps its layout space and the other
     * controls do not move.
     */
    final void setBackVisible(final boolean visible) {
        (visible ? dialog.findViewById(R.id.backBtn) : dialog.findViewById(R.id.backBtn)).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Passing false also hides the close icon, but passing true does not show it again.
     */
    public final void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        if (!cancelable) {
            dialog.findViewById(R.id.closeImg).setVisibility(View.INVISIBLE);
        }
    }
}
