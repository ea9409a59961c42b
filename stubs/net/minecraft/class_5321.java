// Stand-in for the game's registry key, such as minecraft:overworld.
package net.minecraft;

public record class_5321<T>(String id) {
    public String method_29177() {
        return id;
    }
}
