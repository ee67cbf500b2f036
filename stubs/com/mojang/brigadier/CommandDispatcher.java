// Stand-in for Brigadier's CommandDispatcher: a command tree that parses, runs and completes command lines.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import java.util.*;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, s -> true, null);

    /** How far a command line parsed: the last node reached, the arguments read and the first error met. */
    public record ParseResults<S>(String input, S source, CommandNode<S> node, int cursor, Map<String, Object> arguments,
                                  CommandSyntaxException error) {}

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public ParseResults<S> parse(String input, S source) {
        return walk(root, new StringReader(input), source, new LinkedHashMap<>());
    }

    private ParseResults<S> walk(CommandNode<S> node, StringReader reader, S source, Map<String, Object> args) {
        String input = reader.getString();
        ParseResults<S> best = null;
        CommandSyntaxException error = null;
        // Tries every usable child, literals first, and keeps the best result. Brigadier instead
        // tries only the literal equal to the next word when one exists, and tries argument
        // children only when none does.
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) continue;
            StringReader r = new StringReader(input);
            r.setCursor(reader.getCursor());
            Map<String, Object> childArgs = new LinkedHashMap<>(args);
            try {
                Object value = child.parse(r);
                if (value == null) continue;
                if (r.canRead() && r.peek() != ' ') throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data", r);
                if (!child.isLiteral()) childArgs.put(child.getName(), value);
            } catch (CommandSyntaxException e) {
                if (error == null) error = e;
                continue;
            }
            ParseResults<S> p;
            if (r.canRead()) {
                r.skip();
                p = walk(child, r, source, childArgs);
            } else {
                p = new ParseResults<>(input, source, child, r.getCursor(), childArgs, null);
            }
            if (best == null || complete(p) && !complete(best) || !complete(best) && p.cursor() > best.cursor()) best = p;
        }
        return best != null ? best : new ParseResults<>(input, source, node, reader.getCursor(), args, error);
    }

    private static boolean complete(ParseResults<?> p) { return p.cursor() >= p.input().length() && p.error() == null; }

    public int execute(String input, S source) throws CommandSyntaxException { return execute(parse(input, source)); }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader at = new StringReader(parse.input());
        at.setCursor(parse.cursor());
        if (parse.cursor() < parse.input().length()) {
            if (parse.error() != null) throw parse.error();
            throw new CommandSyntaxException(parse.node() == root ? "Unknown or incomplete command, see below for error" : "Incorrect argument for command", at);
        }
        if (parse.node().getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command, see below for error", at);
        return parse.node().getCommand().run(new CommandContext<>(parse.source(), parse.arguments()));
    }

    /** Completions for the last word of the input, from the node the words before it lead to. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        // Finds the word to complete by the last space, whereas Brigadier parses the whole line
        // and finds the node at the cursor. A word inside an open quoted string is therefore
        // completed here as a new argument.
        int start = input.lastIndexOf(' ') + 1;
        ParseResults<S> head = start == 0 ? new ParseResults<>(input, source, root, 0, Map.of(), null)
                : parse(input.substring(0, start - 1), source);
        List<String> out = new ArrayList<>();
        if (start == 0 || complete(head)) {
            CommandContext<S> context = new CommandContext<>(source, head.arguments());
            for (CommandNode<S> child : head.node().getChildren()) {
                if (!child.canUse(source)) continue;
                SuggestionsBuilder builder = new SuggestionsBuilder(input, start);
                try {
                    CompletableFuture<Suggestions> found = child.isLiteral()
                            ? (child.getName().startsWith(builder.getRemainingLowerCase()) ? builder.suggest(child.getName()) : builder).buildFuture()
                            : child.getCustomSuggestions() != null ? child.getCustomSuggestions().getSuggestions(context, builder)
                            : child.getType().listSuggestions(context, builder);
                    out.addAll(found.join().getList());
                } catch (CommandSyntaxException ignored) {
                    // no suggestions from this node
                }
            }
        }
        return CompletableFuture.completedFuture(new Suggestions(start, out));
    }
}
