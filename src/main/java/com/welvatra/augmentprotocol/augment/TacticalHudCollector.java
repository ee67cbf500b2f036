package com.welvatra.augmentprotocol.augment;

import com.welvatra.augmentprotocol.api.GearApi;
import com.welvatra.augmentprotocol.compat.CarryPackCompat;
import com.welvatra.augmentprotocol.compat.SophisticatedBackpackCompat;
import com.welvatra.augmentprotocol.compat.SurvivalBridge;
import com.welvatra.augmentprotocol.network.TacticalHudSyncPacket;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.Container;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;

/**
 * Gathers the raw readout a tactical HUD renders: inventory capacity, the entity under the crosshair,
 * the block the held tool is pointed at, the advanced look-at-entity detail and the block scanner.
 *
 * <p>Every readout takes an info level ({@link PassiveAugmentTierScaling#tacticalHudInfoLevel}) and only
 * builds the detail that level allows.
 */
public final class TacticalHudCollector {

    /** How far the crosshair entity pick reaches, in blocks. */
    private static final double ENTITY_LOOK_REACH = 24.0;

    private TacticalHudCollector() {
    }

    /**
     * Counts occupied slots across the whole main list, so the result is at most its size and zero
     * on an empty inventory.
     */
    public static int inventoryUsed(ServerPlayer player) {
        int used = 0;
        for (int i = 0; i < player.m_150109_().f_35974_.size(); i++) {
            if (!player.m_150109_().m_8020_(i).m_41619_()) {
                used++;
            }
        }
        return used;
    }

    /**
     * Fixed denominator for the HUD's "used/total" line, independent of the list size counted
     * above.
     */
    public static int inventoryTotal() {
        return 36;
    }

    // ── Crosshair entity detail ──────────────────────────────────────────────────────────────────────

    public static Optional<LivingEntity> lookedAtEntity(ServerPlayer player) {
        return pickLookedAtEntity(player, ENTITY_LOOK_REACH);
    }

    /**
     * The LOCKED suffix is appended after the level-gated detail, so it shows even at the lowest
     * info level.
     */
    public static String describeCrosshairTarget(ServerPlayer player, LivingEntity target, int infoLevel,
                                                 boolean locked) {
        String base = describeTarget(player, target, infoLevel);
        return locked ? base + " | LOCKED" : base;
    }

    /** Full-detail readout of a locked target plus its bearing from the player. */
    public static String describeLock(ServerPlayer player, LivingEntity target) {
        // A lock always shows full level-3 detail regardless of the player's own info level.
        return describeTarget(player, target, 3) + " | " + bearing(player, target);
    }

    public static String describeLastHit(ServerPlayer player, LivingEntity target, int infoLevel) {
        return describeTarget(player, target, infoLevel);
    }

    // ── Tool block detail ────────────────────────────────────────────────────────────────────────────

    public static String describeToolBlock(ServerPlayer player, int infoLevel) {
        // Empty string means nothing to show: the player is not sneaking, missed, or aimed at air.
        BlockPos pos = sneakTargetBlock(player);
        if (pos == null) {
            return "";
        }
        return describeBlock(player, player.m_9236_().m_8055_(pos), pos, infoLevel);
    }

    /** The block readout for a known position. */
    public static String describeToolBlock(ServerPlayer player, BlockPos pos, int infoLevel) {
        return describeBlock(player, player.m_9236_().m_8055_(pos), pos, infoLevel);
    }

    /** The non-air block the player is targeting while sneaking, or null. */
    public static BlockPos sneakTargetBlock(ServerPlayer player) {
        if (!player.m_6144_()) {
            return null;
        }
        BlockHitResult hit = raytraceBlock(player, 6.0);
        if (hit == null || hit.m_6662_() != HitResult.Type.BLOCK) {
            return null;
        }
        // The hit position can still be air, so the state is checked before it is returned.
        return player.m_9236_().m_8055_(hit.m_82425_()).m_60795_() ? null : hit.m_82425_();
    }

