// Stand-in for the game's block state property, known by its name.
package net.minecraft;

public record class_2769<T>(String name) {
}
