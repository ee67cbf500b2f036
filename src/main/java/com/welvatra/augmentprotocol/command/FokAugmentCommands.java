/*
 * Defines the /fokaugment command tree, limited to sources with permission level 2. It can give a
 * jetpack of tier 1 to 3, reset one augment's cooldown for a player, or clear all augment
 * cooldowns for a player. Each handler resolves the target player first; if that or a later step
 * fails, it sends an error message and returns 0, and it returns 1 on success. Cooldown changes
 * are delegated to the PlayerAugmentationSystem obtained from ModNetworking, which may be null.
 * Typed augment ids go through resolveAugmentId, so either a full id or a bare path is accepted.
 */
package com.welvatra.augmentprotocol.command;

import com.welvatra.augmentprotocol.PlayerAugmentationSystem;
import com.welvatra.augmentprotocol.network.ModNetworking;
import com.welvatra.augmentprotocol.registry.AugmentRegistry;
import com.welvatra.augmentprotocol.registry.MovementAugmentItems;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Admin commands for testing augment mechanics (requires permission level 2). */
public final class FokAugmentCommands {
    /**
     * Suggests only the path of each registered augment id; resolveAugmentId later retries such
     * bare names in the mod namespace.
     */
    private static final SuggestionProvider<CommandSourceStack> AUGMENT_ID_SUGGESTIONS = (context, builder) ->
        SharedSuggestionProvider.m_82981_(
            AugmentRegistry.getAll().stream().map(definition -> definition.id().m_135815_()),
            builder
        );

    private FokAugmentCommands() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("fokaugment")
            .requires(source -> source.m_6761_(2))
            .then(Commands.m_82127_("give")
                .then(Commands.m_82127_("jetpack")
                    .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .executes(context -> giveJetpack(context, 3))
                        .then(Commands.m_82129_("tier", IntegerArgumentType.integer(1, 3))
                            .executes(context -> giveJetpack(context, IntegerArgumentType.getInteger(context, "tier")))))))
            .then(Commands.m_82127_("cooldown")
                .then(Commands.m_82127_("reset")
                    .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .then(Commands.m_82129_("augment", StringArgumentType.string())
                            .suggests(AUGMENT_ID_SUGGESTIONS)
                            .executes(FokAugmentCommands::resetCooldown))))
                .then(Commands.m_82127_("clear")
                    .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .executes(FokAugmentCommands::clearAllCooldowns))))
        );
    }

    private static int giveJetpack(CommandContext<CommandSourceStack> context, int tier) {
        ServerPlayer target;
        try {
            // If resolving the player argument throws, the exception message is sent back as the
            // command error and 0 is returned.
            target = EntityArgument.m_91474_(context, "player");
        } catch (CommandSyntaxException exception) {
            context.getSource().m_81352_(Component.m_237113_(exception.getMessage()));
            return 0;
        }
        // Tiers 1 and 2 map directly; every other value falls through to tier 3, which covers the
        // default call.
        Item item = switch (tier) {
            case 1 -> MovementAugmentItems.JETPACK.get();
            case 2 -> MovementAugmentItems.JETPACK_2.get();
            default -> MovementAugmentItems.JETPACK_3.get();
        };
        ItemStack stack = new ItemStack(item);
        // When the inventory call reports false, the same stack is passed to the player's second
        // method as a fallback.
        if (!target.m_150109_().m_36054_(stack)) {
            target.m_36176_(stack, false);
        }
        // The feedback text is built inside a supplier and passed with a true flag.
        context.getSource().m_288197_(
            () -> Component.m_237113_("Gave Jetpack tier " + tier + " to " + target.m_36316_().getName()),
            true
        );
        return 1;
    }

    private static int resetCooldown(CommandContext<CommandSourceStack> context) {
        ServerPlayer target;
        try {
            target = EntityArgument.m_91474_(context, "player");
        } catch (CommandSyntaxException exception) {
            context.getSource().m_81352_(Component.m_237113_(exception.getMessage()));
            return 0;
        }

        String rawId = StringArgumentType.getString(context, "augment");
        ResourceLocation augmentId = resolveAugmentId(rawId);
        // resolveAugmentId returns its best candidate even when that candidate is unregistered, so
        // the registry check is repeated here before any cooldown is touched.
        if (augmentId == null || !AugmentRegistry.isRegistered(augmentId)) {
            context.getSource().m_81352_(Component.m_237113_("Unknown augment: " + augmentId));
            return 0;
        }

        PlayerAugmentationSystem system = ModNetworking.getAugmentationSystem();
        // A missing system and a false result from the reset both produce the same failure
        // message.
        if (system == null || !system.resetAugmentCooldown(target, augmentId)) {
            context.getSource().m_81352_(Component.m_237113_("Failed to reset cooldown for " + target.m_36316_().getName()));
            return 0;
        }

        context.getSource().m_288197_(
            () -> Component.m_237113_("Reset " + augmentId + " cooldown for " + target.m_36316_().getName()),
            true
        );
        return 1;
    }

    private static int clearAllCooldowns(CommandContext<CommandSourceStack> context) {
        ServerPlayer target;
        try {
            target = EntityArgument.m_91474_(context, "player");
        } catch (CommandSyntaxException exception) {
            context.getSource().m_81352_(Component.m_237113_(exception.getMessage()));
            return 0;
        }

        PlayerAugmentationSystem system = ModNetworking.getAugmentationSystem();
        // Fails the same way as a reset when the system is absent or the clear returns false.
        if (system == null || !system.clearAllAugmentCooldowns(target)) {
            context.getSource().m_81352_(Component.m_237113_("Failed to clear cooldowns for " + target.m_36316_().getName()));
            return 0;
        }

        context.getSource().m_288197_(
            () -> Component.m_237113_("Cleared all augment cooldowns for " + target.m_36316_().getName()),
            true
        );
        return 1;
    }

    /** Accepts a full id or a bare path in the mod's namespace. */
    private static ResourceLocation resolveAugmentId(String raw) {
        // A null parse leaves only the namespaced attempt below as a possible match.
        ResourceLocation parsed = ResourceLocation.m_135820_(raw);
        if (parsed != null && AugmentRegistry.isRegistered(parsed)) {
            return parsed;
        }
        // Example: raw "dash" that is not registered as parsed is retried as
        // fok_augment_protocol:dash.
        ResourceLocation namespaced = ResourceLocation.m_135820_("fok_augment_protocol:" + raw);
        if (AugmentRegistry.isRegistered(namespaced)) {
            return namespaced;
        }
        // When neither candidate is registered, the parsed id is preferred for the caller's error
        // message, and the namespaced one is used only when parsing failed.
        return parsed != null ? parsed : namespaced;
    }
}
