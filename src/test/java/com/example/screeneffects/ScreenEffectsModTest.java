package com.example.screeneffects;

import static example.Start.alex;
import static example.Start.bob;
import static example.Start.server;
import static org.junit.jupiter.api.Assertions.*;

import com.example.screeneffects.ScreenEffectsMod.ClientEffects;
import com.example.screeneffects.ScreenEffectsMod.EffectPacket;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import example.Start;
import io.netty.buffer.Unpooled;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Drives the mod as the example start loads it. Its state is static, so it is loaded once per JVM. */
class ScreenEffectsModTest {
    static final Minecraft client = Minecraft.m_91087_();
    /**
     * WARN is the red, shadowed warning that the overlay centres: the stub font makes the six
     * letters 36 pixels wide, and (320 - 36) / 2 = 142. WHITE is an opaque white fill over the
     * whole 320×240 screen.
     */
    static final String WARN = "string БЕГИТЕ 142 100 ffff0000 shadow", WHITE = "fill 0 0 320 240 ffffffff";

    @BeforeAll
    static void load() throws ReflectiveOperationException {
        if (server == null) Start.load();
    }

    /** Lets any sequence and effect of an earlier test run out. */
    @BeforeEach
    void runOut() {
        // 1000 ticks outlast a running sequence, whose index resets on tick 862 after a start, and
        // also the 920-tick shake that its first line sends.
        ticks(1000);
        clear();
    }

    /**
     * Clears only recorded output, motion and the flag the knock tests read; the sequence and
     * client effects are left to the ticks in runOut.
     */
    static void clear() {
        for (ServerPlayer player : List.of(alex, bob)) {
            player.chat.clear();
            player.kept.clear();
            player.motion = new Vec3(0, 0, 0);
            player.f_19864_ = false;
        }
        server.m_129783_().sounds.clear();
        ScreenEffectsMod.CHANNEL.received.clear();
    }

    /**
     * The stub dispatcher wants no leading slash and throws CommandSyntaxException for an unknown
     * word, a too-low level or an incomplete command.
     */
    static void fx(int level, String command) throws CommandSyntaxException {
        server.dispatcher.execute(command, new CommandSourceStack(level, alex));
    }

    /**
     * A packet's effect starts only on a later client tick (see
     * packetStartsItsEffectOnTheClientMainThread), so ticking the server first lets work sent
     * during a server tick run in the same iteration.
     */
    static void ticks(int n) {
        for (int i = 0; i < n; i++) {
            server.tick();
            client.tick();
        }
    }

    /** Starts the sequence and runs n ticks: the line at index 0, 14 or 18 goes out on the tick after 0, 646 or 821. */
    static void startAndRun(int n) throws CommandSyntaxException {
        fx(2, "fx kwrs_sequence");
        ticks(n);
        // Clearing drops the start confirmation and earlier output, so the caller's next tick
        // shows only the awaited line.
        clear();
    }

    static List<String> frame() {
        GuiGraphics gui = new GuiGraphics(320, 240);
        client.frame(gui);
        return gui.draws;
    }

    /**
     * Alex faces yaw -90 and pitch 0, so [-90, 0] means no shake.
     */
    static List<Float> camera() {
        ViewportEvent.ComputeCameraAngles angles = client.frame(new GuiGraphics(320, 240));
        return List.of(angles.getYaw(), angles.getPitch());
    }

    /** Over 200 frames the largest yaw and pitch offsets each pass the low mark and stay within the bound. */
    static void assertShakeBetween(float low, float bound) {
        float yaw = 0, pitch = 0;
        for (int i = 0; i < 200; i++) {
            List<Float> angles = camera();
            yaw = Math.max(yaw, Math.abs(angles.get(0) + 90));
            pitch = Math.max(pitch, Math.abs(angles.get(1)));
        }
        for (float largest : new float[] {yaw, pitch}) assertTrue(largest > low && largest <= bound, "largest offset " + largest);
    }