    // ── Survival-protocol integration ────────────────────────────────────────────────────────────────

    /**
     * Survival-protocol readout for the targeted block.
     *
     * @param lines the protocol's status lines for the block, without its storage lines
     * @param storageRate preservation multiplier of the contents, {@code -1f} when not shown
     * @param storageItem id of the contents that expire soonest, empty when not shown
     * @param storageTicks ticks left for that item, {@code -1} when not shown
     */
    public record SurvivalBlockReadout(List<Component> lines, float storageRate, String storageItem,
                                       long storageTicks) {
        public static SurvivalBlockReadout none() {
            return new SurvivalBlockReadout(List.of(), TacticalHudSyncPacket.NO_STORAGE, "", -1L);
        }
    }

    /**
     * Returns the empty readout below level 2, off the server, or when the bridge is absent or
     * realism is off for this player.
     */
    public static SurvivalBlockReadout survivalBlock(ServerPlayer player, BlockPos pos, int infoLevel) {
        if (pos == null || infoLevel < 2 || !(player.m_9236_() instanceof ServerLevel level)) {
            return SurvivalBlockReadout.none();
        }
        if (!SurvivalBridge.available() || !SurvivalBridge.realism(player)) {
            return SurvivalBlockReadout.none();
        }
        List<Component> lines = withoutStorageLines(SurvivalBridge.blockStatus(level, pos));
        // Level 2 shows only the status lines; the storage fields stay at their "not shown"
        // values.
        if (infoLevel < 3) {
            return new SurvivalBlockReadout(lines, TacticalHudSyncPacket.NO_STORAGE, "", -1L);
        }
        BlockEntity be = level.m_7702_(pos);
        // Containers whose loot table has not been rolled are skipped, so the scan never reports
        // contents that do not exist yet.
        if (be == null || !holdsItems(be) || lootNotRolled(be)) {
            return new SurvivalBlockReadout(lines, TacticalHudSyncPacket.NO_STORAGE, "", -1L);
        }
        double rate = SurvivalBridge.storageRate(level, pos);
        Map<String, Object> soonest = SurvivalBridge.storageSoonest(level, pos);
        // Missing or mistyped reply entries fall back to the "not shown" values instead of
        // throwing.
        String item = soonest.get("item") instanceof String itemIn ? itemIn : "";
        long ticksLeft = soonest.get("ticksLeft") instanceof Number n ? n.longValue() : -1L;
        // A rate within 0.005 of 1.0 with no usable soonest item carries nothing worth showing, so
        // storage is hidden. For example, a rate of 1.003 with ticksLeft -1 is hidden.
        if (Math.abs(rate - 1.0) < 0.005 && (item.isEmpty() || ticksLeft < 0)) {
            return new SurvivalBlockReadout(lines, TacticalHudSyncPacket.NO_STORAGE, "", -1L);
        }
        return new SurvivalBlockReadout(lines, (float) rate, item, ticksLeft);
    }

    /**
     * Drops the protocol's storage lines from a block-status reply.
     */
    public static List<Component> withoutStorageLines(List<Component> lines) {
        List<Component> out = new ArrayList<>();
        for (Component line : lines) {
            if (line.m_214077_() instanceof TranslatableContents t
                && t.m_237508_().startsWith(SURVIVAL_STORAGE_KEY_PREFIX)) {
                continue;
            }
            out.add(line);
        }
        return out;
    }

    static final String SURVIVAL_STORAGE_KEY_PREFIX = "status.fok_survival_protocol.storage.";

    private static boolean holdsItems(BlockEntity be) {
        return be instanceof Container || be.getCapability(ForgeCapabilities.ITEM_HANDLER).isPresent();
    }

    /**
     * True while the container still has a pending loot table, meaning its slots have not been
     * filled.
     */
    private static boolean lootNotRolled(BlockEntity be) {
        return be instanceof RandomizableContainerBlockEntity && be.m_187482_().m_128441_("LootTable");
    }

