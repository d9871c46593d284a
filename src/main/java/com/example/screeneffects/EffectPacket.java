/*
 * Carries an effect request over the network: its name, its duration in milliseconds, its
 * intensity and its speed. On the receiving client, the handler turns the request into the
 * matching ClientEffects start call. decode must read the fields in the same order that encode
 * writes them.
 */
package com.example.screeneffects;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class EffectPacket {
    private final String effect;
    private final int duration;
    private final float intensity;
    private final float speed;

    public EffectPacket(String effect, int duration, float intensity, float speed) {
        this.effect = effect;
        this.duration = duration;
        this.intensity = intensity;
        this.speed = speed;
    }

    // Encoding
    public static void encode(EffectPacket pkt, FriendlyByteBuf buf) {
        buf.m_130070_(pkt.effect);
        buf.writeInt(pkt.duration);
        buf.writeFloat(pkt.intensity);
        buf.writeFloat(pkt.speed);
    }

    // Decoding
    public static EffectPacket decode(FriendlyByteBuf buf) {
        String effect = buf.m_130277_();
        int duration = buf.readInt();
        float intensity = buf.readFloat();
        float speed = buf.readFloat();
        return new EffectPacket(effect, duration, intensity, speed);
    }

    // Handling (called on client side)
    public static void handle(EffectPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        // The effect is started inside the work handed to enqueueWork. The packet is marked as
        // handled just below, before that work has run.
        ctx.get().enqueueWork(() -> {
            // Only start effects once a local player exists
            if (Minecraft.m_91087_().f_91074_ == null) return;

            // Names are compared exactly and case-sensitively. A name that matches none of the
            // three checks changes nothing, and no check here starts the warning.
            if ("shake".equals(pkt.effect)) {
                ClientEffects.startShake(pkt.duration, pkt.intensity, pkt.speed);
            }

            if ("flash".equals(pkt.effect)) {
                // The flash takes no speed, so the packet's speed is dropped for this effect.
                ClientEffects.startFlash(pkt.duration, pkt.intensity);
            }

            if ("pulse".equals(pkt.effect)) {
                ClientEffects.startPulse(pkt.duration, pkt.intensity, pkt.speed);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
