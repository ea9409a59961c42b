// Stand-in for the game's dedicated server: its worlds and its console.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_2561;
import net.minecraft.class_3218;

public class MinecraftServer {
    public final List<class_3218> worlds = new ArrayList<>();
    public final List<String> console = new ArrayList<>();

    public Iterable<class_3218> method_3738() {
        return worlds;
    }

    public void method_43496(class_2561 message) {
        console.add(message.string());
        System.out.println(message.string());
    }
}
