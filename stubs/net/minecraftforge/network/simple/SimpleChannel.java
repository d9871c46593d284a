// Stand-in for Forge's SimpleChannel: writes the index and the message; the local client reads and handles it.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

@SuppressWarnings("unchecked")
public class SimpleChannel {
    public final ResourceLocation name;
    public final String version;
    /** The messages that reached the local client, as decoded there. */
    public final List<Object> received = new ArrayList<>();
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();

    private record Message<M>(int index, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }

    public SimpleChannel(ResourceLocation name, String version) {
        this.name = name;
        this.version = version;
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler,
            Optional<NetworkDirection> direction) {
        Message<M> message = new Message<>(index, encoder, decoder, handler);
        byIndex.put(index, message);
        byType.put(type, message);
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        Message<M> registered = (Message<M>) byType.get(message.getClass());
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeByte(registered.index());
        registered.encoder().accept(message, buf);
        ServerPlayer player = target.player().get();
        LocalPlayer local = Minecraft.m_91087_().f_91074_;
        // The local client handles it at once on this thread; Forge sends it over the connection
        // and handles it later on a network thread.
        if (local != null && local.name.equals(player.name)) receive(buf);
        else player.kept.add(buf);
    }

    private <M> void receive(FriendlyByteBuf buf) {
        Message<M> registered = (Message<M>) byIndex.get((int) buf.readByte());
        M message = registered.decoder().apply(buf);
        received.add(message);
        NetworkEvent.Context context = new NetworkEvent.Context(Minecraft.m_91087_()::execute);
        registered.handler().accept(message, () -> context);
    }
}
