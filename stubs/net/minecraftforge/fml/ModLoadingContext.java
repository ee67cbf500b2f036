// Stand-in for FML's ModLoadingContext: keeps the registered configs.
package net.minecraftforge.fml;

import java.util.*;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    public final Map<ModConfig.Type, List<ForgeConfigSpec>> configs = new EnumMap<>(ModConfig.Type.class);

    public static ModLoadingContext get() { return INSTANCE; }

    /**
     * Unlike Forge, no ModConfig or config file is made here; the spec is only added to the list.
     */
    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        configs.computeIfAbsent(type, t -> new ArrayList<>()).add(spec);
    }
}
