/*
 * Drives the mod only through stubbed Fabric events, the command dispatcher and the config file.
 * load deletes the file before the single mod load, so written holds the default text the mod
 * creates. Each instance's constructor passes its own dispatcher to the command listeners
 * registered at load, and run returns only the feedback of that command's fresh level-2 source.
 * After each test, defaults writes an empty file and reloads it, which the tests rely on to put
 * the shared static config back at its defaults.
 */
package dev.p0nx77.offlinefurnacefabric;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.CommandSyntaxException;
import example.ExampleServer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.function.BooleanSupplier;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.*;
import net.minecraft.*;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// The mod is loaded once per JVM, as the loader does; each test gets a server with a world of its own.
class OfflineFurnaceModTest {
    /**
     * Debug lines after the header: the empty case, and one furnace at 5,64,5, whose chunk is 5 >>
     * 4 = 0 on both axes.
     */
    static final List<String> NONE = List.of("No active furnaces detected."), AT_5_5 = List.of(" - 5,64,5 (chunk 0,0)");
    static final Path FILE = Path.of("config/offlinefurnace-fabric.properties");
    static String written;
    /**
     * Numbers each instance's world id, test:0, test:1 and so on, so no two tests use the same
     * world key.
     */
    static int worlds;
    final MinecraftServer server = new MinecraftServer();
    final class_3218 world = new class_3218(server, "test:" + worlds++);
    final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    @BeforeAll
    static void load() throws Exception {
        Files.deleteIfExists(FILE);
        ExampleServer.loadMod();
        written = Files.readString(FILE);
    }

