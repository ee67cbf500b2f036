/*
 * Turns a loosely typed vitals map into an ordered list of HUD rows, each one a translatable text
 * with a color, and adds more rows as the tier rises. build reads the map through small typed
 * getters that fall back when a key is missing or holds the wrong type. It formats times with
 * duration and item names with itemName. It returns early at each tier gate, so rows keep a fixed
 * order and higher-tier rows always come last.
 */
package com.welvatra.augmentprotocol.augment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Formatting for the HUD vitals panel, gated by upgrade tier.
 *
 * <p>Tier 1 shows the sleep stage, Well Rested and food poisoning. Tier 2 adds the
 * next stage, the well-rested streak, Well Fed and the hotbar spoil warning, and
 * tiers 3+ add the hunger factor.
 */
public final class VitalsRows {

    /**
     * id names the row kind, such as "sleep_stage"; color is ARGB.
     */
    public record Row(String id, Component text, int color) {}

    /** Show the "X → Y in …" hint once the next crash is within this many ticks (5 min). */
    public static final long TIRED_SOON_TICKS = 6_000L;
    /** Surface a spoiling item this many ticks (20 min) before it actually spoils. */
    public static final long SPOIL_WARNING_TICKS = 24_000L;

    /**
     * A hunger factor within 0.005 of 1.0 counts as neutral and gets no row, so 1.004 stays hidden
     * while 1.01 shows.
     */
    private static final double EPSILON = 0.005;
    private static final String KEY = "hud.fok_augment_protocol.vitals.";
    /**
     * Indexes line up with STAGE_COLORS and with the clamped sleepStageIndex 0..3, and each name
     * becomes a translation key suffix.
     */
    private static final String[] STAGES = {"rested", "tired", "exhausted", "collapsing"};

    // ARGB.
    public static final int[] STAGE_COLORS = {0xFF9FA8A0, 0xFFF0C040, 0xFFFF9030, 0xFFE03A1E};
    public static final int RESTED_COLOR = 0xFF8FB8E8;
    public static final int POISON_COLOR = 0xFF9ACD32;
    public static final int FED_COLOR = 0xFFE8B640;
    public static final int WARNING_COLOR = 0xFFFFAA33;
    public static final int DETAIL_COLOR = 0xFFCCCCCC;

    private VitalsRows() {}

