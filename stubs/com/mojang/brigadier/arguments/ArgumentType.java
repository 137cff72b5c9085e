// Stand-in for Brigadier's ArgumentType: turns one word of the input into the argument's value.
package com.mojang.brigadier.arguments;

public interface ArgumentType<T> {
    T parse(String word);
}
