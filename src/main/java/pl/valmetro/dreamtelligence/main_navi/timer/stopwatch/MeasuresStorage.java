/*
 * Keeps the stopwatch's recorded measures as one string under the MEASURES key, using the
 * inherited getString and putString of a TimerStorage area named STOPWATCH_STORAGE.
 */
package pl.valmetro.dreamtelligence.main_navi.timer.stopwatch;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;

import pl.valmetro.dreamtelligence.main_navi.timer.TimerStorage;

public final class MeasuresStorage extends TimerStorage {
    final String measuresKey;

    public MeasuresStorage(@NotNull Context ctx) {
        super(ctx, "STOPWATCH_STORAGE");
        Intrinsics.checkParameterIsNotNull(ctx, "ctx");
        this.measuresKey = "MEASURES";
    }

    // Measures are stored as one comma-separated string.
    @NotNull
    public final List<String> loadMeasures() {
        // A missing key gives the empty default, which the length check below turns into an empty
        // list.
        String loadedMeasures = getString(this.measuresKey, "");
        List<String> arrayList = new ArrayList<>();
        CharSequence measures;
        if (loadedMeasures != null) {
            measures = loadedMeasures;
        } else {
            measures = null;
        }
        // Checked before splitting because splitting "" gives a list holding one empty string, not
        // an empty list.
        if (measures == null || measures.length() == 0) {
            return arrayList;
        } else {
            String[] strings = new String[]{","};
            // Case-sensitive split with limit 0, meaning no limit: "1.5,2.0,3.25" gives three
            // entries, and a measure that itself held a comma comes back as two.
            List<String> key = StringsKt.split(loadedMeasures, strings, false, 0);
            for (String time : key) {
                arrayList.add(time);
            }
            return arrayList;
        }
    }

    // Stores the measures as one comma-separated string, the form loadMeasures reads.
    public final void saveMeasures(@NotNull List<String> measures) {
        // An empty list is written as "", which loadMeasures reads back as an empty list.
        putString(this.measuresKey, TextUtils.join(",", measures));
    }
}
