package com.welvatra.augmentprotocol.compat;

import com.welvatra.augmentprotocol.FokAugmentProtocol;

import java.lang.reflect.Method;

import javax.annotation.Nullable;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.fml.ModList;

/**
 * Optional Carry Pack integration via reflection: the Carry Pack API is looked up once and called
 * reflectively, so a Carry Pack without the API simply disables the feature instead of failing at
 * link time.
 */
public final class CarryPackCompat {

    private static final String CARRY_PACK_MOD_ID = "fok_carry_pack";
    private static final String API_CLASS = "com.welvatra.carrypack.api.CarryPackApi";

    /**
     * Flips once, even when one or both lookups fail, so a missing method never triggers a second
     * lookup.
     */
    private static boolean resolved;
    @Nullable
    private static Method wornPack;
    @Nullable
    private static Method placedPackUsage;

    private CarryPackCompat() {}

    /** The pack stack worn on this player's back, or an empty stack. */
    public static ItemStack wornPack(Player player) {
        resolve();
        if (wornPack == null) {
            // An empty stack, never null, so callers can test the result without a null check.
            return ItemStack.f_41583_;
        }
        try {
            // An exception from a call is logged at debug level and the handle is kept, so the
            // next call tries again.
            return (ItemStack) wornPack.invoke(null, player);
        } catch (ReflectiveOperationException | LinkageError e) {
            FokAugmentProtocol.LOGGER.debug("Carry Pack worn-pack lookup failed", e);
            return ItemStack.f_41583_;
        }
    }

    /** {@code [used, total]} slots of a placed pack, or {@code null} when unavailable. */
    @Nullable
    public static int[] placedPackUsage(BlockEntity blockEntity) {
        resolve();
        if (placedPackUsage == null) {
            return null;
        }
        try {
            // A return that is not an int array is caught as ClassCastException and treated as
            // unavailable; the length is not checked here.
            return (int[]) placedPackUsage.invoke(null, blockEntity);
        } catch (ReflectiveOperationException | LinkageError | ClassCastException e) {
            FokAugmentProtocol.LOGGER.debug("Carry Pack placed-pack lookup failed", e);
            return null;
        }
    }

    /**
     * Synchronized, unlike the other bridges, so callers on different threads see both handles set
     * once.
     */
    private static synchronized void resolve() {
        if (resolved) {
            return;
        }
        resolved = true;
        if (!ModList.get().isLoaded(CARRY_PACK_MOD_ID)) {
            return;
        }
        try {
            // Each method is looked up in its own try, so a pack API missing one method still
            // offers the other.
            Class<?> api = Class.forName(API_CLASS);
            wornPack = api.getMethod("wornPack", Player.class);
        } catch (ReflectiveOperationException | LinkageError e) {
            FokAugmentProtocol.LOGGER.debug("Carry Pack mod has no CarryPackApi.wornPack", e);
        }
        try {
            Class<?> api = Class.forName(API_CLASS);
            placedPackUsage = api.getMethod("placedPackUsage", BlockEntity.class);
        } catch (ReflectiveOperationException | LinkageError e) {
            FokAugmentProtocol.LOGGER.debug("Carry Pack mod has no CarryPackApi.placedPackUsage", e);
        }
    }
}
