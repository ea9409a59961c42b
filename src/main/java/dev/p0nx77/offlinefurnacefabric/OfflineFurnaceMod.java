/*
 * Keeps chunks loaded while a furnace in them is working. Load and unload events for block
 * entities and chunks maintain a set of known class_2609 positions. Every monitorIntervalTicks
 * server ticks, refreshWorld checks each known position in each world. It forces a chunk that
 * holds an active one, then releases the chunk only after a countdown of inactivity, which is
 * tracked in FORCED. The "of debug" and "of reload" commands need permission level 2 and read or
 * reload the same shared state and config.
 */
package dev.p0nx77.offlinefurnacefabric;

import com.mojang.brigadier.CommandDispatcher;

import dev.p0nx77.offlinefurnacefabric.util.BlockKey;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerBlockEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1263;
import net.minecraft.class_1799;
import net.minecraft.class_1923;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2338;
import net.minecraft.class_2363;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2609;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_5321;

public class OfflineFurnaceMod implements ModInitializer {

    // ===== Mod info =====
    public static final String MOD_ID = "offlinefurnace";
    public static final String MOD_NAME = "OfflineFurnace";
    public static final String AUTHOR = "modauthor";
    public static final String VERSION = "1.0";

    // ===== Config =====
    public static final class Config {
        public int monitorIntervalTicks = 20;   // шаг
        public int unforceDelayTicks    = 200;  // отложенный unforce
        public boolean debugLog         = false;
    }
    public static final Config CONFIG = new Config();

    // ===== Хранилища =====
    private static final Set<BlockKey> LOADED_FURNACES = ConcurrentHashMap.newKeySet(); // по загруженным BE
    /**
     * Holds entries only for chunks this class forced itself. The value is the ticks of inactivity
     * left before release, and the entry is deleted once the chunk is released.
     */
    private static final Map<class_5321<class_1937>, Map<class_1923, Integer>> FORCED = new ConcurrentHashMap<>(); // >=0 — тики до отложенного анфорса

    /**
     * Counts every server tick and is never reset. A refresh runs when it is a multiple of the
     * interval, so with 20 refreshes fall on ticks 20, 40, 60 and so on.
     */
    private static long serverTicks = 0L;