    OfflineFurnaceModTest() {
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, null, null);
    }

    @AfterEach
    void defaults() throws Exception {
        config("");
    }

    void config(String properties) throws Exception {
        Files.writeString(FILE, properties);
        assertEquals(List.of("[OfflineFurnace] Config reloaded."), run("of reload", world));
    }

    List<String> run(String command, class_3218 w) throws Exception {
        class_2168 source = new class_2168(w, 2);
        dispatcher.execute(command, source);
        return source.feedback;
    }

    List<String> furnaces(class_3218 w) throws Exception {
        List<String> lines = run("of debug", w);
        return lines.subList(1, lines.size());
    }

    class_2609 furnace(class_3218 w, int x, int z, boolean lit, int input, int fuel) {
        class_2609 f = new class_2609(new class_2338(x, 64, z));
        // A count of 0 gives an empty stack, since the stub's method_7960 is true at counts of 0
        // or less.
        f.method_5447(0, new class_1799("ore", input));
        f.method_5447(1, new class_1799("coal", fuel));
        w.setBlock(f, new class_2680(Map.of(class_2363.field_11105, lit)));
        ServerBlockEntityEvents.BLOCK_ENTITY_LOAD.invoker().accept(f, w);
        return f;
    }

    int ticksUntil(BooleanSupplier done) {
        int n = 0;
        // Stops at 1000 ticks so that a condition that never holds still ends, and returns 0 if
        // the condition already holds.
        for (; !done.getAsBoolean() && n < 1000; n++) ExampleServer.tick(server, 1);
        return n;
    }

    void light(class_2609 f, boolean lit) {
        world.setBlock(f, new class_2680(Map.of(class_2363.field_11105, lit)));
    }

    @Test
    void loadWritesDefaultConfig() {
        assertTrue(written.contains("monitor-interval-ticks=20"));
        assertTrue(written.contains("inactivity-unforce-ticks=200"));
        assertTrue(written.contains("debug-log=false"));
    }

    @Test
    void badValueChangesNoFieldAndIsReported() throws Exception {
        // Only the middle value is bad, yet the asserts below find all three fields still at the
        // defaults, the valid 10 and true included.
        Files.writeString(FILE, "monitor-interval-ticks=10\ninactivity-unforce-ticks=soon\ndebug-log=true\n");
        assertEquals(List.of("[OfflineFurnace] Config reload failed."), run("of reload", world));
        var c = OfflineFurnaceMod.CONFIG;
        assertEquals(20, c.monitorIntervalTicks);
        assertEquals(200, c.unforceDelayTicks);
        assertFalse(c.debugLog);
    }

    @Test
    void tracksEachFurnaceOnceUntilItOrItsChunkUnloads() throws Exception {
        class_3218 other = new class_3218(server, "test:other");
        furnace(other, 5, 5, true, 0, 0);
        class_2609 f = furnace(world, 5, 5, true, 0, 0);
        // Loading the chunk of a furnace that is already tracked still gives a single line.
        ServerChunkEvents.CHUNK_LOAD.invoker().accept(world, world.chunk(0, 0));
        assertEquals(AT_5_5, furnaces(world));
        ServerBlockEntityEvents.BLOCK_ENTITY_UNLOAD.invoker().accept(f, world);
        assertEquals(NONE, furnaces(world));
        ServerChunkEvents.CHUNK_LOAD.invoker().accept(world, world.chunk(0, 0));
        assertEquals(AT_5_5, furnaces(world));
        ServerChunkEvents.CHUNK_UNLOAD.invoker().accept(world, world.chunk(0, 0));
        assertEquals(NONE, furnaces(world));
        // The same position in the other world is unaffected by this world's events.
        assertEquals(AT_5_5, furnaces(other));
    }

    @Test
    void forcesSmeltingChunkAndUnforcesAfterDelay() throws Exception {
        config("debug-log=true");
        class_2609 f = furnace(world, 20, -20, true, 0, 0);
        assertTrue(ticksUntil(() -> !world.forcedChunks.isEmpty()) <= 20);
        // 20 >> 4 = 1 and -20 >> 4 = -2, because the shift rounds toward negative infinity.
        assertEquals(Set.of(new class_1923(1, -2)), world.forcedChunks);
        light(f, false);
        ExampleServer.tick(server, 200);
        light(f, true);
        ExampleServer.tick(server, 20);
        light(f, false);
        // Relighting after 200 ticks restarts the wait, so freeing takes the 200-tick delay again
        // plus the 20-tick interval: 220.
        assertEquals(220, ticksUntil(world.forcedChunks::isEmpty));
        // There is only one pair, because relighting while the chunk is still forced logs no
        // second Forcing line.
        assertEquals(List.of("[OfflineFurnace] Forcing [1, -2]", "[OfflineFurnace] Unforcing [1, -2]"), server.console);
        // A chunk forced before the furnace lit stays forced 240 ticks after it goes out, past the
        // 220 ticks it takes otherwise.
        world.forcedChunks.add(new class_1923(1, -2));
        light(f, true);
        ExampleServer.tick(server, 20);
        light(f, false);
        ExampleServer.tick(server, 240);
        assertEquals(Set.of(new class_1923(1, -2)), world.forcedChunks);
    }

    @Test
    void activeMeansLitOrInputWithFuel() {
        // Chunk 0 has an unlit furnace with input and fuel, chunk 1 has one with input but no
        // fuel, and chunk 2 has a lit one plus idle ones; after 260 ticks only chunks 0 and 2
        // remain.
        furnace(world, 0, 0, false, 1, 1);
        furnace(world, 16, 0, false, 1, 0);
        furnace(world, 32, 0, true, 0, 0);
        for (int x = 33; x < 40; x++) furnace(world, x, 0, false, 0, 0);
        ExampleServer.tick(server, 260);
        assertEquals(Set.of(new class_1923(0, 0), new class_1923(2, 0)), world.forcedChunks);
    }

    @Test
    void debugShowsForcedCountAndFurnaces() throws Exception {
        furnace(world, -20, 40, true, 0, 0);
        assertEquals(List.of("[OfflineFurnace] Forced chunks in " + world.method_27983().method_29177() + ": 1",
                " - -20,64,40 (chunk -2,2)"), run("of debug", world));
    }

    @Test
    void debugListsAtMostFiftyAndNeedsLevelTwo() throws Exception {
        for (int x = 0; x < 51; x++) furnace(world, x, 0, true, 0, 0);
        assertEquals(50, furnaces(world).size());
        // A level-1 source fails the command's requirement, which the dispatcher reports as an
        // unknown command.
        assertThrows(CommandSyntaxException.class, () -> dispatcher.execute("of debug", new class_2168(world, 1)));
    }

    @Test
    void reloadTakesNewValuesFromTheNextTick() throws Exception {
        config("monitor-interval-ticks=5\ninactivity-unforce-ticks=10\n");
        class_2609 f = furnace(world, 0, 0, true, 0, 0);
        assertTrue(ticksUntil(() -> !world.forcedChunks.isEmpty()) <= 5);
        light(f, false);
        // 15 ticks: the 10-tick delay plus the 5-tick interval.
        assertEquals(15, ticksUntil(world.forcedChunks::isEmpty));
        // An interval of 0 still gives a check on the very next tick.
        config("monitor-interval-ticks=0");
        light(f, true);
        assertEquals(1, ticksUntil(() -> !world.forcedChunks.isEmpty()));
    }
}
