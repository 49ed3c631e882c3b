/*
 * Adapts AlarmScheduler to the presenter's model contract. It saves the alarm's activation state
 * and nap count, schedules the alarm, and emits one message for the user. All the work runs
 * synchronously inside scheduleAlarm; Single.just only carries the finished string through
 * applySchedulers.
 */
package pl.valmetro.dreamtelligence.alarm.adapter;

import android.content.Context;

import io.reactivex.Single;

import org.jetbrains.annotations.NotNull;

import pl.valmetro.dreamtelligence.R;
import pl.valmetro.dreamtelligence.alarm.AlarmScheduler;
import pl.valmetro.dreamtelligence.alarm.AlarmSettings;
import pl.valmetro.dreamtelligence.common.arch.SchedulingTransforms;
import pl.valmetro.dreamtelligence.data.local.AlarmDatabase;

public final class DbScheduleModel implements ScheduleContract.ScheduleModel, SchedulingTransforms {

    private final AlarmDatabase dbHelper;
    @NotNull
    private final Context context;

    public DbScheduleModel(@NotNull AlarmDatabase alarmDBHelper, @NotNull Context context) {
        dbHelper = alarmDBHelper;
        this.context = context;
    }

    @NotNull
    @Override
    public final Single<String> scheduleAlarm(@NotNull AlarmSettings alarm) {
        // The activation flag comes from wakeUpCheck, the same flag that decides whether
        // AlarmScheduler sets any broadcast, and it is saved before scheduling.
        dbHelper.setActivated(alarm.getKind(), alarm.isWakeUpCheck());
        dbHelper.updateNapFiredCount(alarm);
        String weatherToast = AlarmScheduler.scheduleAlarm(context.getApplicationContext(), alarm);
        // An empty string means there was no weather message, so a fallback is chosen.
        if (weatherToast.length() <= 0) {
            // With wakeUpCheck set, a regular alarm describes the time left and other types use the
            // resource string. Without wakeUpCheck the message is empty.
            weatherToast = alarm.isWakeUpCheck()
                    ? alarm.isRegularAlarm() ? alarm.describeTimeUntilAlarm()
                    : context.getString(R.string.tpref_alarm_schedule_message)
                    : null;
            if (weatherToast == null) {
                weatherToast = "";
            }
        }
        return SchedulingTransforms.SchedulingTransformsKt.applySchedulers(Single.just(weatherToast));
    }
}
