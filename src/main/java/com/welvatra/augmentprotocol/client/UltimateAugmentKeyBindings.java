/*
 * Registers three key mappings on the mod event bus and polls them at the end of each client tick
 * on the Forge bus, sending the server one packet for each reported press: active-augment
 * activations for slot 2 and the flex slot, and an ultimate activation. The mappings are held in
 * static fields set once during registration and read by InputHandler and the public getters.
 */
package com.welvatra.augmentprotocol.client;

import com.welvatra.augmentprotocol.augment.ActiveAugmentHelper;
import com.welvatra.augmentprotocol.network.ActiveAugmentActivationPacket;
import com.welvatra.augmentprotocol.network.ModNetworking;
import com.welvatra.augmentprotocol.network.UltimateActivationPacket;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = "fok_augment_protocol", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class UltimateAugmentKeyBindings {
  public static final String KEY_CATEGORY = "key.categories.fok_augment_protocol";

  /**
   * Null until registerKeyMappings runs, so the getters and the tick handler can see null before
   * then.
   */
  private static KeyMapping activeSlot2;
  private static KeyMapping flexActive;
  private static KeyMapping ultimate;

  private UltimateAugmentKeyBindings() {
  }

  public static KeyMapping activeSlot2() {
    return activeSlot2;
  }

  public static KeyMapping flexActive() {
    return flexActive;
  }

  public static KeyMapping ultimate() {
    return ultimate;
  }

  @SubscribeEvent
  public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
    // Default keys are GLFW key codes: 75 = K, 76 = L, 85 = U.
    activeSlot2 = new KeyMapping("key.fok_augment_protocol.active_slot_2", KeyConflictContext.IN_GAME,
        InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_K, KEY_CATEGORY);
    // All three mappings share KEY_CATEGORY and the IN_GAME conflict context.
    flexActive = new KeyMapping("key.fok_augment_protocol.flex_active", KeyConflictContext.IN_GAME,
        InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_L, KEY_CATEGORY);
    ultimate = new KeyMapping("key.fok_augment_protocol.ultimate", KeyConflictContext.IN_GAME,
        InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_U, KEY_CATEGORY);
    event.register(activeSlot2);
    event.register(flexActive);
    event.register(ultimate);
  }

  /**
   * A separate nested subscriber, because tick events arrive on the Forge bus while key
   * registration uses the mod bus.
   */
  @Mod.EventBusSubscriber(modid = "fok_augment_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
  public static final class InputHandler {
    private InputHandler() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
      // Acting only in the END phase checks each key once per tick.
      if (event.phase != TickEvent.Phase.END) {
        return;
      }
      Minecraft minecraft = Minecraft.m_91087_();
      // With no player, no packets are sent.
      if (minecraft.f_91074_ == null) {
        return;
      }
      // The null checks cover ticks before registration. Each key sends at most one packet per
      // tick when m_90859_ reports it, and the checks are independent, so several packets can go
      // in one tick.
      if (activeSlot2 != null && activeSlot2.m_90859_()) {
        ModNetworking.CHANNEL.sendToServer(new ActiveAugmentActivationPacket(2));
      }

      if (flexActive != null && flexActive.m_90859_()) {
        ModNetworking.CHANNEL.sendToServer(new ActiveAugmentActivationPacket(ActiveAugmentHelper.FLEX_SLOT_INDEX));
      }

      if (ultimate != null && ultimate.m_90859_()) {
        ModNetworking.CHANNEL.sendToServer(new UltimateActivationPacket());
      }
    }
  }
}
