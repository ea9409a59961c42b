// The server's part, done with the stand-ins in stubs/: it loads the mod, fires events and runs commands.
package example;

import com.mojang.brigadier.CommandDispatcher;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.*;
import net.minecraft.*;
import net.minecraft.server.MinecraftServer;

public class ExampleServer {
    /**
     * Reads fabric.mod.json from the classpath, takes the first class named in its main entrypoint
     * array, builds it through its public no-argument constructor and runs its onInitialize.
     */
    public static void loadMod() throws Exception {
        try (InputStream in = ExampleServer.class.getResourceAsStream("/fabric.mod.json")) {
            String json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            Matcher main = Pattern.compile("\"main\"\\s*:\\s*\\[\\s*\"([^\"]+)\"").matcher(json);
            // With no main entry, find returns false and group(1) below throws
            // IllegalStateException.
            main.find();
            ((ModInitializer) Class.forName(main.group(1)).getConstructor().newInstance()).onInitialize();
        }
    }

    public static void tick(MinecraftServer server, int ticks) {
        // One END_SERVER_TICK per tick, so listeners see exactly ticks calls.
        for (int i = 0; i < ticks; i++) ServerTickEvents.END_SERVER_TICK.invoker().accept(server);
    }

    public static void main(String[] args) throws Exception {
        loadMod();
        MinecraftServer server = new MinecraftServer();
        class_3218 overworld = new class_3218(server, "minecraft:overworld");
        CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
        // Must follow loadMod, because the invoker only reaches listeners registered by then.
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, null, null);

        // Position 100,64,-40 lies in chunk 6,-3, and a lit furnace with 8 ore and 1 coal counts
        // as smelting.
        class_2609 furnace = new class_2609(new class_2338(100, 64, -40));
        furnace.method_5447(0, new class_1799("iron_ore", 8));
        furnace.method_5447(1, new class_1799("coal", 1));
        overworld.setBlock(furnace, new class_2680(Map.of(class_2363.field_11105, true)));
        ServerBlockEntityEvents.BLOCK_ENTITY_LOAD.invoker().accept(furnace, overworld);
        tick(server, 20);
        System.out.println("Forced chunks: " + overworld.forcedChunks);

        // Level 4 passes the level-2 check on the of commands.
        class_2168 op = new class_2168(overworld, 4);
        dispatcher.execute("of debug", op);
        dispatcher.execute("of reload", op);

        furnace.method_5447(0, class_1799.EMPTY);
        overworld.setBlock(furnace, new class_2680(Map.of(class_2363.field_11105, false)));
        // 240 ticks outlast the 220 that the default 20-tick interval plus the 200-tick delay can
        // take, so the set printed next no longer holds chunk 6,-3.
        tick(server, 240);
        System.out.println("Forced chunks after the furnace went out: " + overworld.forcedChunks);
    }
}
