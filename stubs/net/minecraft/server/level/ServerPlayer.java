// Stand-in for Minecraft's ServerPlayer: keeps its chat lines and the packets that no local client handles.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class ServerPlayer extends Player {
    public final List<String> chat = new ArrayList<>();
    public final List<FriendlyByteBuf> kept = new ArrayList<>();

    public ServerPlayer(String name, Vec3 pos, float yRot, float xRot, String gameMode) {
        super(name, pos, yRot, xRot, gameMode);
    }

    public void m_213846_(Component message) {
        chat.add(message.getString());
    }
}
