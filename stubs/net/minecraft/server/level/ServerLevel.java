// Stand-in for Minecraft's ServerLevel: keeps the day time and records each sound played.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;

public class ServerLevel {
    public final List<String> sounds = new ArrayList<>();
    private long dayTime;

    public long m_46468_() {
        return dayTime;
    }

    public void m_8615_(long time) {
        dayTime = time;
    }

    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Only records it, where Minecraft sends it to nearby players.
        sounds.add(sound + " at " + pos + " " + source + " " + volume + " " + pitch);
    }
}
