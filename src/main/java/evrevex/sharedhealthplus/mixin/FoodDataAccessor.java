/*
 * Mixin accessor that exposes FoodData's private exhaustion level and tick timer so other code can
 * read and overwrite both values directly.
 */
package evrevex.sharedhealthplus.mixin;

import net.minecraft.world.food.FoodData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(FoodData.class)
public interface FoodDataAccessor {
   @Accessor("exhaustionLevel")
   float sharedhealthplus$getExhaustion();

   @Accessor("exhaustionLevel")
   void sharedhealthplus$setExhaustion(float value);

   @Accessor("tickTimer")
   int sharedhealthplus$getTimer();

   @Accessor("tickTimer")
   void sharedhealthplus$setTimer(int value);
}
