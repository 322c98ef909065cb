package net.minecraft.world.inventory;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Stand-in for Minecraft's menus: slots 0 to 4 are for crafting, 5 to 40 the inventory; the client sees what broadcastChanges sends. */
public class InventoryMenu {
    public record Slot(List<ItemStack> container, int index) {
        public ItemStack getItem() { return container.get(index); }
        public void set(ItemStack stack) { container.set(index, stack); }
    }

    private final Inventory inventory;
    private final List<ItemStack> crafting = NonNullList.withSize(5, ItemStack.EMPTY);
    private final List<ItemStack> remoteSlots = NonNullList.withSize(41, ItemStack.EMPTY);
    private ItemStack carried = ItemStack.EMPTY;

    public InventoryMenu(Inventory inventory) {
        this.inventory = inventory;
    }

    /**
     * Maps menu index i of 5 or more to inventory index i-5, with no armour slots; Minecraft puts
     * armour at 5 to 8 and the hotbar at 36 to 44.
     */
    public Slot getSlot(int index) { return index < 5 ? new Slot(crafting, index) : new Slot(inventory.getNonEquipmentItems(), index - 5); }
    public ItemStack getCarried() { return carried; }
    public void setCarried(ItemStack carried) { this.carried = carried; }
    public List<ItemStack> clientInventory() { return remoteSlots.subList(5, 41); }

    public void broadcastChanges() {
        for (int i = 0; i < remoteSlots.size(); i++) {
            remoteSlots.set(i, getSlot(i).getItem());
        }
    }

    /** The carried item and crafting grid go to free inventory slots, or are lost. */
    public void removed(Player player) {
        List<ItemStack> items = player.getInventory().getNonEquipmentItems();
        for (ItemStack stack : List.of(carried, crafting.get(1), crafting.get(2), crafting.get(3), crafting.get(4))) {
            // No merging into matching stacks.
            int free = items.indexOf(ItemStack.EMPTY);
            if (free >= 0) {
                items.set(free, stack);
            }
        }
        carried = ItemStack.EMPTY;
        crafting.clear();
    }
}
