// Stand-in for Minecraft's FriendlyByteBuf: wraps a netty ByteBuf; a string is UTF-8 behind a VarInt length.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public void writeByte(int value) {
        source.writeByte(value);
    }

    public byte readByte() {
        return source.readByte();
    }

    public void writeInt(int value) {
        source.writeInt(value);
    }

    public int readInt() {
        return source.readInt();
    }

    public void writeFloat(float value) {
        source.writeFloat(value);
    }

    public float readFloat() {
        return source.readFloat();
    }

    /**
     * No length limit here; Minecraft's write throws EncoderException past 32767 characters.
     */
    public void m_130070_(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        int length = bytes.length;
        while ((length & ~0x7F) != 0) {
            source.writeByte(length & 0x7F | 0x80);
            length >>>= 7;
        }
        source.writeByte(length);
        source.writeBytes(bytes);
    }

    public String m_130277_() {
        return m_130136_(32767);
    }

    public String m_130136_(int maxLength) {
        int length = 0, shift = 0;
        byte b;
        do {
            b = source.readByte();
            length |= (b & 0x7F) << shift;
            shift += 7;
        } while (b < 0);
        String text = source.readCharSequence(length, StandardCharsets.UTF_8).toString();
        // Minecraft throws DecoderException here instead.
        if (text.length() > maxLength) throw new IllegalStateException("String longer than " + maxLength + ": " + text.length());
        return text;
    }
}
