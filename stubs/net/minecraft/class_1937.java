// Stand-in for the game's world; the server world below holds all that the mod calls.
package net.minecraft;

public abstract class class_1937 {
}
