// Stand-in for the game's inventory: a stack per slot.
package net.minecraft;

public interface class_1263 {
    class_1799 method_5438(int slot);
}
