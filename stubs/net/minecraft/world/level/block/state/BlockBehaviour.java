// Stand-in for Minecraft's BlockBehaviour: holds a block's Properties, only the members this mod calls.
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

public abstract class BlockBehaviour {
    final Properties properties;
    protected final boolean f_60443_;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
        f_60443_ = !properties.noCollision;
    }

    public static class Properties {
        float destroyTime;
        ToIntFunction<BlockState> lightLevel = s -> 0;
        boolean requiresTool, noCollision, replaceable;

        public static Properties m_284310_() { return new Properties(); }

        /**
         * Sets hardness only; Minecraft's strength call sets explosion resistance too, which this
         * stub does not keep.
         */
        public Properties m_60978_(float strength) { destroyTime = strength; return this; }
        public Properties m_60953_(ToIntFunction<BlockState> light) { lightLevel = light; return this; }
        public Properties m_60999_() { requiresTool = true; return this; }
        public Properties m_60910_() { noCollision = true; return this; }
        public Properties m_280170_() { replaceable = true; return this; }
        // Looks only: colour, sound, occlusion and piston behaviour change nothing in the stand-in.
        public Properties m_284180_(MapColor color) { return this; }
        public Properties m_60918_(SoundType sound) { return this; }
        public Properties m_60955_() { return this; }
        public Properties m_278166_(PushReaction reaction) { return this; }
    }
}
