package net.minecraft.server;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.level.storage.DimensionDataStorage;

/** Stand-in for Minecraft's MinecraftServer. */
public class MinecraftServer {
    private final ServerLevel overworld;
    private final boolean hardcore;
    private final List<ServerPlayer> players = new ArrayList<>();
    private int tickCount;

    public MinecraftServer(Path world, boolean hardcore) {
        this.overworld = new ServerLevel(this, new DimensionDataStorage(world.resolve("data")));
        this.hardcore = hardcore;
    }

    public ServerLevel overworld() { return overworld; }
    public boolean isHardcore() { return hardcore; }
    public int getTickCount() { return tickCount; }
    public List<ServerPlayer> getPlayers() { return players; }

    public ServerPlayer getPlayer(String name) {
        // An unknown name throws NoSuchElementException here, whereas Minecraft's lookup by name
        // gives null.
        return players.stream().filter(player -> player.toString().equals(name)).findFirst().orElseThrow();
    }

    public void join(String name, float maxHealth) {
        ServerPlayer player = new ServerPlayer(this, name, maxHealth);
        player.connection = new ServerGamePacketListenerImpl(player);
        players.add(player);
        // The sender argument is null here, while Fabric supplies a packet sender.
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.connection, null, this);
    }

    public void leave(ServerPlayer player) {
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.connection, this);
        players.remove(player);
        player.discard();
    }

    public void tick() {
        tickCount++;
        List.copyOf(players).forEach(player -> player.getFoodData().tick(player));
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    public void respawn(ServerPlayer oldPlayer) {
        ServerPlayer player = new ServerPlayer(this, oldPlayer.toString(), oldPlayer.getMaxHealth());
        player.connection = oldPlayer.connection;
        player.connection.player = player;
        players.set(players.indexOf(oldPlayer), player);
        oldPlayer.discard();
        ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(oldPlayer, player, false);
    }

    /**
     * Only SERVER_STOPPED fires here, right after saving. Fabric also fires SERVER_STOPPING before
     * shutdown.
     */
    public void stop() throws IOException {
        overworld.getDataStorage().saveAll();
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
    }
}
