/*
 * Tracks which players share one SharedWorldData and keeps their health in step. healthChanged
 * copies one player's clamped health into the data, and applyHealth pushes it to every other
 * eligible player. died kills the other players. attach points a player's inventory and FoodData
 * at the shared objects. Three flags make healthChanged and died ignore calls made while the
 * session is setting health itself, spreading a death, or resetting.
 */
package evrevex.sharedhealthplus;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import evrevex.sharedhealthplus.mixin.PlayerAccessor;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.level.GameType;

public final class SharedSession {
    private final MinecraftServer server;
    private final SharedWorldData data;
    /**
     * LinkedHashSet keeps join order and ignores duplicate player objects.
     */
    private final Set<ServerPlayer> players = new LinkedHashSet<>();
    private boolean applyingHealth;
    private boolean sharingDeath;
    private boolean resetting;

    public SharedSession(MinecraftServer server) {
        this.server = server;
        // Loads the saved shared state from overworld storage, or creates a new one.
        this.data = server.overworld().getDataStorage().computeIfAbsent(SharedWorldData.TYPE);
    }

    public SharedWorldData data() {
        return data;
    }

    /**
     * Picks the living survival player with the lowest maximum health to drive the hunger tick.
     */
    public ServerPlayer foodRepresentative(ServerPlayer fallback) {
        // Starts from the fallback, which is not checked for alive or game mode. A strict
        // less-than keeps the earlier player on ties. Example: fallback max 20 and attached
        // players with max 20 and 16 give the 16 player.
        ServerPlayer result = fallback;
        for (ServerPlayer player : players) {
            if (player.isAlive()
                && !player.isSpectator()
                && !player.isCreative()
                && player.getMaxHealth() < result.getMaxHealth()) {
                result = player;
            }
        }
        return result;
    }

    /**
     * Detaches the player from the shared inventory and gives it a fresh FoodData.
     * Returns false if the player was not attached.
     */
    public boolean suspendForPlayerReset(ServerPlayer player) {
        if (!players.remove(player)) {
            return false;
        }

        ((SharedInventory) player.getInventory().getNonEquipmentItems()).detach();
        ((PlayerAccessor) player).sharedhealthplus$setFoodData(new FoodData());
        return true;
    }

    public void attach(ServerPlayer player) {
        if (players.contains(player)) {
            return;
        }

        // The first player ever attached seeds the shared state. Their health, slots 9 to 35 and
        // hunger are copied while the inventory still reads its own array.
        if (!data.initialized()) {
            data.initialize(player.getHealth(), player.getInventory().getNonEquipmentItems(), player.getFoodData());
        }

        ((SharedInventory) player.getInventory().getNonEquipmentItems()).attach(data);
        ((PlayerAccessor) player).sharedhealthplus$setFoodData(data.food());
        players.add(player);

        // Raised so this setHealth is not read back as a health change by healthChanged.
        applyingHealth = true;
        try {
            // On a hardcore server whose shared health has hit zero, a newcomer becomes a
            // spectator.
            if (data.health() <= 0.0F && server.isHardcore()) {
                player.setGameMode(GameType.SPECTATOR);
            } else if (!player.isSpectator()) {
                player.setHealth(Math.min(data.health(), maxHealth()));
            }
        } finally {
            applyingHealth = false;
        }

        // A newcomer with lower max health lowers everyone's health. Example: shared health 20 and
        // a newcomer with max 10 set the data and all players to 10.
        if (data.health() > 0.0F) {
            data.setHealth(Math.min(data.health(), maxHealth()));
            applyHealth(data.health());
        }

        syncMenus(player);
        data.setDirty();
    }

    public void detach(ServerPlayer player) {
        players.remove(player);
        data.setDirty();
    }

    public void respawn(ServerPlayer player, boolean alive) {
        // Restores full health and hunger only when the respawn follows a death (alive is false),
        // the server is not hardcore and the shared health is at zero.
        if (!alive && !server.isHardcore() && data.health() <= 0.0F) {
            data.resetVitals();
        }
        attach(player);
    }

    public void healthChanged(ServerPlayer source) {
        if (applyingHealth
            || resetting
            || sharingDeath
            || !players.contains(source)
            || source.isSpectator()) {
            return;
        }

        // Health is capped at the lowest non-spectator max. Example: a source at 24 with a group
        // minimum max of 20 stores 20.
        float health = Math.min(source.getHealth(), maxHealth());
        if (!Float.isFinite(health)) {
            return;
        }

        data.setHealth(health);
        // Zero is stored but not pushed out. Killing the other players is left to died.
        if (health > 0.0F) {
            applyHealth(health);
        }
    }

    private float maxHealth() {
        // Float.MAX_VALUE marks "no non-spectator found", and in that case the vanilla default of
        // 20 is used.
        float max = Float.MAX_VALUE;
        for (ServerPlayer player : players) {
            if (!player.isSpectator()) {
                max = Math.min(max, player.getMaxHealth());
            }
        }
        return max == Float.MAX_VALUE ? 20.0F : max;
    }

    private void applyHealth(float health) {
        applyingHealth = true;
        try {
            // Iterate over a copy so changes to the player set during the loop are safe.
            for (ServerPlayer player : List.copyOf(players)) {
                // Spectators, removed players and dead players keep their own health.
                if (!player.isSpectator() && !player.isRemoved() && player.isAlive()) {
                    player.setHealth(health);
                }
            }
        } finally {
            applyingHealth = false;
        }
    }

    public void died(ServerPlayer victim, DamageSource source) {
        if (resetting || sharingDeath || !players.contains(victim) || victim.isSpectator()) {
            return;
        }

        data.setHealth(0.0F);
        // Both flags stay up while the others die, so any died or healthChanged call made during
        // the loop returns early.
        sharingDeath = true;
        applyingHealth = true;
        try {
            for (ServerPlayer player : List.copyOf(players)) {
                if (player != victim && !player.isSpectator() && !player.isRemoved() && player.isAlive()) {
                    player.setHealth(0.0F);
                    player.die(source);
                }
            }
        } finally {
            applyingHealth = false;
            sharingDeath = false;
        }
    }

    public void tick() {
        if (players.isEmpty()) {
            return;
        }

        // Marked every tick so changes that do not go through SharedInventory.set, such as hunger
        // on the shared food object, are still saved.
        data.setDirty();
        // Shared slots can change because of another player, so each attached player's menus are
        // resent every tick.
        for (ServerPlayer player : List.copyOf(players)) {
            if (!player.isRemoved()) {
                syncMenus(player);
            }
        }
    }

    private static void syncMenus(ServerPlayer player) {
        // Players without a network connection have nothing to send to.
        if (player.connection == null) {
            return;
        }

        player.inventoryMenu.broadcastChanges();
        // An open container also shows inventory slots, so it is resent too.
        if (player.containerMenu != player.inventoryMenu) {
            player.containerMenu.broadcastChanges();
        }
    }

    /**
     * Keeps healthChanged and died inactive until finishReset runs.
     */
    public void beginReset() {
        resetting = true;
        data.resetRun();
    }

    public void finishReset() {
        // Clears the data a second time so anything written between beginReset and finishReset is
        // discarded.
        data.resetRun();
        resetting = false;
        // Full health is capped at the lowest max. Example: a group whose lowest max is 16 is set
        // to 16.
        applyHealth(Math.min(20.0F, maxHealth()));
        data.setHealth(Math.min(20.0F, maxHealth()));
        for (ServerPlayer player : players) {
            syncMenus(player);
        }
    }

    public void resetRun() {
        beginReset();
        finishReset();
    }
}
