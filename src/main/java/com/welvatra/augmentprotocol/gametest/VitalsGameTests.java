/*
 * Game tests for the VITALS panel rows and the Survival Protocol bridge. Two tests run against a
 * live fake player and require Survival Protocol not to be loaded: the bridge then returns empty
 * vitals and status and a storage rate of 1.0, and the collectors produce no rows or lines. The
 * remaining tests feed hand-built vitals maps to VitalsRows.build and check which row ids appear
 * at each tier and in what order. They also cover the duration format and TacticalHudCollector's
 * storage-line filter.
 */
package com.welvatra.augmentprotocol.gametest;

import com.welvatra.augmentprotocol.augment.TacticalHudCollector;
import com.welvatra.augmentprotocol.augment.VitalsCollector;
import com.welvatra.augmentprotocol.augment.VitalsRows;
import com.welvatra.augmentprotocol.compat.SurvivalBridge;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * VITALS content plus the Survival bridge: row building is tested as a pure function
 * ({@link VitalsRows#build}) over hand-made vitals maps, and the absence of Survival
 * Protocol here is asserted directly.
 */
@GameTestHolder("fok_augment_protocol")
@PrefixGameTestTemplate(false)
public final class VitalsGameTests {

    private static final String TEMPLATE = "empty";

    private VitalsGameTests() {}

    /** A body under every kind of strain at once: short sleep, stale rest, food poisoning,
     *  food on the clock, and reduced hunger factor. */
    private static Map<String, Object> busyVitals() {
        // Each value sits past the threshold of its row, so every tier test sees all the rows that
        // tier allows.
        Map<String, Object> vitals = new HashMap<>();
        vitals.put("realism", true);
        vitals.put("sleepDebtEnabled", true);
        vitals.put("sleepStage", "tired");
        vitals.put("sleepStageIndex", 1);
        vitals.put("awakeTicks", 60_000L);
        vitals.put("ticksToNextStage", 12_000L);
        vitals.put("wellRestedLevel", 2);
        vitals.put("wellRestedTicks", 6_000);
        vitals.put("wellRestedStreak", 3);
        vitals.put("foodPoisoningTicks", 1_200);
        vitals.put("wellFedTicks", 2_400);
        // This is below 1.0, which the tier III hunger row reports; the healthy map uses exactly
        // 1.0 and gets no such row.
        vitals.put("hungerFactor", 0.64D);
        vitals.put("soonestSpoilingItem", "minecraft:beef");
        // 6,000 ticks is within one day (24,000 ticks), so tier II and above add hotbar_spoil.
        vitals.put("soonestSpoilingTicks", 6_000L);
        return vitals;
    }

    private static Map<String, Object> healthyVitals() {
        // Every value stays clear of every warning: no poisoning, no well-rested or well-fed time,
        // and a full hunger factor. The next stage is 47,900 ticks away and spoiling is 96,000
        // ticks (four days) off, so only sleep_stage shows.
        Map<String, Object> vitals = new HashMap<>();
        vitals.put("realism", true);
        vitals.put("sleepDebtEnabled", true);
        vitals.put("sleepStage", "rested");
        vitals.put("sleepStageIndex", 0);
        vitals.put("awakeTicks", 100L);
        vitals.put("ticksToNextStage", 47_900L);
        vitals.put("wellRestedLevel", 0);
        vitals.put("wellRestedTicks", 0);
        vitals.put("wellRestedStreak", 0);
        vitals.put("foodPoisoningTicks", 0);
        vitals.put("wellFedTicks", 0);
        vitals.put("hungerFactor", 1.0D);
        vitals.put("soonestSpoilingItem", "minecraft:beef");
        vitals.put("soonestSpoilingTicks", 96_000L);
        return vitals;
    }

    /**
     * Reduces rows to their ids, so the tests compare order and membership rather than text.
     */
    private static List<String> ids(List<VitalsRows.Row> rows) {
        return rows.stream().map(VitalsRows.Row::id).toList();
    }

    /** Precondition for the absent-Survival checks: Survival Protocol must not be loaded,
     *  and the bridge then reports nothing. */
    @GameTest(m_177046_ = TEMPLATE)
    public static void bridgeIsEmptyWithoutSurvival(GameTestHelper h) {
        // Fails at once if Survival Protocol is loaded, since every absent-bridge check below
        // depends on it being missing.
        h.m_277053_(ModList.get().isLoaded("fok_survival_protocol"),
                "this suite expects Survival Protocol to be absent");
        ServerPlayer player = FakePlayerFactory.getMinecraft(h.m_177100_());
        BlockPos at = h.m_177449_(new BlockPos(1, 1, 1));
        h.m_277053_(SurvivalBridge.available(), "bridge reports Survival available");
        h.m_246336_(SurvivalBridge.vitals(player).isEmpty(), "vitals not empty");
        h.m_246336_(SurvivalBridge.blockStatus(h.m_177100_(), at).isEmpty(), "block status not empty");
        // The absent bridge reports a neutral multiplier of exactly 1.0 rather than an empty
        // value.
        h.m_246336_(SurvivalBridge.storageRate(h.m_177100_(), at) == 1.0D, "storage rate not 1");
        h.m_246336_(SurvivalBridge.storageSoonest(h.m_177100_(), at).isEmpty(), "storage soonest not empty");
        h.m_177412_();
    }

    /** With Survival Protocol absent, the readouts are empty, not broken: no VITALS rows,
     *  no Tactical HUD body section. */
    @GameTest(m_177046_ = TEMPLATE)
    public static void readoutsAreEmptyWithoutSurvival(GameTestHelper h) {
        ServerPlayer player = FakePlayerFactory.getMinecraft(h.m_177100_());
        // Tiers 1 to 3 inclusive must all yield nothing, not just the lowest tier.
        for (int tier = 1; tier <= 3; tier++) {
            h.m_246336_(VitalsCollector.collect(player, tier).isEmpty(),
                    "VITALS rows without Survival at tier " + tier);
        }
        BlockPos at = h.m_177449_(new BlockPos(1, 1, 1));
        h.m_177100_().m_7731_(at, Blocks.f_50087_.m_49966_(), 3);
        TacticalHudCollector.SurvivalBlockReadout readout =
                TacticalHudCollector.survivalBlock(player, at, 3);
        h.m_246336_(readout.lines().isEmpty(), "Tactical HUD Survival lines without Survival");
        // A negative storage rate is how the readout marks the storage line as absent.
        h.m_246336_(readout.storageRate() < 0, "Tactical HUD storage line without Survival");
        h.m_177412_();
    }

    @GameTest(m_177046_ = TEMPLATE)
    public static void tierOneShowsBodyBasics(GameTestHelper h) {
        List<String> rows = ids(VitalsRows.build(1, busyVitals()));
        h.m_246336_(rows.equals(List.of("sleep_stage", "well_rested", "food_poisoning")),
                "tier I rows: " + rows);
        h.m_177412_();
    }

    @GameTest(m_177046_ = TEMPLATE)
    public static void tierTwoAddsTimersAndHotbarWarning(GameTestHelper h) {
        List<String> rows = ids(VitalsRows.build(2, busyVitals()));
        // Tier II keeps tier I's rows first, then appends next_stage, streak, well_fed and
        // hotbar_spoil in that order.
        h.m_246336_(rows.equals(List.of(
                "sleep_stage", "well_rested", "food_poisoning",
                "next_stage", "streak", "well_fed", "hotbar_spoil")),
                "tier II rows: " + rows);
        h.m_177412_();
    }

    @GameTest(m_177046_ = TEMPLATE)
    public static void tierThreeAddsHunger(GameTestHelper h) {
        List<String> rows = ids(VitalsRows.build(3, busyVitals()));
        // Tier III is tier II plus hunger at the end, driven by the 0.64 hunger factor.
        h.m_246336_(rows.equals(List.of(
                "sleep_stage", "well_rested", "food_poisoning",
                "next_stage", "streak", "well_fed", "hotbar_spoil", "hunger")),
                "tier III rows: " + rows);
        h.m_177412_();
    }

    /** A healthy body earns exactly one line: the sleep stage. */
    @GameTest(m_177046_ = TEMPLATE)
    public static void healthyPlayerSeesOneLine(GameTestHelper h) {
        h.m_246336_(ids(VitalsRows.build(1, healthyVitals())).equals(List.of("sleep_stage")), "tier I healthy");
        h.m_246336_(ids(VitalsRows.build(3, healthyVitals())).equals(List.of("sleep_stage")), "tier III healthy");
        Map<String, Object> soon = healthyVitals();
        // 6,000 ticks to the next stage is close enough for a next_stage row at tier II, while
        // 47,900 ticks was not.
        soon.put("ticksToNextStage", 6_000L);
        h.m_246336_(ids(VitalsRows.build(2, soon)).equals(List.of("sleep_stage", "next_stage")),
                "tired soon");
        h.m_177412_();
    }

    /** Realism off, or sleep debt off with nothing else to show, yields no rows; an empty
     *  map is an empty panel, not an error. */
    @GameTest(m_177046_ = TEMPLATE)
    public static void realismOffOrNoSleepDebtHidesRows(GameTestHelper h) {
        Map<String, Object> off = busyVitals();
        off.put("realism", false);
        h.m_246336_(VitalsRows.build(3, off).isEmpty(), "rows with realism off");
        h.m_246336_(VitalsRows.build(3, Map.of()).isEmpty(), "rows from an empty map");
        Map<String, Object> noDebt = healthyVitals();
        noDebt.put("sleepDebtEnabled", false);
        // -1 marks no upcoming stage. With sleep debt off, the sleep_stage row goes too, and the
        // healthy values leave nothing else to show.
        noDebt.put("ticksToNextStage", -1L);
        h.m_246336_(VitalsRows.build(3, noDebt).isEmpty(), "rows with sleep debt off and nothing else to say");
        h.m_177412_();
    }

    /** At collapse there's no next stage to count down to, and the hotbar spoil warning
     *  shows only when something spoils within a day. */
    @GameTest(m_177046_ = TEMPLATE)
    public static void collapsingHasNoNextStageAndSpoilWarningNeedsADay(GameTestHelper h) {
        Map<String, Object> vitals = healthyVitals();
        vitals.put("sleepStageIndex", 3);
        // Stage index 3 with -1 ticks gives no next_stage row, even though tier II could otherwise
        // show one.
        vitals.put("ticksToNextStage", -1L);
        // Exactly one day, 24,000 ticks, still counts as within a day, so the warning appears.
        vitals.put("soonestSpoilingTicks", 24_000L);
        List<String> rows = ids(VitalsRows.build(2, vitals));
        h.m_246336_(rows.equals(List.of("sleep_stage", "hotbar_spoil")), "collapsing rows: " + rows);
        // One tick past a day; the test fails if hotbar_spoil is still listed.
        vitals.put("soonestSpoilingTicks", 24_001L);
        h.m_277053_(ids(VitalsRows.build(2, vitals)).contains("hotbar_spoil"), "spoil warning beyond a day");
        h.m_177412_();
    }

    /** Survival's tick-duration format: minutes under an hour, two largest units after that. */
    @GameTest(m_177046_ = TEMPLATE)
    public static void durationsMatchSurvivalFormat(GameTestHelper h) {
        // The expected strings imply 1,000 ticks per hour and 24,000 per day: 500 ticks is 30 min,
        // 30,000 is 24,000 + 6,000 = 1 d 6 h, and 48,000 is 2 d with the zero hours dropped.
        h.m_246336_(VitalsRows.duration(500L).equals("30 min"), "500 ticks: " + VitalsRows.duration(500L));
        h.m_246336_(VitalsRows.duration(6_000L).equals("6 h"), "6000 ticks: " + VitalsRows.duration(6_000L));
        h.m_246336_(VitalsRows.duration(30_000L).equals("1 d 6 h"), "30000 ticks: " + VitalsRows.duration(30_000L));
        h.m_246336_(VitalsRows.duration(48_000L).equals("2 d"), "48000 ticks: " + VitalsRows.duration(48_000L));
        h.m_177412_();
    }

    /** Tier II block status keeps the other lines and drops the storage estimates: the
     *  rate multiplier and the soonest-spoiling line. */
    @GameTest(m_177046_ = TEMPLATE)
    public static void tierTwoBlockStatusDropsStorageLines(GameTestHelper h) {
        // Four lines: a cold cache line, the two storage lines keyed rate and soonest, and a plain
        // literal with no translation key.
        List<Component> lines = List.of(
                Component.m_237110_("status.fok_survival_protocol.cold_cache.ice", 3),
                Component.m_237110_("status.fok_survival_protocol.storage.rate", 25),
                Component.m_237110_("status.fok_survival_protocol.storage.soonest", "Raw Beef", "6 h"),
                Component.m_237113_("plain line"));
        List<Component> kept = TacticalHudCollector.withoutStorageLines(lines);
        // Only the two storage keys are removed, leaving the ice line and the plain line.
        h.m_246336_(kept.size() == 2, "kept " + kept.size() + " lines");
        // Order must be kept: the first survivor is read back through its translation key.
        h.m_246336_(kept.get(0).m_214077_() instanceof TranslatableContents tc
                && tc.m_237508_().equals("status.fok_survival_protocol.cold_cache.ice"),
                "first kept line");
        h.m_177412_();
    }
}
