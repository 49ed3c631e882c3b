// Hand-written stand-in for Rx2Timer (com.pacific.timer), written from the countdown's calls: counts down on the main looper (RxJava 2 callbacks).
package com.pacific.timer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

/**
 * Emits the units still left, take, take - 1, ... 0, one each unit (on the main thread, timed by
 * the main looper's clock from the start), then runs onComplete. stop() ends it without
 * onComplete; an exception from a callback ends it silently.
 */
public final class Rx2Timer {
    private final long initialDelay;
    private final int take;
    private final TimeUnit unit;
    private final Consumer<Long> onEmit;
    private final Action onComplete;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable tick;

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
        final long startAt = SystemClock.uptimeMillis() + unit.toMillis(initialDelay);
        final long period = unit.toMillis(1);
        tick = new Runnable() {
            private long passed;

            @Override
            public void run() {
                try {
                    onEmit.accept(take - passed);
                    if (passed == take) {
                        tick = null;
                        onComplete.run();
                        return;
                    }
                } catch (Exception error) {
                    tick = null;
                    return;
                }
                passed++;
                handler.postAtTime(this, startAt + passed * period);
            }
        };
        handler.postAtTime(tick, startAt);
        return this;
    }

    public void stop() {
        if (tick != null) {
            handler.removeCallbacks(tick);
            tick = null;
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
