// Stand-in for Brigadier's LiteralArgumentBuilder.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.ArgumentType;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    /**
     * Brigadier's takes no argument type.
     */
    public LiteralArgumentBuilder(String name, ArgumentType<?> type) { super(name, type); }
}
