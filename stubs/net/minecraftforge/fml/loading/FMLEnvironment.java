// Stand-in for FML's environment: the physical side the host runs as.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /**
     * This field is assignable here, while Forge's is final and set from the loader.
     */
    public static Dist dist = Dist.DEDICATED_SERVER;
}
