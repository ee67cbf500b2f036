/*
 * Tests the fokaugment commands: giving jetpacks, resetting one cooldown and clearing all
 * cooldowns. cooledPlayer starts 500-tick dash and rage cooldowns on a new player, cooling reads
 * them back through the shared cooldown manager, and commands run through the host or through a
 * dispatcher with a chosen permission level.
 */
package com.welvatra.augmentprotocol.server;

import static com.welvatra.augmentprotocol.GameHarness.*;
import static com.welvatra.augmentprotocol.server.GearTest.*;
import static org.junit.jupiter.api.Assertions.*;

import com.welvatra.augmentprotocol.ActiveAugmentServices;
import com.welvatra.augmentprotocol.CooldownManager;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

class CommandsTest {
    private static final ResourceLocation RAGE = id("rage");
    private static boolean cooling(ServerPlayer p, ResourceLocation id) {
        return ActiveAugmentServices.cooldownManager().isOnCooldown(p, aug(p), id);
    }

    private static ServerPlayer cooledPlayer() {
        ServerPlayer p = newPlayer();
        CooldownManager cooldowns = ActiveAugmentServices.cooldownManager();
        cooldowns.startCooldown(p, aug(p), DASH, 500);
        cooldowns.startCooldown(p, aug(p), RAGE, 500);
        return p;
    }

    @Test
    void giveJetpack() {
        ServerPlayer p = newPlayer();
        String name = p.m_36316_().getName();
        // The success message names the tier and the player; the item lands in inventory slot 0.
        assertEquals("Gave Jetpack tier 2 to " + name, HOST.command("fokaugment give jetpack " + name + " 2").messages.get(0).getString());
        HOST.server.hostReload(); // a data-pack reload builds a new dispatcher, which gets the mod's commands too
        HOST.command("fokaugment give jetpack " + name);
        // Tier 4 is refused, and slot 2 stays empty, so only the first two commands gave items.
        assertFalse(HOST.command("fokaugment give jetpack " + name + " 4").failures.isEmpty());
        assertSame(item("jetpack_2"), p.m_150109_().m_8020_(0).m_41720_());
        // Giving without a tier gave jetpack_3 into the next slot.
        assertSame(item("jetpack_3"), p.m_150109_().m_8020_(1).m_41720_());
        assertTrue(p.m_150109_().m_8020_(2).m_41619_());
    }

    @Test
    void cooldownResetByBareOrFullIdRefusesUnknown() {
        ServerPlayer p = cooledPlayer();
        String name = p.m_36316_().getName();
        // The bare path dash resets only that cooldown; rage keeps running.
        HOST.command("fokaugment cooldown reset " + name + " dash");
        assertFalse(cooling(p, DASH));
        assertTrue(cooling(p, RAGE));
        for (String unknown : new String[] {"warp_drive", "NoSuch"}) // NoSuch is no valid id
            assertTrue(HOST.command("fokaugment cooldown reset " + name + " " + unknown).failures.get(0).getString().startsWith("Unknown augment"));
        // The full id must be quoted to pass as a single argument.
        HOST.command("fokaugment cooldown reset " + name + " \"fok_augment_protocol:rage\"");
        assertFalse(cooling(p, RAGE));
        // Completion for "da" at permission level 4 offers the bare id dash.
        assertTrue(HOST.server.m_129892_().m_82094_().getCompletionSuggestions("fokaugment cooldown reset " + name + " da",
            new CommandSourceStack(HOST.server, null, 4)).join().getList().contains("dash"));
    }

    @Test
    void cooldownClearNeedsOperator() {
        ServerPlayer p = cooledPlayer();
        String line = "fokaugment cooldown clear " + p.m_36316_().getName();
        // Run at permission level 0, the command leaves the dash cooldown in place.
        HOST.server.m_129892_().hostPerform(new CommandSourceStack(HOST.server, p, 0), line);
        assertTrue(cooling(p, DASH));
        // Run through the host, it succeeds and clears both cooldowns.
        assertEquals("Cleared all augment cooldowns for " + p.m_36316_().getName(), HOST.command(line).messages.get(0).getString());
        assertFalse(cooling(p, DASH) || cooling(p, RAGE));
    }
}