    public static List<Row> build(int tier, Map<String, Object> vitals) {
        List<Row> rows = new ArrayList<Row>();
        // Returns an empty list when the map is null or empty, or when "realism" is not a Boolean
        // true.
        if (vitals == null || vitals.isEmpty() || !bool(vitals, "realism")) return rows;

        boolean debt = bool(vitals, "sleepDebtEnabled");
        // Clamping keeps the array lookups in bounds: an index of 7 becomes 3 and -2 becomes 0.
        int stage = Math.max(0, Math.min(3, integer(vitals, "sleepStageIndex", 0)));
        if (debt) {
            rows.add(new Row("sleep_stage", Component.m_237110_(KEY + "sleep",
                    Component.m_237115_(KEY + "stage." + STAGES[stage])), STAGE_COLORS[stage]));
        }
        int wellRested = integer(vitals, "wellRestedLevel", 0);
        if (wellRested > 0) {
            // A level of 2 or more switches to the "well_rested_2" key.
            rows.add(new Row("well_rested", Component.m_237110_(
                    KEY + (wellRested >= 2 ? "well_rested_2" : "well_rested"),
                    duration(longValue(vitals, "wellRestedTicks", 0))), RESTED_COLOR));
        }
        long poisoning = longValue(vitals, "foodPoisoningTicks", 0);
        if (poisoning > 0) {
            rows.add(new Row("food_poisoning", Component.m_237110_(KEY + "food_poisoning",
                    duration(poisoning)), POISON_COLOR));
        }
        // Rows below need tier 2; the hunger row needs tier 3.
        if (tier < 2) return rows;
        // The -1 fallback marks an unknown time, and the row is then skipped.
        long toNext = longValue(vitals, "ticksToNextStage", -1);
        // stage < 3 keeps STAGES[stage + 1] in bounds; at stage 0 the hint shows only within 6000
        // ticks, for example stage 0 with 8000 ticks is hidden, while stage 1 with 8000 ticks
        // always shows.
        if (debt && toNext >= 0 && stage < 3 && (stage > 0 || toNext <= TIRED_SOON_TICKS)) {
            rows.add(new Row("next_stage", Component.m_237110_(KEY + "next_stage",
                    Component.m_237115_(KEY + "stage." + STAGES[stage + 1]),
                    duration(toNext)), DETAIL_COLOR));
        }
        int streak = integer(vitals, "wellRestedStreak", 0);
        if (streak > 0) {
            rows.add(new Row("streak", Component.m_237110_(
                    KEY + (streak == 1 ? "streak_1" : "streak"), streak), RESTED_COLOR));
        }
        long wellFed = longValue(vitals, "wellFedTicks", 0);
        if (wellFed > 0) {
            rows.add(new Row("well_fed", Component.m_237110_(KEY + "well_fed",
                    duration(wellFed)), FED_COLOR));
        }
        String spoilItem = string(vitals, "soonestSpoilingItem");
        long spoilTicks = longValue(vitals, "soonestSpoilingTicks", -1);
        // The warning needs a non-empty item id and a time from 0 to 24000 ticks.
        if (!spoilItem.isEmpty() && spoilTicks >= 0 && spoilTicks <= SPOIL_WARNING_TICKS) {
            rows.add(new Row("hotbar_spoil", Component.m_237110_(KEY + "spoils",
                    duration(spoilTicks), itemName(spoilItem)), WARNING_COLOR));
        }
        if (tier < 3) return rows;
        double hunger = doubleValue(vitals, "hungerFactor", 1.0);
        // Locale.ROOT keeps a dot as the decimal mark; values below 1.0 use FED_COLOR and values
        // above use WARNING_COLOR.
        if (Math.abs(hunger - 1.0) > EPSILON) {
            rows.add(new Row("hunger", Component.m_237110_(KEY + "hunger",
                    String.format(Locale.ROOT, "%.2f", hunger)),
                    hunger < 1.0 ? FED_COLOR : WARNING_COLOR));
        }
        return rows;
    }

    /** "16 min", "5 h", or "2 d 6 h" for a tick duration. */
    public static String duration(long ticks) {
        // Under 1000 ticks the value is floored to minutes at 60 per 1000 ticks, with a floor of
        // 1: 267 ticks gives 16020/1000 = 16 min, and 5 ticks or any negative value gives 1 min.
        if (ticks < 1000) return Math.max(1, (ticks * 60) / 1000) + " min";
        // Hours are rounded at 1000 ticks each: 54000 gives 54 h, which prints as "2 d 6 h", and
        // 48400 rounds to 48 h, which prints as "2 d".
        long hours = Math.round(ticks / 1000.0);
        long days = hours / 24;
        long rest = hours % 24;
        if (days == 0) return rest + " h";
        return rest == 0 ? days + " d" : days + " d " + rest + " h";
    }

    /** Display name for an item id, falling back to the raw id if it doesn't resolve. */
    private static Component itemName(String id) {
        // A null key skips the registry lookup, and the literal id text is shown instead.
        ResourceLocation key = ResourceLocation.m_135820_(id);
        Item item = key == null ? null : ForgeRegistries.ITEMS.getValue(key);
        return item == null ? Component.m_237113_(id) : item.m_41466_();
    }

    private static boolean bool(Map<String, Object> map, String key) {
        // Only a Boolean true counts, so an absent key or any other type reads as false.
        return map.get(key) instanceof Boolean b && b;
    }

    private static int integer(Map<String, Object> map, String key, int fallback) {
        // Any Number subtype is accepted and narrowed, so a Double 2.7 reads as 2.
        return map.get(key) instanceof Number n ? n.intValue() : fallback;
    }

    private static long longValue(Map<String, Object> map, String key, long fallback) {
        return map.get(key) instanceof Number n ? n.longValue() : fallback;
    }

    private static double doubleValue(Map<String, Object> map, String key, double fallback) {
        return map.get(key) instanceof Number n ? n.doubleValue() : fallback;
    }

    private static String string(Map<String, Object> map, String key) {
        return map.get(key) instanceof String s ? s : "";
    }
}
