/*
 * Reports each health change of a server-side player to that server's shared session, but only
 * when the session already exists.
 */
package evrevex.sharedhealthplus.mixin;

import evrevex.sharedhealthplus.SharedHealthPlus;
import evrevex.sharedhealthplus.SharedSession;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LivingEntity.class)
public abstract class LivingEntityMixin {
   /**
    * Injected at RETURN, so the new health is already stored when the session is notified.
    */
   @Inject(method = "setHealth", at = @At("RETURN"))
   private void sharedhealthplus$healthChanged(float health, CallbackInfo ci) {
      // The cast through Object is needed because the mixin class is not typed as LivingEntity, so
      // any entity that is not a ServerPlayer is skipped.
      if ((Object)this instanceof ServerPlayer player && player.level() != null) {
         SharedSession session = SharedHealthPlus.existingSession(player.level().getServer());
         if (session != null) session.healthChanged(player);
      }
   }
}
