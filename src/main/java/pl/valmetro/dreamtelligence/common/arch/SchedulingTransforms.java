package pl.valmetro.dreamtelligence.common.arch;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.jetbrains.annotations.NotNull;

/**
 * This has no members of its own; the helper lives in the nested holder class.
 */
public interface SchedulingTransforms {

    final class SchedulingTransformsKt {

        // Subscribes on a background scheduler and observes on the Android main thread.
        public static <T> Single<T> applySchedulers(@NotNull Single<T> single) {
            return single.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    }
}
