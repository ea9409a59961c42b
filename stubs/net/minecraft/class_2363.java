// Stand-in for the game's furnace block: its LIT property.
package net.minecraft;

public class class_2363 {
    public static final class_2769<Boolean> field_11105 = new class_2769<>("lit");
}
