// Stand-in for Brigadier's CommandContext: holds the source that runs the command.
package com.mojang.brigadier;

public class CommandContext<S> {
    private final S source;

    public CommandContext(S source) {
        this.source = source;
    }

    public S getSource() {
        return source;
    }
}
