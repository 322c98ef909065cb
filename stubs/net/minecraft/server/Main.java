package net.minecraft.server;

import com.hardcorereset.ResetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;

/** Stand-in for Minecraft's dedicated server: WORLD [--hardcore], then console commands that each show every player. */
public final class Main {
    /**
     * Here the world path is the first argument and --hardcore is a flag. Minecraft's Main takes
     * named options such as --world and reads hardcore from server.properties.
     */
    public static void main(String[] args) throws IOException {
        MinecraftServer server = new MinecraftServer(Path.of(args[0]), List.of(args).contains("--hardcore"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.strip().equals("stop"); ) {
            try {
                execute(server, line.strip());
            } catch (RuntimeException e) {
                System.out.println("Error: " + e.getMessage());
            }
        }
        server.stop();
    }

    /**
     * These words are not Minecraft commands. Each one calls server or player methods directly,
     * with no permission check.
     */
    public static void execute(MinecraftServer server, String line) throws IOException {
        String[] words = line.split("\\s+");
        ServerPlayer player = words.length < 2 || words[0].matches("join|tick") ? null : server.getPlayer(words[1]);
        switch (words[0]) {
            case "join" -> server.join(words[1], words.length > 2 ? number(words, 2) : 20);
            case "leave" -> server.leave(player);
            case "tick" -> {
                for (int i = words.length > 1 ? (int) number(words, 1) : 1; i > 0; i--) {
                    server.tick();
                }
            }
            case "list" -> { }
            case "save" -> server.overworld().getDataStorage().saveAll();
            case "give" -> player.getInventory().getNonEquipmentItems().set((int) number(words, 2), stack(words, 3));
            case "hurt" -> player.hurt(new DamageSource(), number(words, 2));
            case "heal" -> player.heal(number(words, 2));
            case "exhaust" -> player.getFoodData().addExhaustion(number(words, 2));
            case "kill" -> player.hurt(new DamageSource(), Float.MAX_VALUE);
            case "respawn" -> server.respawn(player);
            case "gamemode" -> player.setGameMode(GameType.valueOf(words[2].toUpperCase()));
            case "reset" -> new ResetManager().performReset(server, Component.literal("The run was reset."));
            case "carry" -> player.containerMenu.setCarried(stack(words, 2));
            case "craft" -> player.inventoryMenu.getSlot((int) number(words, 2)).set(stack(words, 3));
            case "effect" -> player.getActiveEffects().add(words[2]);
            case "fire" -> player.setRemainingFireTicks((int) number(words, 2));
            default -> throw new IllegalArgumentException("Unknown command " + words[0]);
        }
        for (ServerPlayer each : server.getPlayers()) {
            String text = String.format("  %s: health %s/%s, food %d, saturation %s, %s, %s, client", each, each.getHealth(), each.getMaxHealth(),
                each.getFoodData().getFoodLevel(), each.getFoodData().getSaturationLevel(), each.gameMode(), each.isAlive() ? "alive" : "dead");
            for (int slot = 0; slot < 36; slot++) {
                ItemStack stack = each.inventoryMenu.clientInventory().get(slot);
                text += stack.isEmpty() ? "" : " " + slot + "=" + stack;
            }
            text += ", carried " + each.containerMenu.getCarried() + ", crafting";
            for (int slot = 1; slot <= 4; slot++) {
                text += " " + each.inventoryMenu.getSlot(slot).getItem();
            }
            System.out.println(text + ", effects " + each.getActiveEffects() + ", fire " + each.getRemainingFireTicks());
        }
    }

    private static float number(String[] words, int at) { return Float.parseFloat(words[at]); }
    private static ItemStack stack(String[] words, int at) { return new ItemStack(words[at], (int) number(words, at + 1)); }
}
