/*
 * Mixin accessor that lets other code replace a player's private FoodData instance with a
 * different one.
 */
package evrevex.sharedhealthplus.mixin;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(Player.class)
public interface PlayerAccessor {
   @Accessor("foodData")
   void sharedhealthplus$setFoodData(FoodData foodData);
}
