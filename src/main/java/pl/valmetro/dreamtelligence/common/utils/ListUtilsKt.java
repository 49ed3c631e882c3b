package pl.valmetro.dreamtelligence.common.utils;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class ListUtilsKt {


    @NotNull
    public static  <E> List<E> dropLast(@NotNull List<? extends E> receiver$0) {
        // This returns early because subList(0, -1) would throw on an empty list.
        if (receiver$0.isEmpty()) {
            return java.util.Collections.emptyList();
        } else {
            int index = receiver$0.size() - 1;
           // The result is a view backed by the input, not a copy; size 3 gives elements 0 and 1.
           return (List<E>) receiver$0.subList(0, index);
        }
    }
}
