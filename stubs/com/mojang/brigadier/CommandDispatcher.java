// Stand-in for Brigadier's CommandDispatcher: keeps the registered commands and runs a line of literal words.
package com.mojang.brigadier;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = new LiteralArgumentBuilder<>("");

    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        LiteralArgumentBuilder<S> node = root;
        // Only space-separated literal words are matched here; Brigadier also parses typed
        // arguments.
        for (String word : input.trim().split(" +")) {
            node = node.children.get(word);
            if (node == null || !node.requirement.test(source)) throw unknown(input);
        }
        if (node.command == null) throw unknown(input);
        return node.command.run(new CommandContext<>(source));
    }

    private static CommandSyntaxException unknown(String input) {
        return new CommandSyntaxException("Unknown or incomplete command: " + input);
    }
}
