// Stand-in for Minecraft's Player, with the entity members the mod calls: plain fields behind them.
package net.minecraft.world.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public class Player {
    public final String name;
    public Vec3 pos;
    public Vec3 motion = new Vec3(0, 0, 0);
    public float yRot, xRot;
    public String gameMode;
    public boolean f_19864_;

    public Player(String name, Vec3 pos, float yRot, float xRot, String gameMode) {
        this.name = name;
        this.pos = pos;
        this.yRot = yRot;
        this.xRot = xRot;
        this.gameMode = gameMode;
    }

    public boolean m_7500_() {
        return gameMode.equals("creative");
    }

    public boolean m_5833_() {
        return gameMode.equals("spectator");
    }

    public BlockPos m_20183_() {
        return new BlockPos((int) Math.floor(pos.f_82479_), (int) Math.floor(pos.f_82480_), (int) Math.floor(pos.f_82481_));
    }

    /** The unit look vector from the yaw and pitch, in degrees: yaw 0 looks along +Z, -90 along +X; pitch -90 looks up. */
    public Vec3 m_20154_() {
        double yaw = Math.toRadians(yRot), pitch = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public Vec3 m_20184_() {
        return motion;
    }

    public void m_20256_(Vec3 motion) {
        this.motion = motion;
    }

    public void m_6034_(double x, double y, double z) {
        pos = new Vec3(x, y, z);
    }

    public double m_20185_() {
        return pos.f_82479_;
    }

    public double m_20186_() {
        return pos.f_82480_;
    }

    public double m_20189_() {
        return pos.f_82481_;
    }
}