    static String text(Object message) {
        EffectPacket packet = (EffectPacket) message;
        return packet.type + " " + packet.duration + " " + packet.intensity + " " + packet.speed;
    }

    static List<String> received() {
        return ScreenEffectsMod.CHANNEL.received.stream().map(ScreenEffectsModTest::text).toList();
    }

    /**
     * Each kept buffer carries one byte ahead of the packet body, which is skipped unchecked
     * before decoding.
     */
    static List<String> kept(ServerPlayer player) {
        return player.kept.stream().map(buf -> {
            buf.readByte();
            return text(EffectPacket.decode(buf));
        }).toList();
    }

    static void assertVec(double x, double y, double z, Vec3 v) {
        assertArrayEquals(new double[] {x, y, z}, new double[] {v.f_82479_, v.f_82480_, v.f_82481_}, 1e-9);
    }

    @Test
    void loadRegistersSoundChannelAndOverlay() {
        assertSame(ScreenEffectsMod.KWRS_START_SOUND.get(),
                ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("screeneffects", "kwrs_start")));
        assertEquals("screeneffects:main 1", ScreenEffectsMod.CHANNEL.name + " " + ScreenEffectsMod.CHANNEL.version);
        // Bob is not the local client's player, so the packet is kept on him rather than handled.
        ScreenEffectsMod.CHANNEL.send(PacketDistributor.PLAYER.with(() -> bob), new EffectPacket("pulse", 1, 1, 1));
        assertEquals(List.of("pulse 1 1.0 1.0"), kept(bob));
        assertEquals("screenfx", List.copyOf(client.overlays.keySet()).get(client.overlays.size() - 1));
    }

    @Test
    void operatorStartsSequence() throws CommandSyntaxException {
        fx(2, "fx kwrs_sequence");
        assertEquals(List.of("KWRS sequence started"), alex.chat);
        ticks(1);
        assertEquals(1, bob.chat.size());
    }

    @Test
    void lowLevelIncompleteAndUnknownCommandsFailAndStartNothing() {
        assertThrows(CommandSyntaxException.class, () -> fx(1, "fx kwrs_sequence"));
        assertThrows(CommandSyntaxException.class, () -> fx(2, "fx"));
        assertThrows(CommandSyntaxException.class, () -> fx(2, "fx kwrs"));
        ticks(100);
        assertEquals(List.of(), bob.chat);
    }

    @Test
    void sequenceSendsNineteenLinesEachMovingDayTime() throws CommandSyntaxException {
        long day = server.m_129783_().m_46468_();
        fx(2, "fx kwrs_sequence");
        ticks(900);
        assertEquals(19, bob.chat.size());
        assertEquals("ЯРОСТЬ КАК ФОРМА ЗАЩИТЫ.", bob.chat.get(18));
        // Each line moves day time by 13000: 19 × 13000 = 247000.
        assertEquals(day + 19 * 13000, server.m_129783_().m_46468_());
    }

    @Test
    void sequenceGapsIdleAndRestart() throws Exception {
        fx(2, "fx kwrs_sequence");
        List<Integer> gaps = new ArrayList<>();
        for (int tick = 1, last = 1; tick <= 822; tick++) {
            ticks(1);
            if (bob.chat.size() > gaps.size() + 1) {
                gaps.add(tick - last);
                last = tick;
            }
        }
        assertEquals(List.of(45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 61, 45, 45, 45, 45, 40), gaps);
        Field index = ScreenEffectsMod.class.getDeclaredField("messageIndex");
        index.setAccessible(true);
        // On tick 861 the index still reads 19, one past the last line; on tick 862 it is back at
        // -1.
        ticks(39);
        assertEquals(19, index.get(null));
        ticks(1);
        assertEquals(-1, index.get(null));

        fx(2, "fx kwrs_sequence");
        ticks(100);
        fx(2, "fx kwrs_sequence");
        bob.chat.clear();
        ticks(1);
        // Without a restart, lines would fall on ticks 91 and 136, so a line on tick 101 shows
        // that the second start began the sequence again.
        assertEquals(List.of("[KWRS] Нагрузка превышает адаптационный порог."), bob.chat);
    }

    @Test
    void firstLinePlaysStartSoundAndShakesEachPlayer() throws CommandSyntaxException {
        startAndRun(0);
        ticks(1);
        // Each player hears the start sound at his own block: Alex's x of 0.5 floors to 0 and
        // Bob's 3.5 floors to 3.
        assertEquals(List.of("screeneffects:kwrs_start at BlockPos[x=0, y=64, z=0] MASTER 1.0 1.0",
                "screeneffects:kwrs_start at BlockPos[x=3, y=64, z=0] MASTER 1.0 1.0"), server.m_129783_().sounds);
        // Only Alex's local client handles the packet; Bob's copy is kept and decodes to the same
        // text.
        assertEquals(List.of("shake 920 0.2 1.0"), received());
        assertEquals(received(), kept(bob));
    }

    @Test
    void fifteenthLineShakesFlashesAndKnocksSurvivalPlayersBack() throws CommandSyntaxException {
        startAndRun(646);
        ticks(1);
        assertEquals(List.of("shake 200 6.0 2.0", "flash 20 1.0 1.0"), received());
        assertEquals(received(), kept(bob));
        assertEquals(2, server.m_129783_().sounds.stream().filter(s -> s.startsWith("minecraft:entity.generic.explode")).count());
        // Alex at yaw -90 looks along +X, so -1.5 in x pushes him back against his look and 1.2
        // lifts him; Bob, in creative, is left alone.
        assertVec(-1.5, 1.2, 0, alex.motion);
        assertTrue(alex.f_19864_);
        assertVec(0, 0, 0, bob.motion);
        assertFalse(bob.f_19864_);
    }

    @Test
    void knockIsAddedGoesAlongMinusZWhenLookingUpAndSparesSpectators() throws CommandSyntaxException {
        startAndRun(646);
        alex.xRot = -90;
        alex.motion = new Vec3(0, -1, 0);
        bob.gameMode = "spectator";
        // Restored in finally so that later tests still find Alex looking level and Bob in
        // creative.
        try {
            ticks(1);
        } finally {
            alex.xRot = 0;
            bob.gameMode = "creative";
        }
        // Looking straight up leaves no horizontal look, yet the push goes along -Z; y ends at -1
        // + 1.2 = 0.2, so the knock is added to the old motion.
        assertVec(0, 0.2, -1.5, alex.motion);
        assertVec(0, 0, 0, bob.motion);
    }

    @Test
    void lastLineWarnsEachPlayer() throws CommandSyntaxException {
        startAndRun(821);
        ticks(1);
        assertEquals(List.of("warn 100 1.0 1.0"), received());
        assertEquals(received(), kept(bob));
    }

    @Test
    void packetWritesStringIntFloatFloat() {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        EffectPacket.encode(new EffectPacket("flash", 20, 0.5f, 2f), buf);
        assertEquals("flash", buf.m_130277_());
        assertEquals(20, buf.readInt());
        assertEquals(0.5f, buf.readFloat());
        assertEquals(2f, buf.readFloat());
    }

    @Test
    void typeLongerThan32767IsRefusedOnRead() {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        // 32768 one-byte characters encode without complaint; the 32767 cap on reading is what
        // throws.
        EffectPacket.encode(new EffectPacket("x".repeat(32768), 1, 1, 1), buf);
        assertThrows(IllegalStateException.class, () -> EffectPacket.decode(buf));
    }

    @Test
    void packetStartsItsEffectOnTheClientMainThread() {
        ScreenEffectsMod.CHANNEL.send(PacketDistributor.PLAYER.with(() -> alex), new EffectPacket("flash", 2, 1, 1));
        // The send only queues the handler on the client; the flash draws after client.tick runs
        // it.
        assertEquals(List.of(), frame());
        client.tick();
        assertEquals(List.of(WHITE), frame());
    }

    @Test
    void unknownTypeAndDedicatedServerStartNothing() {
        NetworkEvent.Context context = new NetworkEvent.Context(client::execute);
        EffectPacket.handle(new EffectPacket("boom", 2, 1, 1), () -> context);
        assertTrue(context.packetHandled);
        // With the dist set to dedicated server the flash never starts; the finally block restores
        // the client dist for later tests.
        FMLEnvironment.dist = Dist.DEDICATED_SERVER;
        try {
            EffectPacket.handle(new EffectPacket("flash", 2, 1, 1), () -> context);
            client.tick();
        } finally {
            FMLEnvironment.dist = Dist.CLIENT;
        }
        assertEquals(List.of(), frame());
        assertEquals(List.of(-90f, 0f), camera());
    }

    @Test
    void effectsCountDownOncePerClientTick() {
        ClientEffects.startFlash(2, 1f);
        ClientEffects.startWarn(3);
        client.tick();
        assertEquals(List.of(WHITE, WARN), frame());
        client.tick();
        // The warning blinks (see warningBlinksOnEvenTicksUntilItRunsOut), so this empty frame
        // does not by itself show that warn 3 has run out.
        assertEquals(List.of(), frame());
    }

    @Test
    void overlayDrawsFlashAndCentredWarning() {
        ClientEffects.startFlash(20, 1f);
        ClientEffects.startWarn(100);
        List<List<String>> frames = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            frames.add(frame());
            ticks(5);
        }
        // The frames are taken at ticks 0, 5 and 10. The flash's alpha goes from no fill to 7f to
        // ff, and the warning, shown on even ticks, drops out at tick 5.
        assertEquals(List.of(List.of(WARN), List.of("fill 0 0 320 240 7fffffff"), List.of(WHITE, WARN)), frames);
    }

    @Test
    void warningBlinksOnEvenTicksUntilItRunsOut() {
        ClientEffects.startWarn(4);
        List<Boolean> shown = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            shown.add(frame().contains(WARN));
            ticks(1);
        }
        // Shown with 4 and 2 ticks left, hidden with 3 and 1, and gone at 0.
        assertEquals(List.of(true, false, true, false, false), shown);
    }

    @Test
    void cameraShakesWithinItsBound() {
        ClientEffects.startShake(10, 1f, 2f);
        assertShakeBetween(6.3f, 7f);
        Vec3 at = client.f_91074_.pos;
        GuiGraphics gui = new GuiGraphics(320, 240);
        // Fully qualified: this is the top-level ClientEffects, not the nested
        // ScreenEffectsMod.ClientEffects imported above.
        com.example.screeneffects.ClientEffects.startShake(1000, 2f, 1f);
        com.example.screeneffects.ClientEffects.renderEffects(gui, 0, 320, 240);
        // This shake moves the drawn GUI through the pose translation, while the player's position
        // object stays the same.
        assertSame(at, client.f_91074_.pos);
        assertNotEquals(0, Math.hypot(gui.pose.x, gui.pose.y));
    }

    @Test
    void cameraShakeFadesAddsUpAndStops() {
        assertEquals(List.of(-90f, 0f), camera());
        ClientEffects.startShake(10, 1f, 2f);
        ticks(5);
        // Halfway through the 10 ticks the bound halves from 7 to 3.5, so the shake fades with the
        // time left.
        assertShakeBetween(3.15f, 3.5f);
        ClientEffects.startShake(5, 1f, 2f);
        // A new start adds to the running shake, so the bound rises to 3.5 + 7 = 10.5.
        assertShakeBetween(7f, 10.5f);
        ticks(5);
        // Five more ticks end both the new 5-tick shake and the 5 ticks left of the first.
        assertEquals(List.of(-90f, 0f), camera());
    }
}
