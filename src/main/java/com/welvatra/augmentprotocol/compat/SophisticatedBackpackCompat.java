package com.welvatra.augmentprotocol.compat;

import com.welvatra.augmentprotocol.FokAugmentProtocol;
import com.welvatra.augmentprotocol.PlayerAugmentationSystem;
import com.welvatra.augmentprotocol.client.GearClientHooks;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModList;

/**
 * Makes the gear back slot a Sophisticated Backpacks inventory by registering a player inventory
 * handler whose stack getter always answers with the back stack.
 */
public final class SophisticatedBackpackCompat {

    private static final String MOD_ID = "sophisticatedbackpacks";
    private static final String HANDLER_NAME = "fok_augment_protocol_back";
    /**
     * SB identifies the handler by this name set; the same set is returned for every player.
     */
    private static final java.util.Set<String> HANDLER_IDENTIFIERS = java.util.Set.of("back");

    private static final String PROVIDER_CLASS =
            "net.p3pp3rf1y.sophisticatedbackpacks.util.PlayerInventoryProvider";
    private static final String HANDLER_CLASS =
            "net.p3pp3rf1y.sophisticatedbackpacks.util.PlayerInventoryHandler";
    private static final String BACKPACK_ITEM_CLASS =
            "net.p3pp3rf1y.sophisticatedbackpacks.backpack.BackpackItem";

    /** Back-stack read for non-server players; the client hook is only referenced on the client
     * dist, servers get an empty stack. */
    private static final java.util.function.Function<Player, ItemStack> CLIENT_BACK_STACK =
            DistExecutor.unsafeRunForDist(
                    () -> () -> GearClientHooks::backStack,
                    () -> () -> player -> ItemStack.f_41583_);

    /** Null = not yet resolved, or resolved and absent. */
    private static Class<?> backpackItemClass;
    /**
     * A separate flag, because a null class alone cannot tell "not tried" from "not found".
     */
    private static boolean backpackItemClassResolved;

    private SophisticatedBackpackCompat() {}

    public static boolean isLoaded() {
        return ModList.get().isLoaded(MOD_ID);
    }

    /**
     * True when the stack is a Sophisticated Backpacks item that is an instance of its backpack
     * item class.
     */
    public static boolean isBackpack(ItemStack stack) {
        // The cheap namespace test runs before the class lookup.
        if (!isBackpackStack(stack) || !isLoaded()) return false;
        Class<?> backpackItem = backpackItemClass();
        return backpackItem != null && backpackItem.isInstance(stack.m_41720_());
    }

    /** Reflectively installs the handler; does nothing when SB is not loaded. */
    public static void register() {
        if (!isLoaded()) return;
        try {
            Class<?> provider = Class.forName(PROVIDER_CLASS);
            Class<?> countGetter = Class.forName(HANDLER_CLASS + "$SlotCountGetter");
            Class<?> stackGetter = Class.forName(HANDLER_CLASS + "$SlotStackGetter");
            ClassLoader loader = provider.getClassLoader();

            Function<Player, Set<String>> identifiers = player -> HANDLER_IDENTIFIERS;
            Object slotCount = Proxy.newProxyInstance(loader, new Class<?>[] {countGetter},
                    getterHandler("getSlotCount", args -> 1));
            Object stackInSlot = Proxy.newProxyInstance(loader, new Class<?>[] {stackGetter},
                    getterHandler("getStackInSlot", args -> backStack((Player) args[0])));

            Object providerInstance = provider.getMethod("get").invoke(null);
            Method add = provider.getMethod("addPlayerInventoryHandler",
                    String.class, Function.class, countGetter, stackGetter,
                    boolean.class, boolean.class, boolean.class, boolean.class);
            add.invoke(providerInstance, HANDLER_NAME, identifiers, slotCount, stackInSlot,
                    false, true, false, false);
            FokAugmentProtocol.LOGGER.info("Registered gear back slot with Sophisticated Backpacks");
        } catch (ReflectiveOperationException | LinkageError e) {
            FokAugmentProtocol.LOGGER.warn(
                    "Sophisticated Backpacks back-slot registration failed; backpacks there "
                            + "will not open or render", e);
        }
    }

