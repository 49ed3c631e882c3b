/*
 * Tracks two slots and the ids that took them, and reports full once the last slot is taken.
 */
package pl.valmetro.dreamtelligence.strings;

import java.util.ArrayList;
import java.util.Arrays;

/** Registers ids and marks the first free slot as used for each new one */
public final class SlotAllocator {
    private final boolean[] used = new boolean[2];
    private final int size = used.length;
    private ArrayList<Integer> ids = new ArrayList<>();

    public SlotAllocator() {
        Arrays.fill(used, false);
    }

    public final void register(int id) {
        // A repeated id is ignored, but -1 skips this check and takes a slot every time.
        if (id != -1 && this.ids.contains(id))
            return;

        int slot = 0;
        for (int i = 0; i < used.length; i++) {
            if (!used[i]) {
                slot = i;
                break;
            }
        }
        // If no slot is free the loop leaves slot at 0, so used[0] is set again and the id is
        // still recorded.
        used[slot] = true;
        ids.add(id);
    }

    public final boolean isFull() {
        return used[size-1];
    }
}
