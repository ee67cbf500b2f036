// Stand-in for Minecraft's Mirror: a flip of a structure, as a rotation of each facing.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Mirror {
    NONE, LEFT_RIGHT, FRONT_BACK;

    /** Flipping left-right turns north/south facings round; front-back turns east/west ones. */
    public Rotation m_54846_(Direction d) {
        boolean alongZ = d.m_122431_() != 0, alongX = d.m_122429_() != 0;
        return (this == LEFT_RIGHT && alongZ) || (this == FRONT_BACK && alongX) ? Rotation.CLOCKWISE_180 : Rotation.NONE;
    }
}
