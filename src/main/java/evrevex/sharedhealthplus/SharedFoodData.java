package evrevex.sharedhealthplus;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.food.FoodData;

/**
 * Player FoodData is hard-coded to players and only works with ServerPlayer.
 * This version allows choosing which player object executes one controlled tick.
 *
 * Minecraft normally asks each player for hunger. The lowest max health wins.
 */
public final class SharedFoodData extends FoodData {
    /**
     * Every attached player holds this same instance, so tick runs once per player each server
     * tick; this guard lets only the first call in a server tick do any hunger work.
     */
    private int lastTick = Integer.MIN_VALUE;

    @Override
    public void tick(ServerPlayer source) {
        if (source.isSpectator() || source.isCreative() || !source.isAlive()) {
            return;
        }

        int tick = source.level().getServer().getTickCount();
        if (lastTick == tick) {
            return;
        }
        lastTick = tick;

        SharedSession session = SharedHealthPlus.existingSession(source.level().getServer());
        // Without a session the calling player drives its own hunger.
        ServerPlayer simulator = session == null ? source : session.foodRepresentative(source);
        super.tick(simulator);
    }
}
