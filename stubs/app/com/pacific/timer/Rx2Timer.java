// Hand-written stand-in for Rx2Timer (com.pacific.timer), written from the countdown's calls: counts down on RxJava 2.
package com.pacific.timer;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * Emits the units still left, take, take - 1, ... 0, one each unit (on the main thread), then
 * runs onComplete. stop() ends it without onComplete.
 */
public final class Rx2Timer {
    private final long initialDelay;
    private final int take;
    private final TimeUnit unit;
    private final Consumer<Long> onEmit;
    private final Action onComplete;
    private Disposable disposable;

    private Rx2Timer(Builder builder) {
        initialDelay = builder.initialDelay;
        take = builder.take;
        unit = builder.unit;
        onEmit = builder.onEmit;
        onComplete = builder.onComplete;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Rx2Timer start() {
        stop();
        disposable = Observable.interval(initialDelay, 1, unit)
                .take(take + 1L)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long passed) {
                        return take - passed;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onEmit, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) {
                    }
                }, onComplete);
        return this;
    }

    public void stop() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    public static final class Builder {
        private long initialDelay;
        private int take;
        private TimeUnit unit = TimeUnit.SECONDS;
        private Consumer<Long> onEmit = new Consumer<Long>() {
            @Override
            public void accept(Long left) {
            }
        };
        private Action onComplete = new Action() {
            @Override
            public void run() {
            }
        };

        Builder() {
        }

        public Builder initialDelay(long initialDelay) {
            this.initialDelay = initialDelay;
            return this;
        }

        public Builder take(int take) {
            this.take = take;
            return this;
        }

        public Builder unit(TimeUnit unit) {
            this.unit = unit;
            return this;
        }

        public Builder onEmit(Consumer<Long> onEmit) {
            this.onEmit = onEmit;
            return this;
        }

        public Builder onComplete(Action onComplete) {
            this.onComplete = onComplete;
            return this;
        }

        public Rx2Timer build() {
            return new Rx2Timer(this);
        }
    }
}
