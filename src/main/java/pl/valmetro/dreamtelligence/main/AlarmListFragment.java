/*
 * Shows the stored alarms in a RecyclerView and sends the user to the matching editor activity.
 * populateAlarmList reads every alarm from AlarmDatabase and binds a new AlarmAdapter with two
 * callbacks: one opens an editor, or the type picker when the position is -1, and the other opens
 * a delete confirmation. The floating action set through performDefaultAction opens an alarm type
 * dialog, and alarmTypeDialogEnabled keeps a second one from opening. Editors start for a result
 * with request code 104 (new alarm) or 105 (existing alarm), and an OK result with either code
 * reloads the list through initData.
 */
package pl.valmetro.dreamtelligence.main;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pl.valmetro.dreamtelligence.R;
import pl.valmetro.dreamtelligence.alarm.AlarmEditActivity;
import pl.valmetro.dreamtelligence.alarm.AlarmSettings;
import pl.valmetro.dreamtelligence.alarm.TrafficAlarmEditActivity;
import pl.valmetro.dreamtelligence.alarm.WeatherAlarmEditActivity;
import pl.valmetro.dreamtelligence.alarm.adapter.AlarmAdapter;
import pl.valmetro.dreamtelligence.alarmtype.AlarmTypeDialog;
import pl.valmetro.dreamtelligence.listeners.IndexListener;
import pl.valmetro.dreamtelligence.data.local.AlarmDatabase;
import pl.valmetro.dreamtelligence.main_navi.FabMenuItem;
import pl.valmetro.dreamtelligence.main_navi.MainActivity2;
import pl.valmetro.dreamtelligence.main_navi.MainNaviViews;
import pl.valmetro.dreamtelligence.preference.traffic.TrafficEditActivity;
import pl.valmetro.dreamtelligence.preference.weather.WeatherEditActivity;
import pl.valmetro.dreamtelligence.views.SimpleDialog;

public final class AlarmListFragment extends MainFragment {
    public static final Companion Companion = new Companion((byte) 0);
    @NotNull
    private static String alarmTypeKey = "ALARM_TYPE";
    /**
     * Request code for editors opened from the alarm type dialog to create an alarm.
     */
    private static int choiceRequestCode = 104;
    /**
     * Request code for editors opened on an existing alarm from the list.
     */
    private static int alarmRequestCode = 105;
    /**
     * Only read and cleared in this class; clearViewCache allows it to be null.
     */
    private HashMap viewCache;

    /**
     * Replaced on each populateAlarmList call and null before the first load.
     */
    @NotNull
    public AlarmAdapter alarmListAdapter;
    /**
     * Set to false when a type dialog opens and back to true only by that dialog's cancel
     * listener, so repeated taps open at most one dialog.
     */
    private boolean alarmTypeDialogEnabled = true;
    /**
     * When true, the next onResume reloads the list once and resets it to false.
     */
    private boolean refreshOnResume;

    /**
     * Static entry points like this one let the nested callbacks and AlarmDeleteClickListener
     * reach private members; this one still goes through the enabled check in showAlarmTypeDialog.
     */
    public static final void openAlarmTypeDialog(AlarmListFragment alarmListFragment) {
        alarmListFragment.showAlarmTypeDialog();
    }

    /**
     * Builds a confirmation with an empty title and the message "Delete alarm " + kind + "?". The
     * OK button is relabelled Back, and the Delete button, added after show, carries the listener
     * that does the whole delete.
     */
    public static final void showAlarmDeleteDialog(AlarmListFragment alarmListFragment, AlarmSettings alarmSettings) {
        SimpleDialog simpleDialog = new SimpleDialog(alarmListFragment.getContext(), "", "Delete alarm " + alarmSettings.getKind() + '?');
        simpleDialog.setOkText("Back");
        simpleDialog.setCancelable(true);
        simpleDialog.show();
        simpleDialog.setAdditionalButton("Delete", new AlarmDeleteClickListener(alarmListFragment, alarmSettings, simpleDialog));
    }

