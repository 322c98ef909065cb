/*
 * Holds the per-world shared state: an initialized flag, a health value, 27 item stacks, and one
 * SharedFoodData. Attached players use that SharedFoodData instance as their own FoodData. The
 * state is stored as saved data under the mod's shared_state id and encoded with CODEC. Hunger is
 * saved through FoodSnapshot, which reads and writes the exhaustion and timer fields through the
 * FoodDataAccessor mixin.
 */
package evrevex.sharedhealthplus;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import evrevex.sharedhealthplus.mixin.FoodDataAccessor;

import net.minecraft.core.NonNullList;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class SharedWorldData extends SavedData {
    /**
     * A plain value copy of a FoodData, used both for saving and for copying hunger into the
     * shared instance.
     */
    private record FoodSnapshot(int level, float saturation, float exhaustion, int timer) {
        /**
         * Decoding fails for values outside these ranges rather than clamping them: food level 0
         * to 20, saturation 0 to 20, exhaustion 0 to 40. The timer has no bound.
         */
        private static final Codec<FoodSnapshot> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.intRange(0, 20).fieldOf("level").forGetter(FoodSnapshot::level),
            Codec.floatRange(0.0F, 20.0F).fieldOf("saturation").forGetter(FoodSnapshot::saturation),
            Codec.floatRange(0.0F, 40.0F).fieldOf("exhaustion").forGetter(FoodSnapshot::exhaustion),
            Codec.INT.fieldOf("timer").forGetter(FoodSnapshot::timer)
        ).apply(instance, FoodSnapshot::new));

        static FoodSnapshot of(FoodData food) {
            FoodDataAccessor access = (FoodDataAccessor) food;
            return new FoodSnapshot(food.getFoodLevel(), food.getSaturationLevel(), access.sharedhealthplus$getExhaustion(), access.sharedhealthplus$getTimer());
        }

        /**
         * Writes into an existing FoodData instead of creating one, so the SharedFoodData players
         * already hold stays the same object.
         */
        void apply(FoodData food) {
            food.setFoodLevel(level);
            food.setSaturation(saturation);
            FoodDataAccessor access = (FoodDataAccessor) food;
            access.sharedhealthplus$setExhaustion(exhaustion);
            access.sharedhealthplus$setTimer(timer);
        }
    }

    /**
     * The items list must have exactly 27 entries. OPTIONAL_CODEC allows empty stacks in it.
     */
    public static final Codec<SharedWorldData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
        Codec.BOOL.fieldOf("initialized").forGetter(data -> data.initialized),
        Codec.FLOAT.fieldOf("health").forGetter(SharedWorldData::health),
        ItemStack.OPTIONAL_CODEC.listOf(27, 27).fieldOf("items").forGetter(SharedWorldData::items),
        FoodSnapshot.CODEC.fieldOf("food").forGetter(data -> FoodSnapshot.of(data.food))
    ).apply(instance, SharedWorldData::new));

    /**
     * New worlds use the no-argument constructor, and saved worlds are decoded with CODEC.
     */
    public static final SavedDataType<SharedWorldData> TYPE = new SavedDataType<>(
        SharedHealthPlus.id("shared_state"),
        SharedWorldData::new,
        CODEC,
        DataFixTypes.SAVED_DATA_COMMAND_STORAGE
    );

    private boolean initialized;
    private float health = 20.0F;
    private final NonNullList<ItemStack> items = NonNullList.withSize(27, ItemStack.EMPTY);
    /**
     * One instance for the whole lifetime of this data. The session installs it as each attached
     * player's FoodData.
     */
    private final SharedFoodData food = new SharedFoodData();

    public SharedWorldData() {
    }

    private SharedWorldData(boolean initialized, float health, List<ItemStack> items, FoodSnapshot food) {
        this.initialized = initialized;
        // A health value that is NaN or infinite loads as 20, and a negative value loads as 0.
        this.health = Float.isFinite(health) ? Math.max(0.0F, health) : 20.0F;
        // The codec guarantees exactly 27 entries, so indexes 0 to 26 are always present.
        for (int i = 0; i < 27; i++) {
            this.items.set(i, items.get(i));
        }
        food.apply(this.food);
    }

    public boolean initialized() {
        return initialized;
    }

    public float health() {
        return health;
    }

    public NonNullList<ItemStack> items() {
        return items;
    }

    public SharedFoodData food() {
        return food;
    }

    /**
     * No clamping is done here. SharedSession caps the value before calling.
     */
    public void setHealth(float health) {
        this.health = health;
        setDirty();
    }

    public void initialize(float health, NonNullList<ItemStack> inventory, FoodData food) {
        this.health = health;
        for (int i = 0; i < 27; i++) {
            // Shared index i takes player slot i plus 9. The copy keeps the shared list from
            // aliasing the player's own stacks.
            items.set(i, inventory.get(i + 9).copy());
        }
        FoodSnapshot.of(food).apply(this.food);
        initialized = true;
        setDirty();
    }

    /**
     * Full hunger: food level 20, saturation 5, no exhaustion, timer 0.
     */
    public void resetVitals() {
        health = 20.0F;
        new FoodSnapshot(20, 5.0F, 0.0F, 0).apply(food);
        setDirty();
    }

    public void resetRun() {
        // NonNullList.clear resets every entry to EMPTY and keeps all 27 entries.
        items.clear();
        resetVitals();
        // Kept true so the next attach does not re-seed the shared state from a player's
        // inventory.
        initialized = true;
    }
}
