/*
 * Returns the list without its last element, or an empty list when the input is empty.
 */
package pl.valmetro.dreamtelligence.common.utils;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class ListUtilsKt {


    @NotNull
    public static  <E> List<E> dropLast(@NotNull List<? extends E> list) {
        if (list.isEmpty()) {
            return java.util.Collections.emptyList();
        } else {
            int index = list.size() - 1;
           // subList is a view backed by the input, so a size-3 list yields indexes 0 and 1.
           return (List<E>) list.subList(0, index);
        }
    }
}
