/*
 * Wraps two methods of an optional external reset manager; @Pseudo with remap off lets the mixin
 * apply only when that class is present. The whole reset runs between beginReset and finishReset
 * on the server's shared session. Each per-player reset runs with that player suspended from the
 * session and its transient state cleared, and the player is reattached afterwards only if it was
 * attached before.
 */
package evrevex.sharedhealthplus.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import evrevex.sharedhealthplus.SharedHealthPlus;
import evrevex.sharedhealthplus.SharedSession;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

@Pseudo
@Mixin(targets = "com.hardcorereset.ResetManager", remap = false)
public abstract class HardcoreResetMixin {
   // Marks the shared session as resetting for the duration of the whole reset.
   @WrapMethod(method = "performReset")
   private void sharedhealthplus$resetRun(MinecraftServer server, Component message, Operation<Void> original) {
      SharedSession session = SharedHealthPlus.session(server);
      session.beginReset();
      try {
         original.call(server, message);
      } finally {
         // finishReset sits in finally so the session leaves reset mode even when the original
         // reset throws.
         session.finishReset();
      }
   }

   // Detaches the player from the session, clears carried items, crafting slots, effects and fire,
   // then reattaches the player after the reset if it was attached before.
   @WrapMethod(method = "resetPlayer")
   private void sharedhealthplus$resetPlayer(MinecraftServer server, ServerPlayer player, ServerLevel level, Vec3 position, Operation<Void> original) {
      SharedSession session = SharedHealthPlus.session(server);
      // The returned flag records whether the player was attached, and the finally block uses it
      // to decide on reattachment.
      boolean attached = session.suspendForPlayerReset(player);
      try {
         player.containerMenu.setCarried(ItemStack.EMPTY);
         player.inventoryMenu.setCarried(ItemStack.EMPTY);
         // Slots 1 to 4 of the inventory menu are the 2x2 crafting grid, which the loop empties.
         for (int i = 1; i <= 4; i++) {
            player.inventoryMenu.getSlot(i).set(ItemStack.EMPTY);
         }
         player.closeContainer();
         player.inventoryMenu.removed(player);
         player.removeAllEffects();
         player.clearFire();
         // The original reset runs only after the clearing, so it works on an already emptied
         // player.
         original.call(server, player, level, position);
      } finally {
         if (attached) {
            session.attach(player);
         }
      }
   }
}
