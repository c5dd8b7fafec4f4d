// Stand-in of Brigadier for this mod.
package com.mojang.brigadier.arguments;

import java.util.Deque;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    /** Takes the words that the argument needs from the front of the rest of the command line. */
    T parse(Deque<String> words) throws CommandSyntaxException;
}
