// Stand-in for Minecraft's FriendlyByteBuf: a growable byte buffer with the reads/writes this
// mod's packets call.
package net.minecraft.network;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.IntFunction;

public class FriendlyByteBuf {
    private byte[] data = new byte[64];
    private int writerIndex;
    private int readerIndex;

    public int readableBytes() { return writerIndex - readerIndex; }

    public FriendlyByteBuf writeByte(int b) {
        if (writerIndex == data.length) data = Arrays.copyOf(data, data.length * 2);
        data[writerIndex++] = (byte) b;
        return this;
    }

    public byte readByte() {
        if (readerIndex >= writerIndex) throw new IndexOutOfBoundsException("No bytes left to read");
        return data[readerIndex++];
    }

    private void writeBytes(byte[] bytes) { for (byte b : bytes) writeByte(b); }

    private byte[] readBytes(int n) {
        if (n < 0 || n > readableBytes()) throw new IndexOutOfBoundsException("Bad length " + n);
        byte[] out = Arrays.copyOfRange(data, readerIndex, readerIndex + n);
        readerIndex += n;
        return out;
    }

    public FriendlyByteBuf writeBoolean(boolean v) { return writeByte(v ? 1 : 0); }
    public boolean readBoolean() { return readByte() != 0; }

    public FriendlyByteBuf writeInt(int v) {
        for (int s = 24; s >= 0; s -= 8) writeByte(v >> s);
        return this;
    }

    public int readInt() {
        int v = 0;
        for (int i = 0; i < 4; i++) v = v << 8 | readByte() & 0xFF;
        return v;
    }

    private FriendlyByteBuf writeLong(long v) {
        writeInt((int) (v >> 32));
        return writeInt((int) v);
    }

    private long readLong() { return (long) readInt() << 32 | readInt() & 0xFFFFFFFFL; }

    public FriendlyByteBuf writeFloat(float v) { return writeInt(Float.floatToIntBits(v)); }
    public float readFloat() { return Float.intBitsToFloat(readInt()); }
    public FriendlyByteBuf writeDouble(double v) { return writeLong(Double.doubleToLongBits(v)); }
    public double readDouble() { return Double.longBitsToDouble(readLong()); }

    public FriendlyByteBuf m_130130_(int v) { return m_130103_(v & 0xFFFFFFFFL); }
    /**
     * Reads a VarLong and truncates it, so up to ten bytes are accepted; Minecraft's readVarInt
     * throws past five.
     */
    public int m_130242_() { return (int) m_130258_(); }

    public FriendlyByteBuf m_130103_(long v) {
        while ((v & ~0x7FL) != 0) {
            writeByte((int) (v & 0x7F) | 0x80);
            v >>>= 7;
        }
        return writeByte((int) v);
    }

