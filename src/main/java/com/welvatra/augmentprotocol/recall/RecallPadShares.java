/*
 * Keeps, per recall pad, its owner and the players it has been shared with, in one
 * insertion-ordered map read and written through the SavedData instance returned by get. share
 * creates a pad record on first use and adds members, unshare removes them and drops a record once
 * it is empty, and remove and rename act on whole records. Each of these calls m_77762_ only when
 * the map actually changed. m_7176_ writes every record to a "pads" list, and load rebuilds the
 * map from that list, skipping any pad saved with no members.
 */
package com.welvatra.augmentprotocol.recall;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Server-wide per-pad share list, stored in the overworld's saved data.
 *
 * <p>members() maps player UUID -> player name recorded when the pad was shared;
 * a pad holds at most MAX_MEMBERS members and is listed as "name (ownerName)".
 */
public final class RecallPadShares extends SavedData {

    /**
     * share answers FULL once a pad already holds 16 members, so the 17th distinct player is
     * turned away.
     */
    public static final int MAX_MEMBERS = 16;

    private static final String DATA_NAME = "fok_augment_protocol_recall_shares";

    /**
     * members is held by reference, so a copy made by withName shares the same mutable map as the
     * record it replaces, and share and unshare change that map in place.
     */
    public record SharedPad(UUID padId, UUID owner, String ownerName, String name,
                            ResourceKey<Level> dimension, BlockPos position,
                            Map<UUID, String> members) {
        public RecallPadEntry asEntry() {
            return new RecallPadEntry(padId, name + " (" + ownerName + ")",
                    dimension, position);
        }

        private SharedPad withName(String name) {
            return new SharedPad(padId, owner, ownerName, name, dimension, position, members);
        }
    }

    /**
     * Keyed by pad id. Insertion order decides the order in which sharedWith returns pads and
     * m_7176_ writes them, and rename keeps a pad's position because it puts under a key that
     * already exists.
     */
    private final Map<UUID, SharedPad> pads = new LinkedHashMap<>();

    /**
     * Looks the instance up in the saved-data storage of the level returned by m_129783_, passing
     * load as the reader for stored data, the no-argument constructor as the factory for an empty
     * instance, and DATA_NAME as the key.
     */
    public static RecallPadShares get(MinecraftServer server) {
        ServerLevel world = server.m_129783_();
        return world.m_8895_().m_164861_(
                RecallPadShares::load, RecallPadShares::new, DATA_NAME);
    }

    public Optional<SharedPad> pad(UUID padId) {
        return Optional.ofNullable(pads.get(padId));
    }

    public boolean isMember(UUID padId, UUID player) {
        SharedPad pad = pads.get(padId);
        return pad != null && pad.members().containsKey(player);
    }

    /**
     * Scans every pad, so cost grows with the number of shared pads. The result is a new list in
     * pad insertion order, and it is empty when the player is on no share list.
     */
    public List<SharedPad> sharedWith(UUID player) {
        List<SharedPad> result = new ArrayList<>();
        for (SharedPad pad : pads.values()) {
            if (pad.members().containsKey(player)) {
                result.add(pad);
            }
        }
        return result;
    }

    /** Empty map if the pad has no registered share list. */
    public Map<UUID, String> members(UUID padId) {
        SharedPad pad = pads.get(padId);
        // The wrapper is a read-only view over the live map, so it reflects later share and
        // unshare calls on the same pad.
        return pad == null ? Map.of() : Collections.unmodifiableMap(pad.members());
    }

    public enum ShareResult { SHARED, ALREADY_SHARED, SELF, FULL }

    public ShareResult share(UUID owner, String ownerName, RecallPadEntry entry,
                             UUID member, String memberName) {
        // Checked before any record is created, so sharing with oneself never leaves an empty pad
        // record behind.
        if (owner.equals(member)) {
            return ShareResult.SELF;
        }
        // For a pad already recorded, the passed owner, ownerName and the entry's name, dimension
        // and position are ignored and the stored values are kept. A new record starts with an
        // empty map that passes both checks below, so the put always fills it and no record stays
        // memberless.
        SharedPad pad = pads.computeIfAbsent(entry.id(), id -> new SharedPad(
                id, owner, ownerName, entry.name(), entry.dimension(), entry.position(),
                new LinkedHashMap<>()));
        if (pad.members().containsKey(member)) {
            return ShareResult.ALREADY_SHARED;
        }
        if (pad.members().size() >= MAX_MEMBERS) {
            return ShareResult.FULL;
        }
        pad.members().put(member, memberName);
        m_77762_();
        return ShareResult.SHARED;
    }

    /** Removes one member. Drops the pad entirely once it has no members left. */
    public boolean unshare(UUID padId, UUID member) {
        SharedPad pad = pads.get(padId);
        // remove returns null when the player was not listed, so an unknown pad or a non-member
        // gives false and nothing is marked changed.
        if (pad == null || pad.members().remove(member) == null) {
            return false;
        }
        // Dropping an empty record keeps the rule that load also enforces: every stored pad has at
        // least one member.
        if (pad.members().isEmpty()) {
            pads.remove(padId);
        }
        m_77762_();
        return true;
    }

    public void remove(UUID padId) {
        // Discards the record and all its members at once. An unknown id changes nothing.
        if (pads.remove(padId) != null) {
            m_77762_();
        }
    }

    public void rename(UUID padId, String name) {
        SharedPad pad = pads.get(padId);
        if (pad != null) {
            // Records are immutable, so renaming swaps in a copy that keeps the same members map.
            pads.put(padId, pad.withName(name));
            m_77762_();
        }
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (SharedPad pad : pads.values()) {
            CompoundTag t = new CompoundTag();
            t.m_128362_("id", pad.padId());
            t.m_128362_("owner", pad.owner());
            t.m_128359_("ownerName", pad.ownerName());
            t.m_128359_("name", pad.name());
            t.m_128359_("dimension", pad.dimension().m_135782_().toString());
            t.m_128405_("x", pad.position().m_123341_());
            t.m_128405_("y", pad.position().m_123342_());
            t.m_128405_("z", pad.position().m_123343_());
            ListTag members = new ListTag();
            pad.members().forEach((id, name) -> {
                CompoundTag m = new CompoundTag();
                m.m_128362_("id", id);
                m.m_128359_("name", name);
                members.add(m);
            });
            t.m_128365_("members", members);
            list.add(t);
        }
        tag.m_128365_("pads", list);
        return tag;
    }

    public static RecallPadShares load(CompoundTag tag) {
        RecallPadShares shares = new RecallPadShares();
        // Reads the layout m_7176_ writes. Member order is restored from the order of the saved
        // list.
        for (Tag element : tag.m_128437_("pads", 10)) {
            CompoundTag t = (CompoundTag) element;
            Map<UUID, String> members = new LinkedHashMap<>();
            for (Tag memberElement : t.m_128437_("members", 10)) {
                CompoundTag m = (CompoundTag) memberElement;
                members.put(m.m_128342_("id"), m.m_128461_("name"));
            }
            // Pads with no saved members are left out rather than restored.
            if (members.isEmpty()) {
                continue;
            }
            UUID padId = t.m_128342_("id");
            shares.pads.put(padId, new SharedPad(
                    padId,
                    t.m_128342_("owner"),
                    t.m_128461_("ownerName"),
                    t.m_128461_("name"),
                    ResourceKey.m_135785_(Registries.f_256858_,
                            new ResourceLocation(t.m_128461_("dimension"))),
                    new BlockPos(t.m_128451_("x"), t.m_128451_("y"), t.m_128451_("z")),
                    members));
        }
        return shares;
    }
}
