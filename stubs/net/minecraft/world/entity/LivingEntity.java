package net.minecraft.world.entity;

import java.util.Set;
import java.util.TreeSet;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.phys.Vec3;

/** Stand-in for Minecraft's LivingEntity, with the parts of Entity that the mod calls. */
public abstract class LivingEntity {
    private final ServerLevel level;
    private final float maxHealth;
    private float health;
    private boolean removed;
    private final Set<String> effects = new TreeSet<>();
    private int remainingFireTicks;
    private Vec3 position;

    protected LivingEntity(ServerLevel level, float maxHealth) {
        this.level = level;
        this.maxHealth = maxHealth;
        this.health = maxHealth;
    }

    public ServerLevel level() { return level; }
    public float getHealth() { return health; }
    public float getMaxHealth() { return maxHealth; }
    public void setHealth(float health) { this.health = Math.max(0.0F, Math.min(health, maxHealth)); }
    public boolean isAlive() { return !removed && health > 0.0F; }
    public boolean isRemoved() { return removed; }
    public void discard() { removed = true; }
    public Set<String> getActiveEffects() { return effects; }
    public void removeAllEffects() { effects.clear(); }
    public int getRemainingFireTicks() { return remainingFireTicks; }
    public void setRemainingFireTicks(int ticks) { remainingFireTicks = ticks; }
    public void clearFire() { remainingFireTicks = 0; }
    public void setPos(Vec3 position) { this.position = position; }

    public void heal(float amount) {
        if (health > 0.0F) {
            setHealth(health + amount);
        }
    }

    /**
     * Health drops by the full amount, with no armour, invulnerability ticks or cancellation as in
     * Minecraft.
     */
    public void hurt(DamageSource source, float amount) {
        if (isAlive()) {
            setHealth(health - amount);
            if (health <= 0.0F) {
                die(source);
            }
        }
    }

    /**
     * Only fires AFTER_DEATH; Minecraft's die also drops loot.
     */
    public void die(DamageSource source) {
        ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
    }
}