    // ── Equipped backpack capacity ───────────────────────────────────────────────────────────────────

    /** Tag key of a pack's stored usage summary. */
    private static final String CARRY_PACK_SUMMARY = "fok_pack";

    /**
     * Equipped backpack capacity for the HUD: the augment back slot first (slot 1), then a worn carry
     * pack (slot 2), then an equipped Sophisticated backpack (slot 0). {@code -1} total means no backpack.
     */
    public record PackReadout(int used, int total, int slot) {
        static PackReadout none() {
            return new PackReadout(TacticalHudSyncPacket.NO_BACKPACK, TacticalHudSyncPacket.NO_BACKPACK,
                    TacticalHudSyncPacket.PACK_SLOT_OTHER);
        }
    }

    /**
     * Order matters: the augment back slot wins over a worn carry pack, which wins over a
     * Sophisticated backpack.
     */
    public static PackReadout backpack(ServerPlayer player) {
        CompoundTag augmentPack = GearApi.backStack(player).m_41737_(CARRY_PACK_SUMMARY);
        if (augmentPack != null) {
            return new PackReadout(augmentPack.m_128451_("used"), augmentPack.m_128451_("total"),
                    TacticalHudSyncPacket.PACK_SLOT_AUGMENT);
        }
        CompoundTag carryPack = CarryPackCompat.wornPack(player).m_41737_(CARRY_PACK_SUMMARY);
        if (carryPack != null) {
            return new PackReadout(carryPack.m_128451_("used"), carryPack.m_128451_("total"),
                    TacticalHudSyncPacket.PACK_SLOT_BODY);
        }
        // Catching LinkageError lets the readout degrade to "no backpack" when the optional mod's
        // classes cannot be loaded.
        try {
            return SophisticatedBackpackCompat.findEquippedCapacity(player)
                .map(p -> new PackReadout(p.used(), p.total(), TacticalHudSyncPacket.PACK_SLOT_OTHER))
                .orElseGet(PackReadout::none);
        } catch (LinkageError e) {
            return PackReadout.none();
        }
    }

    // ── Raytrace primitives ──────────────────────────────────────────────────────────────────────────

    static Optional<LivingEntity> pickLookedAtEntity(ServerPlayer player, double reach) {
        Vec3 eye = player.m_146892_();
        Vec3 look = eye.m_82549_(player.m_20154_().m_82490_(reach));
        BlockHitResult blockHit = player.m_9236_().m_45547_(
            new ClipContext(eye, look, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player)
        );
        Vec3 end = blockHit.m_6662_() == HitResult.Type.MISS ? look : blockHit.m_82450_();

        // Sweeps the player's box along the full look vector and pads it by 1 block, so every
        // candidate along the ray is inside the search area.
        AABB search = player.m_20191_().m_82369_(player.m_20154_().m_82490_(reach)).m_82400_(1.0);
        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;

        for (LivingEntity entity : player.m_9236_().m_45976_(LivingEntity.class, search)) {
            // Skips the player, dead entities and entities the player cannot see (m_20177_).
            if (entity == player || !entity.m_6084_() || entity.m_20177_(player)) {
                continue;
            }
            // Boxes are inflated by 0.3 so small or fast targets are easier to pick.
            AABB box = entity.m_20191_().m_82400_(0.3);
            Optional<Vec3> hit = box.m_82371_(eye, end);
            if (hit.isEmpty()) {
                continue;
            }
            // Compares squared distances, which is enough for ordering.
            double dist = eye.m_82557_(hit.get());
            if (dist < bestDist) {
                bestDist = dist;
                best = entity;
            }
        }

        return Optional.ofNullable(best);
    }

    // ── Formatting ───────────────────────────────────────────────────────────────────────────────────

