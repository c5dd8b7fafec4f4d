// Stand-in of Brigadier for this mod.
package com.mojang.brigadier;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Splits the line on whitespace and reads no quotes, where Brigadier parses it with a
 * StringReader; register returns nothing, where Brigadier returns the registered node.
 */
public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    /**
     * Walks the words of the line down the registered trees and runs the command of the node where it ends;
     * a node whose requirement the source does not meet is not there for it.
     */
    public int execute(String line, S source) throws CommandSyntaxException {
        Deque<String> words = new ArrayDeque<>(List.of(line.trim().split("\\s+")));
        words.remove("");
        Map<String, Object> arguments = new HashMap<>();
        List<ArgumentBuilder<S, ?>> children = roots;
        ArgumentBuilder<S, ?> node = null;
        while (!words.isEmpty()) {
            node = null;
            List<ArgumentBuilder<S, ?>> usable = children.stream().filter(child -> child.requirement.test(source)).toList();
            for (ArgumentBuilder<S, ?> child : usable) {
                if (child instanceof LiteralArgumentBuilder<?> literal && literal.literal.equals(words.peek())) node = child;
            }
            if (node != null) words.poll();
            for (ArgumentBuilder<S, ?> child : usable) {
                if (node == null && child instanceof RequiredArgumentBuilder<?, ?> argument) {
                    arguments.put(argument.name, argument.type.parse(words));
                    node = child;
                }
            }
            if (node == null) break;
            children = node.children;
        }
        if (node == null || node.command == null) throw new CommandSyntaxException("Unknown or incomplete command: " + line);
        return node.command.run(new CommandContext<>(source, arguments));
    }
}
