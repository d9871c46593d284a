// Stand-in for Minecraft's CommandSourceStack: a permission level and the player who runs the command.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final int permissionLevel;
    private final ServerPlayer player;

    public CommandSourceStack(int permissionLevel, ServerPlayer player) {
        this.permissionLevel = permissionLevel;
        this.player = player;
    }

    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        player.m_213846_(message.get());
    }
}
