package net.minecraft.world.entity.player;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.InventoryMenu;

/** Stand-in for Minecraft's Player. */
public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory();
    private FoodData foodData = new FoodData();
    public final InventoryMenu inventoryMenu = new InventoryMenu(inventory);
    public InventoryMenu containerMenu = inventoryMenu;

    /**
     * In Minecraft, max health comes from attributes, not a constructor argument.
     */
    protected Player(ServerLevel level, float maxHealth) {
        super(level, maxHealth);
    }

    public Inventory getInventory() { return inventory; }
    public FoodData getFoodData() { return foodData; }
}
