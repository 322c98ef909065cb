package net.minecraft.world.item;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

/** Stand-in for Minecraft's ItemStack, immutable. */
public record ItemStack(String item, int count) {
    public static final ItemStack EMPTY = new ItemStack("air", 0);
    /** The empty stack is written as an empty object. */
    public static final Codec<ItemStack> OPTIONAL_CODEC = new Codec<>(stack -> stack.isEmpty() ? new JsonObject() : new Gson().toJsonTree(stack),
        json -> json.getAsJsonObject().has("item") ? new Gson().fromJson(json, ItemStack.class) : EMPTY);

    /**
     * Checks count only; Minecraft also treats an air item as empty.
     */
    public boolean isEmpty() { return count <= 0; }
    public ItemStack copy() { return this; }
    @Override public String toString() { return isEmpty() ? "empty" : item + " x" + count; }
}
