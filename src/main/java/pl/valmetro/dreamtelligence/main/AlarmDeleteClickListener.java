/*
 * Handles the Delete button of the confirmation dialog that
 * AlarmListFragment.showAlarmDeleteDialog builds. It cancels the alarm's schedule, removes its
 * stored record, rebuilds the fragment's list, refreshes the activity layout, closes the dialog
 * and shows a short toast.
 */
package pl.valmetro.dreamtelligence.main;

import android.view.View;
import android.widget.Toast;

import pl.valmetro.dreamtelligence.alarm.AlarmScheduler;
import pl.valmetro.dreamtelligence.alarm.AlarmSettings;
import pl.valmetro.dreamtelligence.data.local.AlarmDatabase;
import pl.valmetro.dreamtelligence.views.SimpleDialog;

final class AlarmDeleteClickListener implements View.OnClickListener {
    final AlarmListFragment fragment;
    final AlarmSettings alarm;
    final SimpleDialog dialog;

    AlarmDeleteClickListener(AlarmListFragment fragment, AlarmSettings alarmSettings, SimpleDialog dialog) {
        this.fragment = fragment;
        this.alarm = alarmSettings;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // The scheduled alarm is cancelled before the record is removed. The record itself is
        // deleted by its id.
        AlarmScheduler.cancelAlarm(this.fragment.getContext(), this.alarm);
        AlarmDatabase.getInstance(this.fragment.getContext()).deleteAlarm(this.fragment.getMainActivity(), this.alarm.getId());
        // The list is rebuilt only after the delete, so the fresh read from the database no longer
        // holds the removed alarm.
        AlarmListFragment.reloadAlarms(this.fragment);
        this.fragment.getMainActivity().refreshLayout();
        this.dialog.dismiss();
        Toast.makeText(this.fragment.getContext(), "Alarm successfully deleted!", Toast.LENGTH_SHORT).show();
    }
}
