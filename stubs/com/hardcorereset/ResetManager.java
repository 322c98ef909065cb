package com.hardcorereset;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;

/** Stand-in for the optional reset mod's ResetManager: announces a reset and resets each player at the world spawn. */
public class ResetManager {
    public void performReset(MinecraftServer server, Component message) {
        System.out.println(message.getString());
        for (ServerPlayer player : server.getPlayers()) {
            resetPlayer(server, player, server.overworld(), new Vec3(0.5, 64.0, 0.5));
        }
    }

    public void resetPlayer(MinecraftServer server, ServerPlayer player, ServerLevel level, Vec3 position) {
        player.getInventory().getNonEquipmentItems().clear();
        player.setHealth(player.getMaxHealth());
        player.getFoodData().setFoodLevel(20);
        player.getFoodData().setSaturation(5.0F);
        player.setGameMode(GameType.SURVIVAL);
        player.setPos(position);
    }
}
