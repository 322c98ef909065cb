/*
 * Stands in for a player's 36 non-equipment item slots. While attached to SharedWorldData, slots 9
 * to 35 read from and write to the shared 27-item list at index slot minus 9, so slot 9 maps to 0
 * and slot 35 to 26. Slots 0 to 8 always stay in the player's own backing array.
 */
package evrevex.sharedhealthplus;

import java.util.Arrays;
import java.util.Collections;
import java.util.Objects;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

/**
 * While attached, slots 9 to 35 are redirected to the shared storage.
 */
public final class SharedInventory extends NonNullList<ItemStack> {
    private SharedWorldData shared;

    public SharedInventory() {
        // Arrays.asList over an array of 36 EMPTY stacks gives a fixed-size backing list. Its
        // length cannot change, but each slot can be replaced.
        super(Arrays.asList(Collections.nCopies(36, ItemStack.EMPTY).toArray(ItemStack[]::new)), ItemStack.EMPTY);
    }

    public void attach(SharedWorldData data) {
        shared = data;
    }

    public void detach() {
        if (shared == null) {
            return;
        }
        for (int slot = 9; slot < 36; slot++) {
            // get() still reads shared storage here because shared is not cleared yet. Copying the
            // stack means the player keeps a snapshot that no longer aliases the shared stacks.
            super.set(slot, get(slot).copy());
        }
        shared = null;
    }

    @Override
    public ItemStack get(int slot) {
        return shared != null && slot >= 9 && slot < 36
            ? shared.items().get(slot - 9)
            : super.get(slot);
    }

    @Override
    public ItemStack set(int slot, ItemStack stack) {
        Objects.requireNonNull(stack);
        if (shared != null && slot >= 9 && slot < 36) {
            // Marks the shared data dirty so the write is saved with the world.
            shared.setDirty();
            return shared.items().set(slot - 9, stack);
        }
        return super.set(slot, stack);
    }

    @Override
    public void clear() {
        // Goes through the overridden set(), so clearing an attached inventory also empties the 27
        // shared slots for every player.
        for (int i = 0; i < size(); i++) {
            set(i, ItemStack.EMPTY);
        }
    }
}