    /** The capacity of the backpack in the dedicated back slot, or else of the first backpack the
     * player carries in inventory. {@code Optional.empty()} when SB is not loaded or nothing on
     * the player is a backpack. */
    public static Optional<Capacity> findEquippedCapacity(ServerPlayer player) {
        if (!isLoaded()) return Optional.empty();
        Optional<Capacity> fromBack = capacityFromStack(backStack(player));
        if (fromBack.isPresent()) return fromBack;
        // Only the main inventory is scanned, in slot order; the first backpack found wins.
        for (ItemStack stack : player.m_150109_().f_35974_) {
            Optional<Capacity> found = capacityFromStack(stack);
            if (found.isPresent()) return found;
        }
        return Optional.empty();
    }

    /** The back stack, in whatever world holds the player's augmentation. */
    private static ItemStack backStack(Player player) {
        if (player instanceof ServerPlayer serverPlayer) {
            return PlayerAugmentationSystem.getAugmentation(serverPlayer)
                    .map(augmentation -> augmentation.getSlotContainer().getBack())
                    .orElse(ItemStack.f_41583_);
        }
        // Client-side players are read through the client hook; on a server dist that yields an
        // empty stack.
        return CLIENT_BACK_STACK.apply(player);
    }

    /** Answers the named getter; hashCode and equals get identity answers, anything else a
     * descriptive string. */
    private static InvocationHandler getterHandler(String getterName,
                                                   Function<Object[], Object> getter) {
        return (proxy, method, args) -> {
            if (method.getName().equals(getterName)) return getter.apply(args);
            return switch (method.getName()) {
                // Identity answers keep the proxies usable as keys in hash sets and maps.
                case "hashCode" -> System.identityHashCode(proxy);
                case "equals" -> proxy == args[0];
                // toString and any other method get a descriptive string; callers expecting
                // another return type would fail on it.
                default -> HANDLER_NAME + "." + getterName;
            };
        };
    }

    private static Class<?> backpackItemClass() {
        if (!backpackItemClassResolved) {
            backpackItemClassResolved = true;
            try {
                backpackItemClass = Class.forName(BACKPACK_ITEM_CLASS);
            } catch (ClassNotFoundException | LinkageError e) {
                FokAugmentProtocol.LOGGER.warn(
                        "Sophisticated Backpacks item class not found", e);
            }
        }
        return backpackItemClass;
    }

    private static boolean isBackpackStack(ItemStack stack) {
        if (stack.m_41619_()) return false;
        // The registry namespace is compared with SB's mod id, so any item from that mod passes
        // this test.
        return stack.m_41720_().m_204114_().m_205785_().m_135782_().m_135827_().equals(MOD_ID);
    }

    private static Optional<Capacity> capacityFromStack(ItemStack stack) {
        if (!isBackpackStack(stack)) return Optional.empty();
        try {
            Class<?> wrapperClass = Class.forName(
                    "net.p3pp3rf1y.sophisticatedbackpacks.api.BackpackWrapper");
            Method fromStack = wrapperClass.getMethod("fromStack", ItemStack.class);
            // fromStack must return an Optional; anything else, or an empty one, counts as no
            // capacity.
            Object wrapperOpt = fromStack.invoke(null, stack);
            if (!(wrapperOpt instanceof Optional<?> opt) || opt.isEmpty()) return Optional.empty();

            Object wrapper = opt.get();
            Method getInventoryHandler = wrapper.getClass().getMethod("getInventoryHandler");
            Object inventoryHandler = getInventoryHandler.invoke(wrapper);
            // Methods are looked up on the runtime class of the handler, not on a declared
            // interface.
            Method getSlotCount = inventoryHandler.getClass().getMethod("getSlotCount");
            Method getStackInSlot = inventoryHandler.getClass().getMethod("getStackInSlot", int.class);
            int total = (int) getSlotCount.invoke(inventoryHandler);

            int used = 0;
            for (int i = 0; i < total; i++) {
                ItemStack inSlot = (ItemStack) getStackInSlot.invoke(inventoryHandler, i);
                // A slot counts as used when it holds anything, whatever the count: 3 filled slots
                // of 27 gives Capacity(3, 27).
                if (!inSlot.m_41619_()) used++;
            }
            return Optional.of(new Capacity(used, total));
        } catch (ReflectiveOperationException e) {
            FokAugmentProtocol.LOGGER.debug("Sophisticated Backpacks capacity lookup failed", e);
            return Optional.empty();
        }
    }

    /** Used and total slot counts of a backpack, in SB's own slots. */
    public record Capacity(int used, int total) {}
}
