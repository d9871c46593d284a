// Example start, not part of the mod: does the host's part. It loads ScreenEffectsMod into the stand-in host as a
// client with an integrated server, runs a typed command for the first player, then about 1000 ticks.
package example;

import com.example.screeneffects.ScreenEffectsMod;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.fml.javafmlmod.FMLModContainer;

public class Start {
    public static MinecraftServer server;
    /** Alex is played by the local client, in survival, looking along +X; Bob is in creative. */
    public static ServerPlayer alex, bob;

    public static void load() throws ReflectiveOperationException {
        FMLModContainer.load(ScreenEffectsMod.class, Dist.CLIENT);
        server = new MinecraftServer();
        server.start();
        alex = server.join("Alex", new Vec3(0.5, 64, 0.5), -90, 0, "survival");
        Minecraft.m_91087_().f_91074_ = new LocalPlayer("Alex", alex.pos, -90, 0, "survival");
        bob = server.join("Bob", new Vec3(3.5, 64, 0.5), 0, 0, "creative");
    }

    /** Arguments: a permission level and a typed command, e.g. 2 /fx kwrs_sequence */
    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(System.out, true, StandardCharsets.UTF_8);
        load();
        String typed = String.join(" ", Arrays.copyOfRange(args, 1, args.length));
        try {
            server.dispatcher.execute(typed.startsWith("/") ? typed.substring(1) : typed,
                    new CommandSourceStack(Integer.parseInt(args[0]), alex));
        } catch (CommandSyntaxException e) {
            out.println("error: " + e.getMessage());
        }
        alex.chat.forEach(line -> out.println("Alex chat: " + line));
        alex.chat.clear();
        Minecraft client = Minecraft.m_91087_();
        ServerLevel level = server.m_129783_();
        for (int tick = 1; tick <= 1000; tick++) {
            server.tick();
            client.tick();
            GuiGraphics gui = new GuiGraphics(320, 240);
            ViewportEvent.ComputeCameraAngles angles = client.frame(gui);
            for (ServerPlayer player : server.m_6846_().m_11314_()) {
                for (String line : player.chat) out.printf("%4d %s chat: %s (day time %d)%n", tick, player.name, line, level.m_46468_());
                player.chat.clear();
            }
            for (String sound : level.sounds) out.printf("%4d sound %s%n", tick, sound);
            level.sounds.clear();
            for (Object message : ScreenEffectsMod.CHANNEL.received) {
                ScreenEffectsMod.EffectPacket packet = (ScreenEffectsMod.EffectPacket) message;
                out.printf("%4d client got %s (%d, %s, %s)%n", tick, packet.type, packet.duration, packet.intensity, packet.speed);
            }
            ScreenEffectsMod.CHANNEL.received.clear();
            if (alex.f_19864_) {
                Vec3 motion = alex.m_20184_();
                out.printf("%4d Alex knocked, motion now (%.2f, %.2f, %.2f)%n", tick, motion.f_82479_, motion.f_82480_, motion.f_82481_);
            }
            alex.f_19864_ = false;
            if (tick % 5 == 0 && !gui.draws.isEmpty()) out.printf("%4d overlay %s%n", tick, gui.draws);
            float yaw = angles.getYaw() - client.f_91074_.yRot, pitch = angles.getPitch() - client.f_91074_.xRot;
            if (tick % 50 == 0 && (yaw != 0 || pitch != 0)) out.printf("%4d camera offset yaw %+.3f pitch %+.3f%n", tick, yaw, pitch);
        }
    }
}