    /** Max items listed after the aggregate contents line. */
    private static final int CONTAINER_TOP_ITEMS = 3;
    /** Forward arc that reads as "ahead". */
    private static final float AHEAD_DEGREES = 15.0f;
    /** Behind arc: past this the target reads as "behind". Between AHEAD and BEHIND: off to a side. */
    private static final float BEHIND_DEGREES = 150.0f;
    /** Vertical separation (blocks) past which the bearing calls the target above/below. */
    private static final double ABOVE_BELOW_BLOCKS = 3.0;

    /**
     * Level 1 gives name and HP only. Level 2 adds armor, attack, effects, distance and a threat
     * flag. Level 3 adds the combat estimate.
     */
    private static String describeTarget(ServerPlayer player, LivingEntity target, int infoLevel) {
        StringBuilder sb = new StringBuilder(target.m_5446_().getString())
            .append(" ")
            .append(String.format("%.0f/%.0f HP", target.m_21223_(), target.m_21233_()));

        if (infoLevel >= 2) {
            double armor = target.m_21133_(Attributes.f_22284_);
            // Attack is read only when the target has the attribute; entities without it show 0.
            double attack = target.m_21051_(Attributes.f_22281_) != null
                ? target.m_21133_(Attributes.f_22281_) : 0.0;
            sb.append(String.format(" | ARM %.0f | ATK %.0f", armor, attack));

            String effects = target.m_21220_().stream()
                .map(TacticalHudCollector::effectName)
                .collect(Collectors.joining(", "));
            if (!effects.isEmpty()) {
                sb.append(" | ").append(effects);
            }

            sb.append(String.format(" | %.1fm", player.m_20270_(target)));
            // THREAT is shown only when a mob is currently targeting this player.
            if (target instanceof Mob mob && mob.m_5448_() == player) {
                sb.append(" | THREAT");
            }
        }

        if (infoLevel >= 3) {
            appendCombatReadout(player, target, sb);
        }

        return sb.toString();
    }

    /**
     * Level-3 combat estimate: how many melee hits the target takes, and how hard a mob's attack would
     * hurt the player after difficulty scaling, armor, protection enchantments and Resistance.
     */
    private static void appendCombatReadout(ServerPlayer player, LivingEntity target, StringBuilder sb) {
        // Player's melee damage to the target after armor and Resistance.
        float attack = (float) player.m_21133_(Attributes.f_22281_)
            + EnchantmentHelper.m_44833_(player.m_21205_(), target.m_6336_());
        float dealt = CombatRules.m_19272_(attack, target.m_21230_(),
            (float) target.m_21133_(Attributes.f_22285_));
        dealt = afterResistance(target, dealt);
        if (dealt <= 0.0f) {
            sb.append(" | Melee: no effect");
        } else {
            // Rounds hits up and counts absorption as extra health. For example, 20 HP plus 4
            // absorption at 7 damage per hit gives ceil(24/7) = 4 hits.
            int hits = net.minecraft.util.Mth.m_14167_(
                (target.m_21223_() + target.m_6103_()) / dealt);
            sb.append(" | Melee ~").append(hits).append(hits == 1 ? " hit" : " hits");
        }

        // Mob's damage to the player.
        if (target instanceof Mob mob && mob.m_21051_(Attributes.f_22281_) != null) {
            float inbound = scaleForDifficulty(player, (float) mob.m_21133_(Attributes.f_22281_));
            if (inbound <= 0.0f) {
                return; // peaceful: nothing hurts
            }
            inbound = CombatRules.m_19272_(inbound, player.m_21230_(),
                (float) player.m_21133_(Attributes.f_22285_));
            // Protection from worn armor for a mob attack source is applied only when positive.
            int protection = EnchantmentHelper.m_44856_(player.m_6168_(),
                player.m_269291_().m_269333_(mob));
            if (protection > 0) {
                inbound = CombatRules.m_19269_(inbound, protection);
            }
            inbound = afterResistance(player, inbound);
            sb.append(String.format(" | Hurts you ~%.1f", inbound));
        }
    }

