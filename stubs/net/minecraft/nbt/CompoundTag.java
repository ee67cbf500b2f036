// Stand-in for Minecraft's CompoundTag: named tags, with the getters/putters this mod calls.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    private Number num(String key) { return tags.get(key) instanceof NumericTag n ? n.value : 0; }

    public Tag m_128365_(String key, Tag tag) { return tags.put(key, tag); }
    public void m_128405_(String key, int v) { tags.put(key, IntTag.m_128679_(v)); }
    public void m_128356_(String key, long v) { tags.put(key, new NumericTag(4, v)); }
    public void m_128350_(String key, float v) { tags.put(key, new NumericTag(5, v)); }
    public void m_128379_(String key, boolean v) { tags.put(key, new NumericTag(1, (byte) (v ? 1 : 0))); }
    public void m_128359_(String key, String v) { tags.put(key, StringTag.m_129297_(v)); }
    /**
     * UUIDs are kept as string tags here, so getUUID parses text and hasUUID tests whether it
     * parses; Minecraft stores a UUID as an array of four ints.
     */
    public void m_128362_(String key, UUID v) { tags.put(key, StringTag.m_129297_(v.toString())); }

    public int m_128451_(String key) { return num(key).intValue(); }
    public long m_128454_(String key) { return num(key).longValue(); }
    public float m_128457_(String key) { return num(key).floatValue(); }
    public double m_128459_(String key) { return num(key).doubleValue(); }
    public boolean m_128471_(String key) { return num(key).byteValue() != 0; }
    public String m_128461_(String key) { return tags.get(key) instanceof StringTag s ? s.m_7916_() : ""; }
    public UUID m_128342_(String key) { return UUID.fromString(m_128461_(key)); }

    public boolean m_128403_(String key) {
        try {
            m_128342_(key);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public CompoundTag m_128469_(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    /** The list under key when its elements have the given type id, else an empty list. */
    public ListTag m_128437_(String key, int type) {
        if (tags.get(key) instanceof ListTag l && (l.isEmpty() || l.elementType() == type)) return l;
        return new ListTag();
    }

    public boolean m_128441_(String key) { return tags.containsKey(key); }

    /** Whether key holds a tag of the given type id. */
    public boolean m_128425_(String key, int type) { return tags.get(key) != null && tags.get(key).id() == type; }

    public Set<String> m_128431_() { return tags.keySet(); }
    public void m_128473_(String key) { tags.remove(key); }

    @Override public byte id() { return 10; }

    @Override public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.m_6426_()));
        return copy;
    }

    /**
     * Gives Java map text such as {a=1}, not Minecraft's SNBT form such as {a:1}.
     */
    @Override public String m_7916_() { return tags.toString(); }

    @Override public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().id());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(0);
    }

    static CompoundTag read(DataInput in) throws IOException {
        CompoundTag tag = new CompoundTag();
        for (byte id = in.readByte(); id != 0; id = in.readByte()) {
            String key = in.readUTF();
            tag.tags.put(key, Tag.read(id, in));
        }
        return tag;
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }
    @Override public String toString() { return m_7916_(); }
}
