/*
 * Connects the view to the model. scheduleAndShow subscribes to the model's Single, passes its
 * message to the view, and falls back to the view's default message when the Single fails. Each
 * subscription is handed to BasePresenter through addDisposable.
 */
package pl.valmetro.dreamtelligence.alarm.adapter;

import android.content.Context;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import org.jetbrains.annotations.NotNull;

import pl.valmetro.dreamtelligence.alarm.AlarmSettings;
import pl.valmetro.dreamtelligence.common.arch.BasePresenter;

public final class SchedulePresenter extends BasePresenter {

    final ScheduleContract.ScheduleView view;
    @NotNull
    private final ScheduleContract.ScheduleModel model;

    public SchedulePresenter(@NotNull ScheduleContract.ScheduleView view, @NotNull ScheduleContract.ScheduleModel model) {
        this.view = view;
        this.model = model;
    }

    @Override
    public final void onViewCreated() {

    }

    public final void scheduleAndShow(@NotNull final Context ctx, @NotNull AlarmSettings alarm) {
        final Disposable disposable = model.scheduleAlarm(alarm)
                .subscribe(
                        new Consumer<String>() {
                            @Override
                            public final void accept(String it) {
                                // The message may be an empty string, as for an alarm without
                                // wakeUpCheck, and it is passed on unchanged.
                                view.showMessage(ctx, it);
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public final void accept(Throwable it) {
                                view.showDefaultMessage(ctx);
                            }
                        }
                );
        // Kept with the presenter's other subscriptions in BasePresenter rather than dropped here.
        addDisposable(disposable);
    }
}