    /** Vanilla's difficulty scaling of mob damage to players. */
    private static float scaleForDifficulty(ServerPlayer player, float damage) {
        // EASY halves the damage and adds 1, but never exceeds the raw value. For example, 6
        // becomes 4, and 1 stays 1.
        return switch (player.m_9236_().m_46791_()) {
            case PEACEFUL -> 0.0f;
            case EASY -> Math.min(damage / 2.0f + 1.0f, damage);
            case HARD -> damage * 1.5f;
            default -> damage;
        };
    }

    /** Resistance effect: 20% reduction per level. */
    private static float afterResistance(LivingEntity entity, float damage) {
        MobEffectInstance resistance = entity.m_21124_(MobEffects.f_19606_);
        if (resistance == null) {
            return damage;
        }
        // Amplifier 0 means level 1. For example, amplifier 1 removes 40%, so 10 becomes 6. At
        // amplifier 4 and above the result clamps to 0.
        return Math.max(0.0f, damage * (1.0f - 0.2f * (resistance.m_19564_() + 1)));
    }

    /**
     * Where the locked target sits relative to the player's view: bearing off the view direction
     * ("ahead", "behind" or e.g. "80° right" — the number is how far off dead-ahead) plus
     * above/below when the height difference is large. Positive angle = to the player's right.
     */
    private static String bearing(ServerPlayer player, LivingEntity target) {
        double dx = target.m_20185_() - player.m_20185_();
        double dz = target.m_20189_() - player.m_20189_();
        // MC yaw: 0 = south (+z), 90 = west (-x). The constant converts radians to degrees.
        float targetYaw = (float) (net.minecraft.util.Mth.m_14136_(dz, dx) * 57.2957763671875) - 90.0f;
        // Wraps the difference into the range -180 to 180, so the sign picks left or right and abs
        // is the offset. For example, yaw 350 against player yaw 10 gives -20, which reads "20°
        // left".
        float angle = net.minecraft.util.Mth.m_14177_(targetYaw - player.m_146908_());

        float abs = Math.abs(angle);
        String horizontal;
        if (abs <= AHEAD_DEGREES) {
            horizontal = "ahead";
        } else if (abs >= BEHIND_DEGREES) {
            horizontal = "behind";
        } else {
            String side = angle > 0 ? "right" : "left";
            horizontal = String.format("%.0f° %s", abs, side);
        }

        // Compares foot Y positions, so only separations over 3 blocks add above or below.
        double dy = target.m_20186_() - player.m_20186_();
        if (dy > ABOVE_BELOW_BLOCKS) {
            return horizontal + ", above";
        }
        if (dy < -ABOVE_BELOW_BLOCKS) {
            return horizontal + ", below";
        }
        return horizontal;
    }

    private static String effectName(MobEffectInstance effect) {
        // Uses only the path of the effect id, without its namespace; an unregistered effect shows
        // "?".
        ResourceLocation key = BuiltInRegistries.f_256974_.m_7981_(effect.m_19544_());
        return key == null ? "?" : key.m_135815_();
    }

    private static String describeBlock(ServerPlayer player, BlockState state, BlockPos pos, int infoLevel) {
        ItemStack held = player.m_21205_();
        boolean hasCorrectTool = player.m_36298_(state);

        StringBuilder sb = new StringBuilder(state.m_60734_().m_49954_().getString());

        // Container contents come first, at info level 3 only.
        if (infoLevel >= 3) {
            appendContainerScan(player.m_9236_().m_7702_(pos), sb);
        }

        sb.append(hasCorrectTool ? " | OK tool" : " | Wrong tool");

        if (infoLevel >= 2) {
            float speed = held.m_41691_(state);
            // A non-positive speed is shown as x1.0.
            sb.append(String.format(" | x%.1f", speed <= 0.0f ? 1.0f : speed));
            if (held.m_41763_()) {
                sb.append(" | DUR ").append(held.m_41776_() - held.m_41773_()).append("/").append(held.m_41776_());
            }
        }

        if (infoLevel >= 3) {
            float progressPerTick = state.m_60625_(player, player.m_9236_(), pos);
            if (progressPerTick > 0.0f) {
                // Progress of 1 or more per tick means the block breaks at once, so it shows 0s.
                // For example, 0.03 per tick gives ceil(33.3) = 34 ticks, shown as ~1.7s.
                int ticks = progressPerTick >= 1.0f ? 0 : (int) Math.ceil(1.0f / progressPerTick);
                sb.append(String.format(" | ~%.1fs", ticks / 20.0));
            }
            Map<Enchantment, Integer> enchants = EnchantmentHelper.m_44831_(held);
            for (var entry : enchants.entrySet()) {
                sb.append(" | ").append(entry.getKey().m_44700_(entry.getValue()).getString());
            }
        }

        return sb.toString();
    }

