// Stand-in for Minecraft's FeatureFlagSet: the enabled experimental features (always the vanilla set here).
package net.minecraft.world.flag;

public final class FeatureFlagSet {
}
