package net.minecraft.world.food;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;

/** Stand-in for Minecraft's FoodData: a plain model of hunger, exhaustion and natural healing. */
public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;
    private float exhaustionLevel;
    private int tickTimer;

    public int getFoodLevel() { return foodLevel; }
    public void setFoodLevel(int foodLevel) { this.foodLevel = foodLevel; }
    public float getSaturationLevel() { return saturationLevel; }
    public void setSaturation(float saturationLevel) { this.saturationLevel = saturationLevel; }
    public void addExhaustion(float amount) { exhaustionLevel = Math.min(exhaustionLevel + amount, 40.0F); }

    public void tick(ServerPlayer player) {
        if (exhaustionLevel > 4.0F) {
            exhaustionLevel -= 4.0F;
            if (saturationLevel > 0.0F) {
                saturationLevel = Math.max(saturationLevel - 1.0F, 0.0F);
            } else {
                foodLevel = Math.max(foodLevel - 1, 0);
            }
        }
        // There is no fast saturation healing or naturalRegeneration rule, unlike Minecraft.
        boolean heals = foodLevel >= 18 && player.getHealth() < player.getMaxHealth();
        tickTimer = heals || foodLevel == 0 ? tickTimer + 1 : 0;
        if (tickTimer >= 80) {
            tickTimer = 0;
            if (heals) {
                player.heal(1.0F);
                addExhaustion(6.0F);
            } else {
                // Starvation ignores difficulty and can kill, unlike Minecraft on Easy or Normal.
                player.hurt(new DamageSource(), 1.0F);
            }
        }
    }
}
