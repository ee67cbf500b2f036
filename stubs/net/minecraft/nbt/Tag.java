// Stand-in for Minecraft's NBT Tag: only the members this mod calls, plus binary IO for packets.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte id();

    Tag m_6426_();

    String m_7916_();

    void write(DataOutput out) throws IOException;

    static Tag read(byte id, DataInput in) throws IOException {
        return switch (id) {
            case 1 -> new NumericTag(id, in.readByte());
            case 3 -> IntTag.m_128679_(in.readInt());
            case 4 -> new NumericTag(id, in.readLong());
            case 5 -> new NumericTag(id, in.readFloat());
            case 6 -> new NumericTag(id, in.readDouble());
            case 8 -> StringTag.m_129297_(in.readUTF());
            case 9 -> ListTag.read(in);
            case 10 -> CompoundTag.read(in);
            // Short (2), array (7, 11, 12) and end (0) ids throw here; Minecraft reads them all.
            default -> throw new IOException("Unknown tag type " + id);
        };
    }
}