    /**
     * Position -1 opens the type picker instead of an editor. Otherwise the state chooses the
     * editor: 0 plain, 1 traffic, any other value weather; for example state 2 and state -1 both
     * open WeatherAlarmEditActivity.
     */
    public static final void onAlarmClick(AlarmListFragment alarmListFragment, AlarmSettings alarmSettings, int position) {
        if (position != -1) {
            Intent intent;
            switch (alarmSettings.getState()) {
                case 0:
                    intent = new Intent(alarmListFragment.getContext(), AlarmEditActivity.class);
                    break;
                case 1:
                    intent = new Intent(alarmListFragment.getContext(), TrafficAlarmEditActivity.class);
                    break;
                default:
                    intent = new Intent(alarmListFragment.getContext(), WeatherAlarmEditActivity.class);
                    break;
            }
            // The alarm travels as the "Alarm" extra; an OK result with request code 105 then
            // reloads the list in onActivityResult.
            intent.putExtra("Alarm", alarmSettings);
            alarmListFragment.startActivityForResult(intent, alarmRequestCode);
            return;
        }
        alarmListFragment.showAlarmTypeDialog();
    }

    /**
     * Called from the type dialog's cancel listener so the next tap can open the dialog again.
     */
    public static final void enableAlarmTypeDialog(AlarmListFragment alarmListFragment) {
        alarmListFragment.alarmTypeDialogEnabled = true;
    }

    /**
     * Lets AlarmDeleteClickListener rebuild the list although populateAlarmList is private.
     */
    public static final void reloadAlarms(AlarmListFragment alarmListFragment) {
        alarmListFragment.populateAlarmList();
    }

    public static final String getAlarmTypeKey() {
        return alarmTypeKey;
    }

    public static final int getChoiceRequestCode() {
        return choiceRequestCode;
    }

