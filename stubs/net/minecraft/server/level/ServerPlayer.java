package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

/** Stand-in for Minecraft's ServerPlayer. */
public class ServerPlayer extends Player {
    private final String name;
    private GameType gameMode = GameType.SURVIVAL;
    public ServerGamePacketListenerImpl connection;

    public ServerPlayer(MinecraftServer server, String name, float maxHealth) {
        // Max health is passed in here, while Minecraft reads it from the entity's attributes.
        super(server.overworld(), maxHealth);
        this.name = name;
    }

    public GameType gameMode() { return gameMode; }
    public void setGameMode(GameType gameMode) { this.gameMode = gameMode; }
    public boolean isSpectator() { return gameMode == GameType.SPECTATOR; }
    public boolean isCreative() { return gameMode == GameType.CREATIVE; }
    /**
     * Gives only the player name, whereas Minecraft's Entity.toString also adds class, id, level
     * and position.
     */
    @Override public String toString() { return name; }

    public void closeContainer() {
        containerMenu.removed(this);
        containerMenu = inventoryMenu;
    }
}
