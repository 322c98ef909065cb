package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.DimensionDataStorage;

/** Stand-in for Minecraft's ServerLevel. */
public record ServerLevel(MinecraftServer getServer, DimensionDataStorage getDataStorage) {
}
