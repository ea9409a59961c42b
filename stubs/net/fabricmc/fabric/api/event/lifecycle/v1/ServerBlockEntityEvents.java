// Stand-in for Fabric API's ServerBlockEntityEvents: a block entity loads into or unloads from a world.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import java.util.function.BiConsumer;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_2586;
import net.minecraft.class_3218;

public final class ServerBlockEntityEvents {
    public static final Event<BiConsumer<class_2586, class_3218>> BLOCK_ENTITY_LOAD =
            new Event<>(all -> (be, world) -> all.forEach(l -> l.accept(be, world)));
    public static final Event<BiConsumer<class_2586, class_3218>> BLOCK_ENTITY_UNLOAD =
            new Event<>(all -> (be, world) -> all.forEach(l -> l.accept(be, world)));
}
