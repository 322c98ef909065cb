/*
 * Drives the mod end to end. Each test builds a server over a temporary world and feeds it
 * console-style command lines through Main.execute. It then compares a one-line summary of one
 * player's health, saturation, spectator mode and client-visible slots with an expected string. A
 * few tests call the session directly to begin or run a reset, or stop one server and start
 * another on the same world to check what is saved and what is refused on load.
 */
package evrevex.sharedhealthplus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class SharedHealthPlusTest {
    /**
     * JUnit gives each test method its own directory, so a second server started in the same test
     * reads what the first one saved.
     */
    @TempDir
    Path world;

    MinecraftServer run(boolean hardcore, String lines) throws IOException {
        var server = new MinecraftServer(world, hardcore);
        // Commands must be separated by a semicolon and exactly one space. With an extra space,
        // Main.execute sees a leading empty word and fails on it as an unknown command.
        for (String line : lines.split("; ")) {
            Main.execute(server, line);
        }
        return server;
    }

    /** Health, saturation, spectator mode and the slots the client last received. */
    static String state(ServerPlayer player) {
        // Example: alice alive at 13 health and 5 saturation with no items gives "alice 13.0 5.0
        // []". A spectator gets an extra word, as in "carol 20.0 5.0 spectator []".
        return player + " " + player.getHealth() + " " + player.getFoodData().getSaturationLevel() + (player.isSpectator() ? " spectator " : " ")
            + player.inventoryMenu.clientInventory().stream().filter(stack -> !stack.isEmpty()).toList();
    }

    /**
     * Columns are the hardcore flag, the commands and the expected summary. In a join, a trailing
     * number sets that player's maximum health, and 20 is used when it is absent.
     */
    @ParameterizedTest
    @CsvSource(delimiter = '|', textBlock = """
        false | join alice; join bob 16; hurt alice 6; heal bob 3 | alice 13.0 5.0 []
        false | join alice; give alice 12 diamond 5; give alice 3 apple 2; join bob 16; give bob 20 stick 1; tick | bob 16.0 5.0 [diamond x5, stick x1]
        false | join alice; join bob 16; exhaust bob 9; tick | alice 16.0 4.0 []
        false | join alice; join bob 16; tick 400 | alice 16.0 5.0 []
        false | join carol; join dave; hurt carol 4; tick 80 | dave 17.0 5.0 []
        false | join alice; join bob 16; kill bob | alice 0.0 5.0 []
        false | join alice; join bob 16; give alice 12 diamond 5; exhaust alice 9; tick; kill bob; respawn alice; respawn bob | alice 16.0 5.0 [diamond x5]
        true | join alice; join bob; kill alice; respawn alice; join carol | carol 20.0 5.0 spectator []
        false | join alice; join bob 16; leave bob; hurt alice 1; heal alice 3 | alice 18.0 5.0 []
        false | join alice; join bob; gamemode bob spectator; hurt bob 5 | alice 20.0 5.0 []
        true | join alice; join bob; kill alice; respawn alice; respawn bob; reset; give bob 11 apple 1; join carol | carol 20.0 5.0 [apple x1]
        """)
    void consoleJob(boolean hardcore, String lines, String expected) throws IOException {
        // The first word of the expected text picks the player to inspect after every command in
        // the row has run. getPlayer throws if that player has left.
        assertEquals(expected, state(run(hardcore, lines).getPlayer(expected.split(" ")[0])));
    }

    @Test
    void resetClearsCarriedItemCraftingGridEffectsAndFire() throws IOException {
        var server = run(true, "join alice; join bob; give alice 9 diamond 1; give alice 0 sword 1; carry alice stick 1; craft alice 1 planks 4; effect alice speed; fire alice 100; hurt bob 5; tick; reset");
        var alice = server.getPlayer("alice");
        assertEquals("alice 20.0 5.0 [] empty empty [] 0", state(alice) + " " + alice.containerMenu.getCarried() + " "
            + alice.inventoryMenu.getSlot(1).getItem() + " " + alice.getActiveEffects() + " " + alice.getRemainingFireTicks());
    }

    @Test
    void deathsAndHealthChangesDuringAResetAreIgnored() throws IOException {
        var server = run(false, "join alice; join bob");
        SharedHealthPlus.session(server).beginReset();
        Main.execute(server, "hurt alice 5");
        Main.execute(server, "kill bob");
        // Alice's own health drops from 20 to 15 while the session's stored health stays at 20,
        // and bob's death does not bring alice to 0.
        assertEquals("alice 15.0 5.0 [] 20.0", state(server.getPlayer("alice")) + " " + SharedHealthPlus.session(server).data().health());
    }

    @Test
    void resetRunEmptiesTheSharedSlotsAndRestoresCappedVitals() throws IOException {
        var server = run(false, "join alice; join bob 16; give alice 12 diamond 5; hurt alice 6; exhaust alice 9; tick");
        SharedHealthPlus.session(server).resetRun();
        assertEquals("alice 16.0 5.0 []", state(server.getPlayer("alice")));
    }

    @Test
    void stateSurvivesARestartInANewSession() throws IOException {
        var first = run(false, "join alice; give alice 10 diamond 3; hurt alice 4; exhaust alice 9; tick");
        first.stop();
        assertNull(SharedHealthPlus.existingSession(first));
        // A second server on the same world gives bob the saved state: 20 minus 4 is 16 health,
        // saturation 4.0 after the exhaustion, and the three diamonds.
        assertEquals("bob 16.0 4.0 [diamond x3]", state(run(false, "join bob").getPlayer("bob")));
    }

    @Test
    void refusedDataGivesAStateSeededFromTheNextPlayer() throws IOException {
        run(false, "join alice; give alice 10 diamond 3; hurt alice 4").stop();
        Path file = world.resolve("data/sharedhealthplus/shared_state.json");
        // Raises the saved food level from 20 to 25. The expected result is that the file is
        // refused and bob starts from a default state.
        Files.writeString(file, Files.readString(file).replace("\"level\":20", "\"level\":25"));
        assertEquals("bob 20.0 5.0 []", state(run(false, "join bob").getPlayer("bob")));
    }

    @Test
    void codecRefusesOutOfRangeFoodAndItemCountsAndMendsHealth() {
        String saved = SharedWorldData.CODEC.encode(new SharedWorldData()).toString();
        for (String bad : new String[] {saved.replace("\"exhaustion\":0.0", "\"exhaustion\":41"), saved.replace("{},", "")}) {
            assertThrows(RuntimeException.class, () -> decode(bad), bad);
        }
        // replace changes every "20.0" in the text, not only health. NaN is expected to decode to
        // 20.0 and -3 to 0.0 rather than fail.
        assertEquals(20.0F, decode(saved.replace("20.0", "NaN")).health());
        assertEquals(0.0F, decode(saved.replace("20.0", "-3")).health());
    }

    static SharedWorldData decode(String json) {
        return SharedWorldData.CODEC.decode(JsonParser.parseString(json));
    }
}