    @Override
    public void onInitialize() {
        loadConfig();

        // --- слушатели загрузки/выгрузки блок-энтити ---
        ServerBlockEntityEvents.BLOCK_ENTITY_LOAD.register((be, world) -> {
            if (be instanceof class_2609) {
                LOADED_FURNACES.add(BlockKey.of(world.method_27983(), be.method_11016()));
            }
        });
        ServerBlockEntityEvents.BLOCK_ENTITY_UNLOAD.register((be, world) -> {
            if (be instanceof class_2609) {
                LOADED_FURNACES.remove(BlockKey.of(world.method_27983(), be.method_11016()));
            }
        });

        // --- слушатели загрузки/выгрузки чанков (добор/чистка) ---
        ServerChunkEvents.CHUNK_LOAD.register((world, chunk) -> {
            // Rescans the whole chunk on load, so furnaces are recorded even if no
            // per-block-entity load event reported them.
            for (class_2586 be : chunk.method_12214().values()) {
                if (be instanceof class_2609) {
                    LOADED_FURNACES.add(BlockKey.of(world.method_27983(), be.method_11016()));
                }
            }
        });
        ServerChunkEvents.CHUNK_UNLOAD.register((world, chunk) -> {
            class_1923 cp = chunk.method_12004();
            // Drops every tracked key of this world whose position lies in the unloading chunk,
            // however many furnaces it held.
            LOADED_FURNACES.removeIf(bk -> bk.worldKey.equals(world.method_27983()) && new class_1923(bk.pos).equals(cp));
        });

        // --- тик сервера ---
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            serverTicks++;
            // loadConfig keeps the interval at 1 or above, so this modulo cannot divide by zero
            // after a config load.
            if (serverTicks % CONFIG.monitorIntervalTicks == 0) {
                for (class_3218 world : server.method_3738()) {
                    refreshWorld(world);
                }
            }
        });

        // --- команды ---
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, env) -> registerCommands(dispatcher));
    }

    // ===== Commands =====
    private void registerCommands(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(
            class_2170.method_9247("of")
                .requires(src -> src.method_9259(2))
                .then(class_2170.method_9247("debug")
                    .executes(ctx -> {
                        // Обновить состояние всех миров
                        var server = ctx.getSource().method_9211();
                        // Refreshes every world first, so the counts and list below reflect the
                        // current state, not the last scheduled refresh.
                        for (class_3218 w : server.method_3738()) refreshWorld(w);

                        // Сколько чанков принудительно загружено (в текущем мире)
                        class_3218 world = ctx.getSource().method_9225();
                        var map = FORCED.getOrDefault(world.method_27983(), Map.of());
                        // Counts only chunks this mod forced in the world the command was run
                        // from, not chunks forced by other means.
                        int forcedCount = (int) map.values().stream().filter(v -> v >= 0).count();

                        ctx.getSource().method_9226(() ->
                            class_2561.method_43470("[OfflineFurnace] Forced chunks in " + world.method_27983().method_29177() + ": " + forcedCount), false);

                        // Список активных печей (ограничим 50)
                        var furns = LOADED_FURNACES.stream()
                                .filter(bk -> bk.worldKey.equals(world.method_27983()))
                                .filter(bk -> isActivelySmelting(world, bk.pos))
                                .limit(50)
                                .map(bk -> {
                                    class_2338 p = bk.pos;
                                    class_1923 cp = new class_1923(p);
                                    return String.format(" - %d,%d,%d (chunk %d,%d)", p.method_10263(), p.method_10264(), p.method_10260(), cp.field_9181, cp.field_9180);
                                })
                                .collect(Collectors.toList());

                        if (furns.isEmpty()) {
                            ctx.getSource().method_9226(() -> class_2561.method_43470("No active furnaces detected."), false);
                        } else {
                            furns.forEach(s -> ctx.getSource().method_9226(() -> class_2561.method_43470(s), false));
                        }
                        return 1;
                    })
                )
                .then(class_2170.method_9247("reload")
                    .executes(ctx -> {
                        boolean ok = loadConfig();
                        ctx.getSource().method_9226(() -> class_2561.method_43470(ok ? "[OfflineFurnace] Config reloaded." : "[OfflineFurnace] Config reload failed."), false);
                        return 1;
                    })
                )
        );
    }

    // ===== Core =====
    private void refreshWorld(class_3218 world) {
        class_5321<class_1937> key = world.method_27983();
        // The per-world map is created on first use and kept, so later refreshes and the debug
        // command share it.
        Map<class_1923, Integer> perChunk = FORCED.computeIfAbsent(key, k -> new ConcurrentHashMap<>());

        // чанки с печами этого мира: true — есть активная печь
        Map<class_1923, Boolean> activeByChunk = new HashMap<>();

        // Обходим все найденные печи этого мира
        for (BlockKey bk : LOADED_FURNACES) {
            if (!bk.worldKey.equals(key)) continue;
            class_2338 pos = bk.pos;
            class_1923 cp = new class_1923(pos);
            boolean active = isActivelySmelting(world, pos);
            // True wins over false. A chunk with one idle and one burning furnace ends up true in
            // either visiting order, because putIfAbsent never overwrites it.
            if (active) activeByChunk.put(cp, true);
            else activeByChunk.putIfAbsent(cp, false); // помечаем инактивность
        }

        // Применяем изменения форса
        for (var e : activeByChunk.entrySet()) {
            class_1923 cp = e.getKey();
            boolean active = e.getValue();
            boolean currentlyForced = perChunk.containsKey(cp) && perChunk.get(cp) >= 0;

            // Forcing happens only on the change to active; a chunk forced by someone else is left
            // to them. An already forced, active chunk just gets its timer reset to the full delay.
            if (active && !currentlyForced) {
                // If the force call returns false, nothing is recorded, so the chunk is simply
                // tried again on the next refresh.
                if (!world.method_17988(cp.field_9181, cp.field_9180, true)) continue;
                perChunk.put(cp, CONFIG.unforceDelayTicks);
                if (CONFIG.debugLog) world.method_8503().method_43496(class_2561.method_43470("[OfflineFurnace] Forcing " + cp));
            } else if (active && currentlyForced) {
                perChunk.put(cp, CONFIG.unforceDelayTicks);
            }
            // Если неактив — ничего не делаем здесь, отложенный анфорс сработает ниже
        }

        // Отложенный анфорс
        List<class_1923> toRemove = new ArrayList<>();
        for (var e : perChunk.entrySet()) {
            class_1923 cp = e.getKey();
            int t = e.getValue();
            // A forced chunk with no tracked furnaces left counts as inactive here, so its timer
            // also runs down.
            boolean stillActive = activeByChunk.getOrDefault(cp, false);

            if (t > 0) {
                // таймер уменьшаем только при неактивности
                if (!stillActive) {
                    // Clamping at 0 makes the timer land exactly on 0 even when the delay is not a
                    // multiple of the interval. With a delay of 50 and an interval of 20 it goes
                    // 50, 30, 10, 0. With the defaults, 200 drops by 20 per inactive refresh,
                    // reaches 0 after ten refreshes, and the eleventh releases the chunk.
                    e.setValue(Math.max(0, t - CONFIG.monitorIntervalTicks));
                }
            } else if (t == 0 && !stillActive) {
                // таймер вышел — снимаем форс
                world.method_17988(cp.field_9181, cp.field_9180, false);
                toRemove.add(cp);
                if (CONFIG.debugLog) world.method_8503().method_43496(class_2561.method_43470("[OfflineFurnace] Unforcing " + cp));
            }
        }
        // Once its entry is removed the chunk counts as unforced, so a furnace lighting up again
        // re-forces it with a fresh full delay.
        toRemove.forEach(perChunk::remove);
    }

    private boolean isActivelySmelting(class_3218 world, class_2338 pos) {
        // A tracked position whose block entity is gone or is no longer a class_2609 counts as
        // inactive.
        class_2586 be = world.method_8321(pos);
        if (!(be instanceof class_2609 furnace)) return false;

        class_2680 state = world.method_8320(pos);
        // 1) ванилла ставит LIT=true во время обработки
        if (state.method_28498(class_2363.field_11105) && state.method_11654(class_2363.field_11105)) return true;

        // 2) если LIT нет — смотрим слоты
        class_1263 inv = furnace; // печь — это инвентарь
        class_1799 in = inv.method_5438(0);
        class_1799 fuel = inv.method_5438(1);
        // The fallback counts the furnace as active only when slot 0 and slot 1 both hold a stack
        // that method_7960 does not report as empty. Null stacks are treated the same as empty
        // ones.
        return in != null && !in.method_7960() && fuel != null && !fuel.method_7960();
    }

    private boolean loadConfig() {
        try {
            // The path is relative, so the config folder is resolved against the server's working
            // directory.
            Path dir = Path.of("config");
            Files.createDirectories(dir);
            Path file = dir.resolve(MOD_ID + "-fabric.properties");

            Properties p = new Properties();
            if (Files.exists(file)) {
                try (InputStream in = Files.newInputStream(file)) {
                    // Keys missing from an existing file fall back to the defaults passed to
                    // getProperty below.
                    p.load(in);
                }
            } else {
                // дефолты
                p.setProperty("monitor-interval-ticks", String.valueOf(CONFIG.monitorIntervalTicks));
                // A missing file is written with the values currently in CONFIG, so after a reload
                // these are the live values rather than the built-in defaults.
                p.setProperty("inactivity-unforce-ticks", String.valueOf(CONFIG.unforceDelayTicks));
                p.setProperty("debug-log", String.valueOf(CONFIG.debugLog));
                try (OutputStream out = Files.newOutputStream(file)) {
                    p.store(out, "OfflineFurnace config");
                }
            }
            // If a value fails to parse, the exception is caught and no field changes.
            int interval = Math.max(1, Integer.parseInt(p.getProperty("monitor-interval-ticks", "20")));
            CONFIG.unforceDelayTicks    = Integer.parseInt(p.getProperty("inactivity-unforce-ticks", "200"));
            CONFIG.monitorIntervalTicks = interval;
            // Boolean.parseBoolean gives false for any text other than "true" in any letter case,
            // so this line never causes the load to fail.
            CONFIG.debugLog             = Boolean.parseBoolean(p.getProperty("debug-log", "false"));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // The failure reaches the reload command as a false return, and CONFIG keeps its
            // previous values.
            return false;
        }
    }
}
