/*
 * Represents one furnace location as a value that can serve as a hash key: of() is the only way to
 * build one, and hashCode mixes exactly the two fields that equals compares, so the two methods
 * stay in step.
 */
package dev.p0nx77.offlinefurnacefabric.util;

import java.util.Objects;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_5321;

// Место печи: мир и позиция блока; равны по обоим.
public final class BlockKey {
    public final class_5321<class_1937> worldKey;
    public final class_2338 pos;

    private BlockKey(class_5321<class_1937> worldKey, class_2338 pos) {
        this.worldKey = worldKey;
        this.pos = pos;
    }

    public static BlockKey of(class_5321<class_1937> worldKey, class_2338 pos) {
        return new BlockKey(worldKey, pos);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockKey k && worldKey.equals(k.worldKey) && pos.equals(k.pos);
    }

    @Override
    public int hashCode() {
        return Objects.hash(worldKey, pos);
    }
}
