package pl.valmetro.dreamtelligence.main_navi.timer.countdown;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pl.valmetro.dreamtelligence.main_navi.timer.TimerPresenter;
import pl.valmetro.dreamtelligence.main_navi.timer.TimerFabMenuAdapter.TimerState;

/**
 * Restores the countdown from storage on start, restarts a running one, and pushes progress to the
 * view on each tick.
 */
public final class CountdownPresenter extends TimerPresenter {
    boolean active;
    @Nullable
    com.pacific.timer.Rx2Timer ticker;
    CountdownState countdownState;
    @NotNull
    final CountdownModel model;
    @NotNull
    final CountdownContract.View view;

    public CountdownPresenter(@NotNull CountdownContract.View view, @NotNull CountdownModel model) {
        super();
        this.view = view;
        this.model = model;
    }

    /**
     * countdownState must be set first. handleTimeInfo assigns it before every path that reaches here.
     */
    final void updateView(long millis) {
        CountdownContract.View view = this.view;
        CountdownState holder = this.countdownState;
        float percent = holder.getPercent(millis);
        String text = CountdownFormatter.formatTime(millis);
        view.showProgress(percent, text);
    }

    /**
     * Tick values go to onTick, and the end goes to finish.
     */
    private void startTimer(int seconds) {
        this.ticker = com.pacific.timer.Rx2Timer.builder().initialDelay(0).take(seconds).unit(TimeUnit.SECONDS).onEmit(new FunctionConsumer(new CountdownPresenter.TickFunction(this)))
                .onComplete(this::finish)
                .build().start();
    }

    /**
     * The end of the countdown: back to RESET, so the buttons offer start and the next start reads
     * the pickers. The alarm is left to ring.
     */
    final void finish() {
        this.active = false;
        this.view.showTimePickers();
        this.view.onStateChanged(TimerState.RESET);
    }

    @Override
    public final void start() {
        CountdownModel model = this.model;
        CountdownStorage storage = model.storage;

        // Restore the scheduled end time of a running countdown
        model.endTime = storage.getLong(storage.scheduledMillisKey);

        // Storage values are wrapped in a Single. Errors go to NoOpConsumer and are dropped.
        Single timeInfo = CountdownModel.applySchedulers(
                Single.just(new CountdownModel.CountdownInfo(
                        storage.getPrimaryTimestamp(),
                        storage.getSecondaryTimestamp(),
                        CountdownModel.stateFromCode(storage.getState()),
                        model.endTime
                )));

        Function1 timeInfoFn = new CountdownPresenter.TimeInfoFunction(this);
        Disposable disposable = timeInfo.subscribe(new FunctionConsumer(timeInfoFn), NoOpConsumer.INSTANCE);
        addDisposable(disposable);
    }

    /**
     * When active, the time left in countdownState is used and an existing ticker gets stop() called before
     * it is replaced. Otherwise the full totalMillis is used.
     */
    final void resume() {
        long millis;
        if(this.active) {
            CountdownState holder = this.countdownState;
            millis = TimeConverter.toMillis(holder.currentTime);
            com.pacific.timer.Rx2Timer ticker = this.ticker;
            if(ticker != null) {
                ticker.stop();
            }
        } else {
            CountdownState holder = this.countdownState;
            millis = holder.totalMillis;
        }

        // Order: store the total (the ring's 100 % when the page is reopened), let the model
        // persist the end time and schedule the alarm, then start the ticker. The int cast
        // truncates: 95,500 ms gives a 95-second ticker.
        this.model.saveScheduledTime(this.countdownState.totalMillis);
        this.model.start(millis);
        this.startTimer((int)(millis / 1000));
    }

    /**
     * Ticks arrive in seconds; 42 becomes 42,000 ms for the view.
     */
    public static final void onTick(CountdownPresenter presenter, long seconds) {
        presenter.updateView(seconds * 1000L);
    }

    /**
     * RESET when the alarm has no display time or its end has passed. PAUSE when the alarm is
     * disabled. Otherwise RUNNING, which restarts the alarm and the ticker with the time left.
     */
    public static final void handleTimeInfo(CountdownPresenter presenter, final CountdownModel.CountdownInfo info) {
        boolean reset = presenter.model.isReset();
        // active is true for every alarm that has a display time, paused or running (an expired
        // one below clears it, so the next start reads the pickers); resume depends on it.
        presenter.active = reset ^ true;
        TimerState state;
        CountdownContract.View view;
        if(presenter.model.isReset()) {
            presenter.countdownState = new CountdownState(presenter.view.getCurrentTime());
            view = presenter.view;
            state = TimerState.RESET;
        } else {
            boolean wakeUpCheck = presenter.model.alarm.isWakeUpCheck();
            boolean paused;
            if(!wakeUpCheck && !presenter.model.isReset()) {
                paused = true;
            } else {
                paused = false;
            }

            if(paused) {
                presenter.countdownState = new CountdownState(info.elapsedMillis, info.totalMillis);
                presenter.updateView(info.totalMillis);
                view = presenter.view;
                state = TimerState.PAUSE;
            } else {
                // Time left is end minus now: end 1,000,000 and now 940,000 gives 60,000 ms, {0,
                // 1, 0}. Under 1,000 ms or a past end sums to zero or less and gives RESET.
                presenter.countdownState = new CountdownState(info.elapsedMillis, info.endTime - System.currentTimeMillis());
                CountdownState holder = presenter.countdownState; // time left
                if(TimeConverter.toMillis(holder.currentTime) > 0L) {
                    presenter.resume();
                    view = presenter.view;
                    state = TimerState.RUNNING;
                } else {
                    presenter.active = false;
                    presenter.countdownState = new CountdownState(presenter.view.getCurrentTime());
                    view = presenter.view;
                    state = TimerState.RESET;
                }
            }
        }

        view.onStateChanged(state);
    }

    /**
     * Kotlin function reference bound to the presenter. invoke unboxes the tick Number to long;
     * name and signature only serve reflection.
     */
    static final class TickFunction extends FunctionReference implements Function1 {
        TickFunction(CountdownPresenter presenter) {
            super(1, presenter);
        }

        @Override
        public final KDeclarationContainer getOwner() {
            return Reflection.getOrCreateKotlinClass(CountdownPresenter.class);
        }

        @Override
        public final String getName() {
            return "onTick";
        }

        @Override
        public final String getSignature() {
            return "onTick(J)V";
        }

        @Override
        public final Object invoke(Object seconds) {
            long longValue = ((Number) seconds).longValue();
            CountdownPresenter.onTick((CountdownPresenter)this.receiver, longValue);
            return Unit.INSTANCE;
        }
    }

    /**
     * Same kind of adapter for handleTimeInfo, with the presenter passed to the constructor as
     * receiver.
     */
    static final class TimeInfoFunction extends FunctionReference implements Function1 {
        TimeInfoFunction(CountdownPresenter presenter) {
            super(1, presenter);
        }

        @Override
        public final KDeclarationContainer getOwner() {
            return Reflection.getOrCreateKotlinClass(CountdownPresenter.class);
        }

        @Override
        public final String getName() {
            return "handleTimeInfo";
        }

        @Override
        public final String getSignature() {
            return "handleTimeInfo(Lpl/valmetro/dreamtelligence/main_navi/timer/countdown/CountdownModel$CountdownInfo;)V";
        }

        @Override
        public final Object invoke(Object info) {
            CountdownModel.CountdownInfo countdownInfo = (CountdownModel.CountdownInfo) info;
            CountdownPresenter.handleTimeInfo((CountdownPresenter)this.receiver, countdownInfo);
            return Unit.INSTANCE;
        }
    }
}
