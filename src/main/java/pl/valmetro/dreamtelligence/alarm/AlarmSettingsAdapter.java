/*
 * Feeds a three-row alarm settings list (sound, nap, turn-off) from one AlarmSettings object.
 * loadLabels supplies the row titles, and detailFor supplies each summary from the settings'
 * describe methods. Row 1 carries a switch that turns the nap limit on or off.
 */
package pl.valmetro.dreamtelligence.alarm;

import android.view.LayoutInflater;
import android.view.View;

import com.rm.rmswitch.RMSwitch;

import org.jetbrains.annotations.NotNull;

import pl.valmetro.dreamtelligence.R;
import pl.valmetro.dreamtelligence.base.SettingsAdapter;
import pl.valmetro.dreamtelligence.common.views.StyleableSwitch;
import pl.valmetro.dreamtelligence.strings.AppResources;

public final class AlarmSettingsAdapter extends SettingsAdapter {

    /**
     * Taken once from the activity at construction. The switch writes napMode into this object,
     * and detailFor reads from it.
     */
    @NotNull
    final AlarmSettings settings;

    public AlarmSettingsAdapter(@NotNull AlarmEditActivity ctx) {
        super(ctx);
        settings = ctx.getAlarm();
    }

    @Override
    public final boolean useDefaultLayout(int position) {
        // Only row 1, the nap row, gets the custom layout from createCustomView; rows 0 and 2 use
        // the default.
        return position != 1;
    }

    @Override
    public final void loadLabels() {
        String[] tmp = new String[3];
        tmp[0] = AppResources.Companion.getResources().getString(R.string.settings_sound);
        tmp[1] = AppResources.Companion.getResources().getString(R.string.settings_nap);
        tmp[2] = AppResources.Companion.getResources().getString(R.string.settings_turnoff);
        labels = tmp;
    }

    @Override
    public final View createCustomView() {
        return LayoutInflater.from(context).inflate(R.layout.alarm_nap_item, null);
    }

    @Override
    public final void bindExtra(@NotNull final View view, final int position) {
        bindView(view, position);
        bindDetail(position, view);
        final StyleableSwitch aSwitch = view.findViewById(R.id.NapOffTbtn);
        // The switch is checked when napMode is on or unlimited and unchecked when it is off.
        aSwitch.setChecked(!settings.isOff());
        StyleableSwitch.applyDefaultColors(aSwitch);
        aSwitch.addSwitchObserver(new RMSwitch.RMSwitchObserver() {
            @Override
            public final void onCheckStateChange(RMSwitch rms, final boolean isChecked) {
                // Unchecking sets napMode 0 and checking sets 1, so an earlier 2 is not restored.
                // The detail is rebound at once and the whole list refreshed.
                if (!isChecked) {
                    settings.setOff();
                } else {
                    settings.setOn();
                }
                bindDetail(position, view);
                AlarmSettingsAdapter.this.notifyDataSetChanged();
            }
        });
    }

    @Override
    public final String detailFor(int position) {
        // Positions match the three labels from loadLabels, and any position past 1 shows the
        // challenge summary.
        switch (position) {
            case 0:
                return settings.describeVolume();
            case 1:
                return settings.describeLimit();
            default:
                return settings.describeChallenge();
        }
    }

    @Override
    public final int getTextColor() {
        return R.drawable.alarm_settings_bgd_selector;
    }

}