    public long m_130258_() {
        long v = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = readByte();
            v |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return v;
            if (shift > 63) throw new IllegalStateException("VarLong too big");
        }
    }

    public FriendlyByteBuf m_130070_(String s) { return m_130072_(s, 32767); }

    public FriendlyByteBuf m_130072_(String s, int maxLength) {
        if (s.length() > maxLength) throw new IllegalArgumentException("String too big (" + s.length() + " > " + maxLength + ")");
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        writeBytes(bytes);
        return this;
    }

    public String m_130277_() { return m_130136_(32767); }

    public String m_130136_(int maxLength) {
        // Minecraft rejects an oversized byte length before reading; here the whole string is
        // read, then its length checked.
        String s = new String(readBytes(m_130242_()), StandardCharsets.UTF_8);
        if (s.length() > maxLength) throw new IllegalStateException("String too big (" + s.length() + " > " + maxLength + ")");
        return s;
    }

    public FriendlyByteBuf m_130077_(UUID id) {
        writeLong(id.getMostSignificantBits());
        return writeLong(id.getLeastSignificantBits());
    }

    public UUID m_130259_() { return new UUID(readLong(), readLong()); }

    /**
     * Three full ints (12 bytes) here; Minecraft packs the position into one long.
     */
    public FriendlyByteBuf m_130064_(BlockPos pos) {
        writeInt(pos.m_123341_());
        writeInt(pos.m_123342_());
        return writeInt(pos.m_123343_());
    }

    public BlockPos m_130135_() { return new BlockPos(readInt(), readInt(), readInt()); }

    public FriendlyByteBuf m_130068_(Enum<?> value) { return m_130130_(value.ordinal()); }
    public <T extends Enum<T>> T m_130066_(Class<T> type) { return type.getEnumConstants()[m_130242_()]; }

    public <T> void m_236828_(Collection<T> items, BiConsumer<FriendlyByteBuf, T> writer) {
        m_130130_(items.size());
        for (T item : items) writer.accept(this, item);
    }

    public <T, C extends Collection<T>> C m_236838_(IntFunction<C> factory, Function<FriendlyByteBuf, T> reader) {
        int n = m_130242_();
        C out = factory.apply(n);
        for (int i = 0; i < n; i++) out.add(reader.apply(this));
        return out;
    }

    /** Components travel as literal or translatable contents, colour and siblings. */
    public FriendlyByteBuf m_130083_(Component c) {
        // Minecraft sends a component as one JSON string; this binary form is the stub's own.
        boolean translatable = c.m_214077_() instanceof TranslatableContents;
        writeBoolean(translatable);
        if (translatable) {
            TranslatableContents t = (TranslatableContents) c.m_214077_();
            m_130070_(t.m_237508_());
            m_130130_(t.m_237523_().length);
            for (Object arg : t.m_237523_()) {
                writeBoolean(arg instanceof Component);
                if (arg instanceof Component a) m_130083_(a);
                else m_130070_(String.valueOf(arg));
            }
        } else {
            m_130070_(c.m_214077_().text());
        }
        MutableComponent m = c.m_6881_();
        m_130130_(m.color == null ? -1 : m.color.ordinal());
        m_236828_(m.siblings, FriendlyByteBuf::m_130083_);
        return this;
    }

    public Component m_130238_() {
        MutableComponent c;
        if (readBoolean()) {
            String key = m_130277_();
            Object[] args = new Object[m_130242_()];
            for (int i = 0; i < args.length; i++) args[i] = readBoolean() ? m_130238_() : m_130277_();
            c = Component.m_237110_(key, args);
        } else {
            c = Component.m_237113_(m_130277_());
        }
        int color = m_130242_();
        if (color >= 0) c.m_130940_(ChatFormatting.values()[color]);
        int n = m_130242_();
        for (int i = 0; i < n; i++) c.m_7220_(m_130238_());
        return c;
    }

    private FriendlyByteBuf writeTag(CompoundTag tag) {
        // A presence flag and a VarInt length precede the payload here; Minecraft's writeNbt
        // streams the tag with no length and writes a lone end byte for null.
        writeBoolean(tag != null);
        if (tag == null) return this;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            tag.write(new DataOutputStream(bytes));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        m_130130_(bytes.size());
        writeBytes(bytes.toByteArray());
        return this;
    }

    private CompoundTag readTag() {
        if (!readBoolean()) return null;
        try {
            return (CompoundTag) Tag.read((byte) 10, new DataInputStream(new ByteArrayInputStream(readBytes(m_130242_()))));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public FriendlyByteBuf m_130055_(ItemStack stack) {
        writeBoolean(!stack.m_41619_());
        if (stack.m_41619_()) return this;
        // The item goes by its registry name as a string and the count as a VarInt; Minecraft
        // writes the item's numeric id and the count as one byte.
        m_130070_(ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString());
        m_130130_(stack.m_41613_());
        return writeTag(stack.m_41783_());
    }

    public ItemStack m_130267_() {
        if (!readBoolean()) return ItemStack.f_41583_;
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(m_130277_()));
        ItemStack stack = new ItemStack(item, m_130242_());
        stack.m_41751_(readTag());
        return stack;
    }
}
