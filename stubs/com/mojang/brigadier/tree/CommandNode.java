// Stand-in for Brigadier's command tree node: a literal word or a typed argument, with children.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import java.util.*;
import java.util.function.Predicate;

public class CommandNode<S> {
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private final String name;
    /** Null for a literal node (and the root). */
    private final ArgumentType<?> type;
    private final SuggestionProvider<S> suggestions;
    private final Predicate<S> requirement;
    private Command<S> command;

    public CommandNode(String name, ArgumentType<?> type, SuggestionProvider<S> suggestions, Predicate<S> requirement, Command<S> command) {
        this.name = name;
        this.type = type;
        this.suggestions = suggestions;
        this.requirement = requirement;
        this.command = command;
    }

    public String getName() { return name; }
    public boolean isLiteral() { return type == null; }
    public ArgumentType<?> getType() { return type; }
    public SuggestionProvider<S> getCustomSuggestions() { return suggestions; }
    public Command<S> getCommand() { return command; }
    public boolean canUse(S source) { return requirement.test(source); }

    /** Literals first, as Brigadier tries them. */
    public List<CommandNode<S>> getChildren() {
        // Brigadier's getChildren keeps insertion order; this stub lists literals first.
        List<CommandNode<S>> out = new ArrayList<>();
        for (CommandNode<S> c : children.values()) if (c.isLiteral()) out.add(c);
        for (CommandNode<S> c : children.values()) if (!c.isLiteral()) out.add(c);
        return out;
    }

    /** Merges a node into the children: same-named nodes share their children. */
    public void addChild(CommandNode<S> node) {
        CommandNode<S> existing = children.get(node.name);
        if (existing == null) {
            children.put(node.name, node);
            return;
        }
        if (node.command != null) existing.command = node.command;
        for (CommandNode<S> c : node.children.values()) existing.addChild(c);
    }

    /** Reads this node's token; returns the argument value, the literal itself, or null if the literal does not match. */
    public Object parse(StringReader reader) throws CommandSyntaxException {
        if (type != null) return type.parse(reader);
        String rest = reader.getRemaining();
        if (!rest.startsWith(name) || rest.length() > name.length() && rest.charAt(name.length()) != ' ') return null;
        reader.setCursor(reader.getCursor() + name.length());
        return name;
    }
}
