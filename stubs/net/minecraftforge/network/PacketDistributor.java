// Stand-in for Forge's PacketDistributor: only PLAYER.
package net.minecraftforge.network;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

public class PacketDistributor {
    public static final PacketDistributor PLAYER = new PacketDistributor();

    public PacketTarget with(Supplier<ServerPlayer> player) {
        return new PacketTarget(player);
    }

    /**
     * Unlike Forge's, this target only holds the supplier and cannot send.
     */
    public record PacketTarget(Supplier<ServerPlayer> player) {
    }
}
