package pl.valmetro.dreamtelligence.common.arch;

import io.reactivex.j;

import org.jetbrains.annotations.NotNull;

/**
 * This has no members of its own; the helper lives in the nested holder class.
 */
public interface SchedulingTransforms {

    final class SchedulingTransformsKt {

        // Subscribes on a background scheduler and observes on the Android main thread.
        public static <T> j<T> applySchedulers(@NotNull j<T> $this) {
            return $this.b(io.reactivex.g.a_2.b())
                    .a(io.reactivex.android.b.a_2.a());
        }
    }
}