    /**
     * Appends what is stored in the targeted block entity: a still-loot-table'd container's table
     * name first, otherwise an aggregated item scan — how full plus the top item types by total
     * quantity. A placed carry pack answers from its stored usage instead. Non-container targets
     * add nothing.
     */
    private static void appendContainerScan(BlockEntity be, StringBuilder sb) {
        if (be == null) {
            return;
        }
        if (be instanceof RandomizableContainerBlockEntity) {
            CompoundTag tag = be.m_187482_();
            if (tag.m_128441_("LootTable")) {
                ResourceLocation loot = ResourceLocation.m_135820_(tag.m_128461_("LootTable"));
                // Shows only the last path segment of the table id, and "?" when the id fails to
                // parse.
                String roll = loot == null ? "?" : loot.m_135815_().substring(loot.m_135815_().lastIndexOf('/') + 1);
                sb.append(" | Loot: ").append(roll);
                return;
            }
        }
        // A placed carry pack reports its stored summary instead of a slot scan.
        int[] packSummary = CarryPackCompat.placedPackUsage(be);
        if (packSummary != null) {
            sb.append(" | Stored ").append(packSummary[0]).append("/").append(packSummary[1]);
            return;
        }
        Optional<IItemHandler> capability = be.getCapability(ForgeCapabilities.ITEM_HANDLER).resolve();
        if (capability.isEmpty()) {
            return;
        }
        IItemHandler inv = capability.get();
        int used = 0;
        Map<Item, Integer> counts = new LinkedHashMap<>();
        Map<Item, ItemStack> samples = new LinkedHashMap<>();
        // "used" counts occupied slots, while counts sums quantities per item type. Each item's
        // first stack supplies the display name.
        for (int i = 0; i < inv.getSlots(); i++) {
            ItemStack stack = inv.getStackInSlot(i);
            if (stack.m_41619_()) {
                continue;
            }
            used++;
            counts.merge(stack.m_41720_(), stack.m_41613_(), Integer::sum);
            samples.putIfAbsent(stack.m_41720_(), stack);
        }
        sb.append(" | Stored ").append(used).append("/").append(inv.getSlots());
        List<Map.Entry<Item, Integer>> top = new ArrayList<>(counts.entrySet());
        // The sort is stable, so types with equal totals keep first-seen slot order from the
        // LinkedHashMap.
        top.sort(Map.Entry.<Item, Integer>comparingByValue().reversed());
        for (int i = 0; i < Math.min(CONTAINER_TOP_ITEMS, top.size()); i++) {
            var entry = top.get(i);
            sb.append(" | ").append(samples.get(entry.getKey()).m_41786_().getString())
                .append(" x").append(entry.getValue());
        }
        // Reports how many further item types were left out beyond the top three.
        if (top.size() > CONTAINER_TOP_ITEMS) {
            sb.append(" | +").append(top.size() - CONTAINER_TOP_ITEMS).append(" more");
        }
    }

    private static BlockHitResult raytraceBlock(ServerPlayer player, double reach) {
        Vec3 eye = player.m_146892_();
        Vec3 look = eye.m_82549_(player.m_20154_().m_82490_(reach));
        return player.m_9236_().m_45547_(
            new ClipContext(eye, look, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player)
        );
    }
}
