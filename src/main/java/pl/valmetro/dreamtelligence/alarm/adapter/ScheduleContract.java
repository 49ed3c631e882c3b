/*
 * Defines the presenter's two collaborators: a model that schedules an alarm and emits one message
 * for it, and a view that shows either a given message or a default one.
 */
package pl.valmetro.dreamtelligence.alarm.adapter;

import android.content.Context;

import io.reactivex.Single;

import org.jetbrains.annotations.NotNull;

import pl.valmetro.dreamtelligence.alarm.AlarmSettings;
import pl.valmetro.dreamtelligence.common.arch.SchedulingTransforms;

public interface ScheduleContract {

    interface ScheduleModel extends SchedulingTransforms {
        @NotNull
        Single<String> scheduleAlarm(@NotNull AlarmSettings alarm);
    }

    interface ScheduleView {
        void showMessage(@NotNull Context ctx, @NotNull String msg);

        void showDefaultMessage(@NotNull Context ctx);
    }
}
