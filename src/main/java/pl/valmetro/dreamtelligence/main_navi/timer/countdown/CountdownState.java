/*
 * Holds a countdown's total duration and its current time as an {hours, minutes, seconds} array.
 * It is built from a total plus the remaining milliseconds, or from picker values alone, where
 * total and current match.
 */
package pl.valmetro.dreamtelligence.main_navi.timer.countdown;

import org.jetbrains.annotations.NotNull;

public final class CountdownState {
    long totalMillis;
    @NotNull
    long[] currentTime;

    public CountdownState(long totalMillis, long remainingMillis) {
        this(totalMillis, TimeConverter.splitMillis(remainingMillis));
    }

    private CountdownState(long totalMillis, @NotNull long[] currTime) {
        this.totalMillis = totalMillis;
        this.currentTime = currTime;
    }

    public CountdownState(@NotNull long[] initArr) {
        this(TimeConverter.toMillis(initArr), initArr);
    }

    public final float getPercent(long millis) {
        // Float division: 30,000 ms left of 60,000 gives 50.0.
        return millis * 100.0F / this.totalMillis;
    }
}
