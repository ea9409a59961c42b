// Stand-in for the game's loaded chunk: its position and the block entities in it.
package net.minecraft;

import java.util.Map;

public record class_2818(class_1923 pos, Map<class_2338, class_2586> blockEntities) {
    public class_1923 method_12004() {
        return pos;
    }

    public Map<class_2338, class_2586> method_12214() {
        return blockEntities;
    }
}
