// Stand-in for the game's command manager: makes a literal command word.
package net.minecraft;

import com.mojang.brigadier.LiteralArgumentBuilder;

public class class_2170 {
    public static LiteralArgumentBuilder<class_2168> method_9247(String literal) {
        return new LiteralArgumentBuilder<>(literal);
    }
}
