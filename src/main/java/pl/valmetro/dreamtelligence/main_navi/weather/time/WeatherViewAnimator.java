/*
 * Moves a weather header view by a progress value f. The code scales two text lines, pulls the
 * temperature and location toward a shared height and slides them into a row, and blends the
 * background color. Each call finds its children by id on the view passed in, so that view must
 * contain those ids. getHeight and getWidth ignore scale, so each result depends only on f and the
 * laid-out sizes, and repeated calls do not compound.
 */
package pl.valmetro.dreamtelligence.main_navi.weather.time;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import pl.valmetro.dreamtelligence.R;
import pl.valmetro.dreamtelligence.strings.ColorBlender;
import pl.valmetro.dreamtelligence.strings.ViewUtils;

public final class WeatherViewAnimator {
    public static final WeatherViewAnimator INSTANCE = new WeatherViewAnimator();

    private WeatherViewAnimator() {
    }

    /**
     * f is used directly as the scale factor, so 1 leaves both texts at natural size.
     */
    public static void scaleTexts(View view, float f) {
        ViewScaleKt.setScale((TextView) view.findViewById(R.id.weatherDesc), f);
        ViewScaleKt.setScale((TextView) view.findViewById(R.id.lastSyncTV), f);
    }

    // Scales temperature and location towards their average height and moves them side by side
    public static void animateTemperatureAndLocation(View view, float f) {
        TextView textView = (TextView) view.findViewById(R.id.weatherLoc);
        Intrinsics.checkExpressionValueIsNotNull(textView, "weatherLoc");
        // Both views must be laid out with a nonzero height. For example, with a temperature 60
        // tall and a location 20 tall, the average is 40, tempScaleDelta is (40-60)/60 = -1/3 and
        // locScaleDelta is (40-20)/20 = 1. At f=1 this gives scales of 0.667 and 2, so both end up
        // 40 tall; at f=0 both stay at 1.
        float averageHeight = (((TextView) view.findViewById(R.id.weatherTemp)).getHeight() + textView.getHeight()) / 2.0f;
        float tempScaleDelta = (averageHeight - ((TextView) view.findViewById(R.id.weatherTemp)).getHeight())
                / ((TextView) view.findViewById(R.id.weatherTemp)).getHeight();
        float locScaleDelta = (averageHeight - ((TextView) view.findViewById(R.id.weatherLoc)).getHeight())
                / ((TextView) view.findViewById(R.id.weatherLoc)).getHeight();
        float tempScale = tempScaleDelta * f + 1.0f;
        ViewScaleKt.setScale((TextView) view.findViewById(R.id.weatherLoc), locScaleDelta * f + 1.0f);
        TextView textView3 = (TextView) view.findViewById(R.id.weatherLoc);
        Intrinsics.checkExpressionValueIsNotNull(textView3, "weatherLoc");
        TextView textView4 = (TextView) view.findViewById(R.id.weatherLoc);
        Intrinsics.checkExpressionValueIsNotNull(textView4, "weatherLoc");
        // The pivot is set to the bottom-right corner rather than the default center, so the
        // location grows toward its right and bottom edges.
        textView3.setPivotX((float) textView4.getWidth());
        TextView textView5 = (TextView) view.findViewById(R.id.weatherLoc);
        Intrinsics.checkExpressionValueIsNotNull(textView5, "weatherLoc");
        TextView textView6 = (TextView) view.findViewById(R.id.weatherLoc);
        Intrinsics.checkExpressionValueIsNotNull(textView6, "weatherLoc");
        textView5.setPivotY((float) textView6.getHeight());
        ViewScaleKt.setScale((TextView) view.findViewById(R.id.weatherTemp), tempScale);
        Context context = view.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "context");
        // The shift for the temperature is the medium margin minus the value
        // ViewUtils.getTextStartOffset reports for that text, and it is applied in proportion to
        // f.
        float dimension = context.getResources().getDimension(R.dimen.medium_margin) -
                ViewUtils.getTextStartOffset((TextView) view.findViewById(R.id.weatherTemp));
        ((TextView) view.findViewById(R.id.weatherTemp)).setTranslationX(dimension * f);
        TextView textView7 = (TextView) view.findViewById(R.id.weatherLoc);
        Intrinsics.checkExpressionValueIsNotNull(textView7, "weatherLoc");
        // The location moves by the same shift plus the temperature's scaled width, which places
        // it after the temperature. With a shift of 10 and width 60 at scale 0.667, it moves 50 at
        // f=1.
        textView7.setTranslationX((dimension + ((TextView) view.findViewById(R.id.weatherTemp)).getWidth() * tempScale) * f);
    }

    public static void animateBackground(View view, float f) {
        // f goes to ColorBlender.blend with the action bar color first and the transparent color
        // second.
        view.setBackgroundColor(ColorBlender.blend(view.getResources().getColor(R
                .color.actionbarcolor5), view.getResources().getColor(R.color
                .transparent), f));
    }
}
