/*
 * Replaces the main item list of each new player inventory with a SharedInventory right after
 * construction, so later reads and writes of those slots go through that list.
 */
package evrevex.sharedhealthplus.mixin;

import evrevex.sharedhealthplus.SharedInventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Inventory.class)
public abstract class InventoryMixin {
   /**
    * Mutable lets the injected code reassign this field, which Inventory declares final.
    */
   @Shadow @Final @Mutable
   private NonNullList<ItemStack> items;

   /**
    * Makes the 36 non-equipment slots a SharedInventory, for SharedSession to attach.
    */
   @Inject(method = "<init>", at = @At("RETURN"))
   private void sharedhealthplus$shareItems(CallbackInfo ci) {
      items = new SharedInventory();
   }
}
