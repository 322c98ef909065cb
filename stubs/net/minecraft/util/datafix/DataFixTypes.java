package net.minecraft.util.datafix;

/** Stand-in for Minecraft's DataFixTypes. */
public enum DataFixTypes {
    SAVED_DATA_COMMAND_STORAGE
}