    /**
     * Each call reads every stored alarm and builds a new adapter that replaces the previous one.
     * It also replaces the list's scroll listener.
     */
    private final void populateAlarmList() {
        // The Intrinsics checks throw if the database instance or its alarm list is null, so a
        // failed lookup stops the load here rather than inside the adapter.
        AlarmDatabase instance = AlarmDatabase.getInstance(getMainActivity());
        Intrinsics.checkExpressionValueIsNotNull(instance, "AlarmDBHelper.getInstance(getParent())");
        ArrayList allAlarms = instance.getAllAlarms();
        Intrinsics.checkExpressionValueIsNotNull(allAlarms, "alarms");

        // Function reference to onAlarmClick
        final class OnAlarmClickReference extends FunctionReference implements Function2 {
            /**
             * Adapts the adapter's two-argument click callback to onAlarmClick. The position is
             * forwarded unchanged, so -1 still reaches the branch that opens the type picker.
             */
            OnAlarmClickReference(AlarmListFragment fragment) {
                // Arity 2 with this fragment as the bound receiver, which invoke casts back to
                // call the static helper.
                super(2, fragment);
            }

            @Override
            public final Unit invoke(Object p1, Object p2) {
                // The adapter passes the alarm and a boxed Integer position; a null position
                // throws on unboxing and a null alarm fails the check below.
                AlarmSettings alarm = (AlarmSettings) p1; Integer position = (Integer) p2;
                int index = position.intValue();
                Intrinsics.checkParameterIsNotNull(alarm, "p1");
                AlarmListFragment.onAlarmClick((AlarmListFragment) receiver, alarm, index);
                return Unit.INSTANCE;
            }

            @Override
            public final String getName() {
                return "onAlarmClick";
            }

            @Override
            public final KDeclarationContainer getOwner() {
                return Reflection.getOrCreateKotlinClass(AlarmListFragment.class);
            }

            @Override
            public final String getSignature() {
                return "onAlarmClick(Lpl/valmetro/dreamtelligence/alarm/Alarm;I)V";
            }
        }

        // Function reference to showAlarmDeleteDialog
        final class ShowAlarmDeleteDialogReference extends FunctionReference implements Function2 {
            /**
             * Same shape as OnAlarmClickReference, but the position is unboxed and then discarded,
             * since the delete dialog needs only the alarm; a null position still throws.
             */
            ShowAlarmDeleteDialogReference(AlarmListFragment fragment) {
                super(2, fragment);
            }

            @Override
            public final Unit invoke(Object p1, Object p2) {
                AlarmSettings alarm = (AlarmSettings) p1; Integer position = (Integer) p2;
                position.intValue();
                Intrinsics.checkParameterIsNotNull(alarm, "p1");
                AlarmListFragment.showAlarmDeleteDialog((AlarmListFragment) receiver, alarm);
                return Unit.INSTANCE;
            }

            @Override
            public final String getName() {
                return "showAlarmDeleteDialog";
            }

            @Override
            public final KDeclarationContainer getOwner() {
                return Reflection.getOrCreateKotlinClass(AlarmListFragment.class);
            }

            @Override
            public final String getSignature() {
                return "showAlarmDeleteDialog(Lpl/valmetro/dreamtelligence/alarm/Alarm;I)V";
            }
        }

        // Both references bind this fragment, so adapter callbacks act on the instance that built
        // the adapter.
        OnAlarmClickReference onAlarmClickReference = new OnAlarmClickReference(this);
        ShowAlarmDeleteDialogReference showAlarmDeleteDialogReference = new ShowAlarmDeleteDialogReference(this);
        // The adapter gets the list read above; later database changes reach the screen only
        // through another call to this method.
        this.alarmListAdapter = new AlarmAdapter(allAlarms, onAlarmClickReference, showAlarmDeleteDialogReference);
        RecyclerView recyclerView = getRoot().findViewById(R.id.AlarmList);
        AlarmAdapter alarmAdapter = this.alarmListAdapter;
        // Throws UninitializedPropertyAccessException if the field is null; directly after the
        // assignment above it is not.
        if (alarmAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("alarmListAdapter");
        }
        recyclerView.setAdapter(alarmAdapter);
        // The listener of an earlier load is replaced, not added to.
        recyclerView.clearOnScrollListeners();
        // A scrollable list updates the navigation on upward scroll; otherwise the layout is refreshed
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrolled(@NotNull RecyclerView recyclerView, int dx, int dy) {
                Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
                super.onScrolled(recyclerView, dx, dy);
                String str = "alarmList scrolled";
                StringBuilder stringBuilder = new StringBuilder("[dx,dy] = [");
                stringBuilder.append(dx);
                stringBuilder.append(',');
                stringBuilder.append(dy);
                stringBuilder.append(']');
                Log.d(str, stringBuilder.toString());
                RecyclerView alarmList = AlarmListFragment.this.getRoot().findViewById(R.id.AlarmList);
                int computeVerticalScrollRange = alarmList.computeVerticalScrollRange();
                RecyclerView alarmListView = AlarmListFragment.this.getRoot().findViewById(R.id.AlarmList);
                Intrinsics.checkExpressionValueIsNotNull(alarmListView, "root.AlarmList");
                // Scroll range against view height tells whether the content overflows. With range
                // 2400 and height 1800 it overflows, so only an upward scroll (dy < 0) updates the
                // navigation; with range 1200 and height 1800 every scroll event falls through to
                // refreshLayout.
                if (computeVerticalScrollRange > alarmListView.getHeight()) {
                    MainActivity2 activity = AlarmListFragment.this.getMainActivity();
                    if (dy < 0) {
                        MainNaviViews mainNaviViews = activity.viewHelper;
                        // With no viewHelper the upward scroll changes nothing.
                        if (mainNaviViews != null) {
                            mainNaviViews.updateNavigation();
                        }
                    }
                    return;
                }
                AlarmListFragment.this.getMainActivity().refreshLayout();
            }
        });
    }

    /**
     * When enabled, clears the flag and builds an AlarmTypeDialog with a choice listener and a
     * cancel listener; a call while the flag is false only logs.
     */
    private final void showAlarmTypeDialog() {
        Log.d("AlarmList", "showAlarmTypeDialog");
        if (this.alarmTypeDialogEnabled) {
            this.alarmTypeDialogEnabled = false;
            AlarmTypeDialog alarmTypeDialog = new AlarmTypeDialog(getMainActivity(), new IndexListener() {
                @Override
                public final void onIndexChanged(int type) {
                    Log.d("chosen alarm type", String.valueOf(type));
                    Intent intent;
                    // Index 1 opens the traffic editor, 2 the weather editor, and any other index
                    // the plain editor with the index as the ALARM_TYPE extra; for example 0
                    // starts AlarmEditActivity with ALARM_TYPE 0. All three use request code 104.
                    switch (type) {
                        case 1:
                            Fragment trafficFragment = AlarmListFragment.this;
                            Intrinsics.checkParameterIsNotNull(trafficFragment, "fragment");
                            // createResultIntent(null) gives an intent without an existing
                            // preference; setClass then points it at the editor in this fragment's
                            // context.
                            intent = TrafficEditActivity.Companion.createResultIntent(null);
                            Intrinsics.checkExpressionValueIsNotNull(intent, "getIntent(tPreference)");
                            intent = intent.setClass(trafficFragment.getContext(), TrafficEditActivity.class);
                            trafficFragment.startActivityForResult(intent, AlarmListFragment.getChoiceRequestCode());
                            return;
                        case 2:
                            Fragment weatherFragment = AlarmListFragment.this;
                            Intrinsics.checkParameterIsNotNull(weatherFragment, "fragment");
                            intent = WeatherEditActivity.companion.createResultIntent(null);
                            Intrinsics.checkExpressionValueIsNotNull(intent, "getIntent(wPreference)");
                            intent = intent.setClass(weatherFragment.getContext(), WeatherEditActivity.class);
                            weatherFragment.startActivityForResult(intent, AlarmListFragment.getChoiceRequestCode());
                            return;
                        default:
                            Fragment alarmFragment = AlarmListFragment.this;
                            intent = new Intent(alarmFragment.getContext(), AlarmEditActivity.class);
                            intent = intent.putExtra(AlarmListFragment.getAlarmTypeKey(), type);
                            alarmFragment.startActivityForResult(intent, AlarmListFragment.getChoiceRequestCode());
                            return;
                    }
                }
            });
            DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                @Override
                public final void onCancel(DialogInterface dialogInterface) {
                    AlarmListFragment.enableAlarmTypeDialog(AlarmListFragment.this);
                }
            };
            Intrinsics.checkParameterIsNotNull(cancelListener, "onCancelListener");
            // Only cancelling sets the flag back; choosing a type leaves alarmTypeDialogEnabled
            // false.
            alarmTypeDialog.getMDialog().setOnCancelListener(cancelListener);
        }
    }

    @Override
    public final void initViews() {
        // Sets up focus and the floating action only; the list itself is filled by initData.
        RecyclerView recyclerView = getRoot().findViewById(R.id.AlarmList);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "root.AlarmList");
        // List rows never take focus.
        recyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        MainActivity2.performDefaultAction(getMainActivity(), new Function2<FabMenuItem, Integer, Unit>() {
            @Override
            public final Unit invoke(FabMenuItem item, Integer position) {
                // The position is unboxed and the item null-checked, then both are ignored.
                position.intValue();
                Intrinsics.checkParameterIsNotNull(item, "<anonymous parameter 0>");
                AlarmListFragment.openAlarmTypeDialog(AlarmListFragment.this);
                return Unit.INSTANCE;
            }
        });
    }

    @Override
    public final void onVisible() {
        // Runs only while a context is attached: it registers the action again, then loads the
        // list once when the activity's isReady flag is set, clearing the flag so later visits do
        // not reload.
        Log.d("AlarmList", "visible");
        if (getContext() != null) {
            MainActivity2.performDefaultAction(getMainActivity(), new Function2<FabMenuItem, Integer, Unit>() {
                @Override
                public final Unit invoke(FabMenuItem item, Integer position) {
                    position.intValue();
                    Intrinsics.checkParameterIsNotNull(item, "<anonymous parameter 0>");
                    AlarmListFragment.openAlarmTypeDialog(AlarmListFragment.this);
                    return Unit.INSTANCE;
                }
            });
            if (getMainActivity().isReady) {
                initData();
                getMainActivity().isReady = false;
            }
        }
    }

    @Override
    public final void initData() {
        // Removes the entry 0 from the activity's permissionRequests before the list is rebuilt.
        getMainActivity().permissionRequests.remove(Integer.valueOf(0));
        populateAlarmList();
    }

    public final void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        // A null intent skips everything, including the super call, so an editor that returns OK
        // without data does not reload the list.
        if (intent != null) {
            super.onActivityResult(requestCode, resultCode, intent);
            // Cancelled editors and unrelated request codes do not reload the list.
            if (resultCode == Activity.RESULT_OK && (requestCode == choiceRequestCode || requestCode == alarmRequestCode)) {
                Log.d("Adapter", "Arequest");
                initData();
                // An editor may return a WEATHER_OFFSET message, shown as a long toast after the
                // reload.
                String stringExtra = intent.getStringExtra("WEATHER_OFFSET");
                if (stringExtra != null) {
                    Toast.makeText(getMainActivity(), stringExtra, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Drops cached entries once the view hierarchy is gone.
        clearViewCache();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (this.refreshOnResume) {
            populateAlarmList();
            this.refreshOnResume = false;
        }
        Log.d("AlarmList", "onResume");
    }

    static {
        // Reassigns the same values as the field initializers.
        alarmTypeKey = "ALARM_TYPE";
        choiceRequestCode = 104;
        alarmRequestCode = 105;
    }

    public static final class Companion {
        private Companion() {}

        /**
         * The class holds no members; this constructor only delegates to the private one and
         * ignores its argument.
         */
        public Companion(byte marker) {
            this();
        }
    }
}
