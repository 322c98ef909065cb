/*
 * Connects Fabric server events to one SharedSession per running server. The sessions live in a
 * static map keyed by the server object. Joins, disconnects and respawns create a session through
 * session() on first use. Deaths and end-of-tick updates go only to a session that already exists.
 * The food tick in SharedFoodData also reads the existing session to pick its representative. When
 * a server stops, its entry is removed from the map.
 */
package evrevex.sharedhealthplus;

import java.util.IdentityHashMap;
import java.util.Map;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shared vanilla health, hunger, and 27 storage slots for every player on a server.
 */
public class SharedHealthPlus implements ModInitializer {
    public static final String MOD_ID = "sharedhealthplus";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * IdentityHashMap compares keys by reference, so each MinecraftServer instance gets its own
     * session whatever its equals method does.
     */
    private static final Map<MinecraftServer, SharedSession> SESSIONS = new IdentityHashMap<>();

    @Override
    public void onInitialize() {
        // The first join on a server creates the session, which loads or creates the shared saved
        // data before this player is attached.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> session(server).attach(handler.player));
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> session(server).detach(handler.player));

        // Respawning gives the player a new ServerPlayer object. The old object is detached first
        // so the player set does not keep a stale entry next to the new one.
        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
            SharedSession session = session(newPlayer.level().getServer());
            session.detach(oldPlayer);
            session.respawn(newPlayer, alive);
        });

        // This fires for every living entity, so only players are passed on, and only when a
        // session already exists.
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            if (entity instanceof ServerPlayer player) {
                SharedSession session = SharedHealthPlus.existingSession(player.level().getServer());
                if (session != null) {
                    session.died(player, source);
                }
            }
        });

        ServerTickEvents.END_SERVER_TICK.register(server -> {
            SharedSession session = SharedHealthPlus.existingSession(server);
            if (session != null) {
                session.tick();
            }
        });

        // The callback receives the stopped server, so the method reference removes exactly that
        // server's session. A later server in the same process starts with a fresh one.
        ServerLifecycleEvents.SERVER_STOPPED.register(SESSIONS::remove);
        LOGGER.info("SharedHealthPlus ready: shared health, hunger and 27 inventory slots.");
    }

    public static SharedSession session(MinecraftServer server) {
        return SESSIONS.computeIfAbsent(server, SharedSession::new);
    }

    /**
     * Returns null when no player has joined yet. Unlike session(), this never creates a session.
     */
    public static SharedSession existingSession(MinecraftServer server) {
        return SESSIONS.get(server);
    }

    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }
}
