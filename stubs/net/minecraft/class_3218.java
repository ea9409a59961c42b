// Stand-in for the game's server world: its block entities, block states and forced chunks.
package net.minecraft;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    public final Set<class_1923> forcedChunks = new HashSet<>();
    private final Map<class_2338, class_2586> blockEntities = new HashMap<>();
    private final Map<class_2338, class_2680> states = new HashMap<>();
    private final MinecraftServer server;
    private final class_5321<class_1937> key;

    public class_3218(MinecraftServer server, String id) {
        this.server = server;
        this.key = new class_5321<>(id);
        server.worlds.add(this);
    }

    public class_5321<class_1937> method_27983() {
        return key;
    }

    public MinecraftServer method_8503() {
        return server;
    }

    public class_2586 method_8321(class_2338 pos) {
        return blockEntities.get(pos);
    }

    public class_2680 method_8320(class_2338 pos) {
        // An empty position gives null here, while the game gives an air state.
        return states.get(pos);
    }

    public void setBlock(class_2586 be, class_2680 state) {
        blockEntities.put(be.method_11016(), be);
        states.put(be.method_11016(), state);
    }

    /**
     * Only the set changes here; the game also loads a chunk when forcing it.
     */
    public boolean method_17988(int x, int z, boolean forced) {
        class_1923 cp = new class_1923(x, z);
        return forced ? forcedChunks.add(cp) : forcedChunks.remove(cp);
    }

    public class_2818 chunk(int x, int z) {
        class_1923 cp = new class_1923(x, z);
        Map<class_2338, class_2586> in = new HashMap<>();
        blockEntities.forEach((pos, be) -> {
            if (new class_1923(pos).equals(cp)) in.put(pos, be);
        });
        return new class_2818(cp, in);
    }
}
