// Stand-in for the game's furnace block entity: slot 0 input, 1 fuel, 2 output.
package net.minecraft;

import java.util.Arrays;

public class class_2609 extends class_2586 implements class_1263 {
    private final class_1799[] slots = new class_1799[3];

    public class_2609(class_2338 pos) {
        super(pos);
        Arrays.fill(slots, class_1799.EMPTY);
    }

    @Override
    public class_1799 method_5438(int slot) {
        return slots[slot];
    }

    public void method_5447(int slot, class_1799 stack) {
        slots[slot] = stack;
    }
}
