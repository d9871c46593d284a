// Stand-in for Minecraft's LocalPlayer: the player that the local client plays.
package net.minecraft.client.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class LocalPlayer extends Player {
    public LocalPlayer(String name, Vec3 pos, float yRot, float xRot, String gameMode) {
        super(name, pos, yRot, xRot, gameMode);
    }
}
