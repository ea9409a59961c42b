// Stand-in for the game's command source: permission level, server, world, and the feedback it shows.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.server.MinecraftServer;

public class class_2168 {
    public final List<String> feedback = new ArrayList<>();
    private final class_3218 world;
    private final int level;

    public class_2168(class_3218 world, int level) {
        this.world = world;
        this.level = level;
    }

    public boolean method_9259(int level) {
        return this.level >= level;
    }

    public MinecraftServer method_9211() {
        return world.method_8503();
    }

    public class_3218 method_9225() {
        return world;
    }

    /**
     * broadcastToOps is ignored here; the game relays the message to other operators when it is
     * true.
     */
    public void method_9226(Supplier<class_2561> text, boolean broadcastToOps) {
        String s = text.get().string();
        feedback.add(s);
        System.out.println(s);
    }
}
