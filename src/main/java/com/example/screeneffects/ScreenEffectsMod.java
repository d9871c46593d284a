/*
 * Runs a timed chat sequence of 19 lines sent to every online player, along with client-side
 * camera shake, a white flash and blinking warning text, all carried by one network packet type.
 * An operator command resets shared static counters, and the server tick handler then sends one
 * line each time its delay runs out, adding extra effects at indices 0, 14 and 18. Effects reach
 * clients as EffectPacket messages on a SimpleChannel registered during common setup, and the
 * client handler passes them into ClientEffects. ClientEffects keeps a list of timed effects that
 * the client tick counts down, the GUI overlay reads to draw flashes and the warning, and the
 * camera-angle event reads to jitter yaw and pitch.
 */
package com.example.screeneffects;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Random;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod("screeneffects")
public class ScreenEffectsMod {
    public static final String MODID = "screeneffects";
    private static final String PROTOCOL = "1";
    /**
     * Both sides must report protocol "1"; any other value on either side fails the equals checks
     * and the channel rejects the connection.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(MODID, "main"),
            () -> PROTOCOL,
            PROTOCOL::equals,
            PROTOCOL::equals
    );
    /**
     * Next discriminator to hand out; EffectPacket gets 0 as the only message registered, so its
     * id depends on registration order in setup.
     */
    private static int packetIndex = 0;

    private static final DeferredRegister<SoundEvent> SOUND_EVENTS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, MODID);
    /**
     * The supplier runs only when the deferred register fires on the mod bus, so get() is valid
     * only after registration; the sound plays at each player when the first line is sent.
     */
    public static final RegistryObject<SoundEvent> KWRS_START_SOUND = SOUND_EVENTS.register("kwrs_start",
            () -> SoundEvent.m_262824_(new ResourceLocation(MODID, "kwrs_start")));

    /**
     * The constructor wires the sound register and the setup listener to the mod bus, and
     * registers this instance on the Forge bus so its command and server-tick handlers fire.
     */
    public ScreenEffectsMod() {
        var modBus = net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext.get().getModEventBus();
        // Must happen here, before registry events fire, or KWRS_START_SOUND would never be
        // filled.
        SOUND_EVENTS.register(modBus);
        modBus.addListener(this::setup);
        MinecraftForge.EVENT_BUS.register(this);
    }

    private void setup(FMLCommonSetupEvent ev) {
        // Registered for server-to-client only; encode and decode must handle the fields in the
        // same order.
        CHANNEL.registerMessage(packetIndex++, EffectPacket.class, EffectPacket::encode, EffectPacket::decode,
                EffectPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }

    // =======================
    // Command: /fx kwrs_sequence (op only)
    // =======================
    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        // /fx <subcommand>
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.m_82127_("fx").requires(src -> src.m_6761_(2));
        // Running this while a sequence is already active restarts it from the first line, because
        // startKWRSSequence only resets the shared counters.
        root.then(Commands.m_82127_("kwrs_sequence").executes(ctx -> {
            startKWRSSequence();
            ctx.getSource().m_288197_(() -> Component.m_237113_("KWRS sequence started"), true);
            // Returning 1 reports one success to the command dispatcher.
            return 1;
        }));
        event.getDispatcher().register(root);
    }

    // sequence state
    private static int messageIndex = -1;
    /**
     * Ticks to wait before the next line. Alongside it, messageIndex -1 means idle, 0 to 18 is the
     * next line to send, and 19 is a final pause before the reset.
     */
    private static int messageDelay = 0;
    // sequence messages (KWRS), 19 in total, sent one after another
    private static final List<String> KWRS_MESSAGES = List.of(
            "[KWRS] Нагрузка превышает адаптационный порог.",
            "[KWRS] Личностная структура дестабилизирована.",
            "[KWRS] Уровень доверия: разрушен.",
            "[KWRS] Энергический ресурс психики - 5%.",
            "[KWRS] Нарушение циркадных ритмов: бессонница.",
            "[KWRS] Социальная изоляция усиливается.",
            "[KWRS] Когнитивная вера - отсутствует.",
            "[KWRS] Толерантность к стрессу: сломана.",
            "[KWRS] Экзистенциальный смысл утерян.",
            "[KWRS] Оптическая проекция: обнулена.",
            "[KWRS] Самоидентификация нарушена.",
            "[KWRS] Эмоциональный спектр: пустота.",
            "[KWRS] Биологический сигнал жизни: слабый, но фиксируется.",  // 12
            "[KWRS] Обновление данных по Sample_Player...",
            "[KWRS] ВНЕЗАПНЫЙ ВЫБРОС АДРЕНАЛИНА: +247%",                   // 14
            "[KWRS] УРОВЕНЬ КОРТИЗОЛА: ПРЕВЫШЕНИЕ КРИТИЧЕСКОЙ НОРМЫ.",
            "[KWRS] ЧАСТОТА СЕРДЕЧНЫХ СОКРАЩЕНИЙ: 186 УД/МИН.",
            "[KWRS] ПСИХОЛОГИЧЕСКАЯ ФОРМА:",                              // 17
            "ЯРОСТЬ КАК ФОРМА ЗАЩИТЫ."                                     // 18
    );

    /**
     * The tick handler sends on the tick after the delay reaches 0, so the real gap is one tick
     * longer: 44 gives 45 ticks between lines.
     */
    private static final int MESSAGE_INTERVAL = 44; // ticks between messages by default
    /**
     * This gives 61 ticks between index 12 and index 13.
     */
    private static final int SPECIAL_INTERVAL_AFTER_INDEX_12 = 60; // 3 seconds pause after index 12 (i.e., before index 13)

    /**
     * Only resets the counters; the first line and its start effects go out at the end of the next
     * server tick.
     */
    private void startKWRSSequence() {
        messageIndex = 0;
        messageDelay = 0;
        // the start message and effects occur at index 0 when sent
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase counts, so each server tick advances the sequence at most once.
        if (event.phase != TickEvent.Phase.END) return;
        if (messageIndex < 0) return;
        if (messageDelay > 0) { messageDelay--; return; }

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // With no running server, the delay stays 0 and the same index is retried on the next
        // tick.
        if (server == null) return;

        if (messageIndex >= 0 && messageIndex < KWRS_MESSAGES.size()) {
            // send the message
            sendKwrsMessage(server, messageIndex);

            // prepare delay for next message (default)
            messageDelay = MESSAGE_INTERVAL;

            // If we just sent index 12, then next message (index 13) must be delayed 3s => set messageDelay accordingly
            if (messageIndex == 12) {
                messageDelay = SPECIAL_INTERVAL_AFTER_INDEX_12; // pause before index 13
            }

            // special case: the last two messages -> 39 ticks delay
            if (messageIndex >= KWRS_MESSAGES.size() - 2) {
                // Overrides the default for indices 17 and 18 (size 19 minus 2). After index 18,
                // this 40-tick wait runs before the else branch returns to idle; index 12 is below
                // 17, so its 60 is kept.
                messageDelay = 39;
            }

            // Incremented after all checks so the conditions above test the index that was just
            // sent.
            messageIndex++;
        } else {
            // sequence finished
            messageIndex = -1;
            messageDelay = 0;
        }
    }

    // send the message at messageIndex and handle per-message effects
    private void sendKwrsMessage(MinecraftServer server, int index) {
        // send message to all players
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            // Every online player gets the same line; players who join mid-sequence see only later
            // lines.
            p.m_213846_(Component.m_237113_(KWRS_MESSAGES.get(index)));
        }

        // advance in-game time by +13k ticks (m_8615_)
        server.m_129783_().m_8615_(server.m_129783_().m_46468_() + 13000L);

        // start effect exactly on index 0
        if (index == 0) {
            // 920 ticks at 20 per second is about 46 seconds. The shake's base amplitude starts at
            // 0.2 × 3.5 × 1.0 = 0.7 and fades to 0.
            int firstDuration = 920; // ~46 s
            float firstIntensity = 0.2f;
            float firstSpeed = 1.0f;
            for (ServerPlayer p : server.m_6846_().m_11314_()) {
                try {
                    // Any failure while playing the sound is swallowed, so the shake packet below
                    // is still sent to this player.
                    server.m_129783_().m_5594_(null, p.m_20183_(), KWRS_START_SOUND.get(), net.minecraft.sounds.SoundSource.MASTER, 1.0F, 1.0F);
                } catch (Throwable ignored) {}
                // Each player gets a separate packet through a target supplier bound to the loop
                // variable.
                CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), new EffectPacket("shake", firstDuration, firstIntensity, firstSpeed));
            }
        }

        // ------------------ ЭФФЕКТЫ: сильная тряска + вспышка + звук + отбрасывание ------------------
        // Сильная тряска + вспышка + звук — в момент, когда отправляется 15-е сообщение (index == 14).
        // Длительность: ~200 ticks = 10 секунд
        if (index == 14) {
            // The base amplitude starts at 6 × 3.5 × 2 = 42, sixty times the first shake, and
            // fades linearly over 200 ticks.
            int strongDuration = 200; // ≈10 секунд
            float strongIntensity = 6.0f;
            float strongSpeed = 2.0f;
            for (ServerPlayer p : server.m_6846_().m_11314_()) {
                // клиентский shake + flash
                CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), new EffectPacket("shake", strongDuration, strongIntensity, strongSpeed));
                // A 20-tick flash at intensity 1 ramps from clear to opaque white at its midpoint
                // and back.
                CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), new EffectPacket("flash", 20, 1.0f, 1.0f));
                // звук
                try {
                    server.m_129783_().m_5594_(null, p.m_20183_(), SoundEvents.f_11913_, net.minecraft.sounds.SoundSource.MASTER, 1.0F, 1.0F);
                } catch (Throwable ignored) {}

                // отбрасывание игрока на ~2-3 блока в направлении, противоположном лит. взгляду
                if (!p.m_7500_() && !p.m_5833_()) {
                    net.minecraft.world.phys.Vec3 look = p.m_20154_(); // направление взгляда (unit)
                    // проекция на горизонтальную плоскость
                    double lx = look.f_82479_, lz = look.f_82481_;
                    // Only the horizontal part of the look vector is kept, so the push is level
                    // before the fixed upward part is added.
                    double lenH = Math.sqrt(lx*lx + lz*lz);
                    net.minecraft.world.phys.Vec3 backward;
                    // Looking almost straight up or down leaves no usable horizontal direction, so
                    // a fixed -Z vector is used instead of dividing by nearly zero.
                    if (lenH > 1e-6) {
                        backward = new net.minecraft.world.phys.Vec3(-lx/lenH, 0.0, -lz/lenH).m_82490_(2.5); // ~2.5 blocks
                    } else {
                        backward = new net.minecraft.world.phys.Vec3(0,0,-2.5);
                    }
                    // The horizontal part is scaled by 0.6, so 2.5 becomes 1.5. Looking along +X
                    // gives a knock of (-1.5, 1.2, 0).
                    net.minecraft.world.phys.Vec3 knock = new net.minecraft.world.phys.Vec3(backward.f_82479_*0.6, 1.2, backward.f_82481_*0.6);
                    // применяем импульс / сдвиг — используем простой vector add и mark hurt
                    p.m_20256_(p.m_20184_().m_82549_(knock));
                    p.f_19864_ = true;
                }
            }
        }

        // show "БЕГИТЕ" on last message index
        if (index == KWRS_MESSAGES.size() - 1) {
            // The overlay draws the word only on even counter values, so it blinks every tick and
            // shows for 50 of the 100 ticks.
            int warnTicks = 20 * 5; // ~5s, каждые 2 тика моргание
            for (ServerPlayer plr : server.m_6846_().m_11314_()) {
                CHANNEL.send(PacketDistributor.PLAYER.with(() -> plr), new EffectPacket("warn", warnTicks, 1.0f, 1.0f));
            }
        }
    }

    // ---------- Packet POJO ----------
    public static class EffectPacket {
        /**
         * type selects the client effect; handle ignores unknown values.
         */
        public final String type;
        public final int duration;
        public final float intensity;
        public final float speed;

        public EffectPacket(String t, int d, float i, float s) {
            type = t; duration = d; intensity = i; speed = s;
        }

        /**
         * Writes a string, an int and two floats; decode must read them in this exact order or the
         * later fields come out garbled.
         */
        public static void encode(EffectPacket pkt, FriendlyByteBuf buf) {
            buf.m_130070_(pkt.type);
            buf.writeInt(pkt.duration);
            buf.writeFloat(pkt.intensity);
            buf.writeFloat(pkt.speed);
        }

        public static EffectPacket decode(FriendlyByteBuf buf) {
            // 32767 is the longest string accepted when reading.
            String type = buf.m_130136_(32767);
            int duration = buf.readInt();
            float intensity = buf.readFloat();
            float speed = buf.readFloat();
            return new EffectPacket(type, duration, intensity, speed);
        }

        public static void handle(EffectPacket pkt, Supplier<NetworkEvent.Context> ctxSupplier) {
            NetworkEvent.Context ctx = ctxSupplier.get();
            // The work is queued to the main thread. The dist check stops client-only classes from
            // being touched on a dedicated server.
            ctx.enqueueWork(() -> {
                if (FMLEnvironment.dist == Dist.CLIENT) {
                    Minecraft.m_91087_().execute(() -> {
                        switch (pkt.type) {
                            case "shake" -> ClientEffects.startShake(pkt.duration, pkt.intensity, pkt.speed);
                            case "flash" -> ClientEffects.startFlash(pkt.duration, pkt.intensity);
                            case "pulse" -> ClientEffects.startPulse(pkt.duration, pkt.intensity, pkt.speed);
                            case "warn" -> ClientEffects.startWarn(pkt.duration);
                            default -> {}
                        }
                    });
                }
            });
            // Marked handled right away; the queued work runs later.
            ctx.setPacketHandled(true);
        }
    }

    // ---------- Client-side effects holder ----------
    public static class ClientEffects {
        /**
         * Shared by the start methods, tick, the overlay and the camera code. Several effects of
         * one type can be active at once, and their results combine.
         */
        private static final List<ClientActive> active = new ArrayList<>();
        private static final Random rnd = new Random();
        /**
         * Counts down the warning display. warnMessage stays set after the count reaches 0, so
         * only warnTicks controls whether the warning is visible.
         */
        private static int warnTicks = 0;
        private static String warnMessage = null;

        private static class ClientActive {
            final String type;
            int ticksLeft;
            final int totalTicks;
            final float intensity;
            final float speed;

            ClientActive(String t, int d, float i, float s) {
                type = t;
                // Clamping keeps durations at 1 tick or more, so the progress divisions never
                // divide by zero, and keeps intensity and speed above zero.
                totalTicks = Math.max(1, d);
                ticksLeft = totalTicks;
                intensity = Math.max(0.01f, i);
                speed = Math.max(0.01f, s);
            }
        }

        public static void startShake(int duration, float intensity, float speed) {
            active.add(new ClientActive("shake", duration, intensity, speed));
        }

        public static void startFlash(int duration, float intensity) {
            active.add(new ClientActive("flash", duration, intensity, 1f));
        }

        public static void startPulse(int duration, float intensity, float speed) {
            active.add(new ClientActive("pulse", duration, intensity, speed));
        }

        public static void startWarn(int duration) {
            warnMessage = "БЕГИТЕ";
            // A new warning replaces any running one instead of stacking; negative durations
            // become 0.
            warnTicks = Math.max(0, duration);
        }

        /**
         * Runs once per client tick end. An effect with duration d is removed once its counter
         * reaches 0, so it is seen on d ticks.
         */
        public static void tick() {
            Iterator<ClientActive> it = active.iterator();
            while (it.hasNext()) {
                ClientActive a = it.next();
                a.ticksLeft--;
                if (a.ticksLeft <= 0) it.remove();
            }
            if (warnTicks > 0) warnTicks--;
        }

        // overlay rendering
        public static void renderOverlay(GuiGraphics gui, float partialTicks, int width, int height) {
            // flashes
            int alpha = 0;
            for (ClientActive a : active) {
                if ("flash".equals(a.type)) {
                    // prog runs from 0 to 1 as the effect ages; 1 - |prog - 0.5| × 2 forms a
                    // triangle that peaks at the midpoint.
                    float prog = 1f - (float)a.ticksLeft / Math.max(1, a.totalTicks);
                    // Example: a 20-tick flash at intensity 1 with 15 ticks left gives prog 0.25
                    // and alpha 127; with 10 left it gives 255.
                    int aVal = (int)((1f - Math.abs(prog - 0.5f) * 2f) * 255f * a.intensity);
                    // Overlapping flashes take the brightest alpha instead of adding up.
                    alpha = Math.max(alpha, Math.max(0, Math.min(255, aVal)));
                }
            }
            if (alpha > 0) {
                // White, with the computed alpha in the top byte.
                int argb = (alpha << 24) | (0xFFFFFF);
                gui.m_280509_(0, 0, width, height, argb);
            }

            if (warnTicks > 0 && warnMessage != null) {
                if (warnTicks % 2 == 0) {
                    // Opaque red, centred horizontally, 20 pixels above the vertical middle.
                    int color = 0xFFFF0000;
                    int strWidth = Minecraft.m_91087_().f_91062_.m_92895_(warnMessage);
                    int x = (width - strWidth) / 2;
                    int y = height / 2 - 20;
                    gui.m_280056_(Minecraft.m_91087_().f_91062_, warnMessage, x, y, color, true);
                }
            }
        }

        // camera shake
        public static void applyCameraShake(ViewportEvent.ComputeCameraAngles ev) {
            float totalYaw = 0f;
            float totalPitch = 0f;
            for (ClientActive a : active) {
                if (!"shake".equals(a.type)) continue;
                // lifeFactor falls from 1 toward 0, so each shake fades out linearly.
                float lifeFactor = (float)a.ticksLeft / Math.max(1, a.totalTicks);
                float base = a.intensity * 3.5f * a.speed * lifeFactor;
                // Each active shake adds a fresh random offset in [-base, base) every time the
                // event fires, and the offsets of all shakes are summed.
                totalYaw += (rnd.nextFloat() - 0.5f) * base * 2f;
                totalPitch += (rnd.nextFloat() - 0.5f) * base * 2f;
            }
            // Tiny totals are skipped, so the angles stay untouched when no shake is running.
            if (Math.abs(totalYaw) > 0.0001f || Math.abs(totalPitch) > 0.0001f) {
                ev.setYaw(ev.getYaw() + totalYaw);
                ev.setPitch(ev.getPitch() + totalPitch);
            }
        }
    }

    // ---------- Mod bus client setup & overlay registration ----------
    @Mod.EventBusSubscriber(modid = MODID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class ClientModSetup {
        /**
         * Client-only and on the mod bus, because overlay registration is a mod-bus event.
         */
        @SubscribeEvent
        public static void registerOverlay(RegisterGuiOverlaysEvent evt) {
            // Registered above all other overlays, so the flash covers the whole HUD.
            evt.registerAboveAll("screenfx", (forgeGui, guiGraphics, partialTicks, width, height) -> {
                ClientEffects.renderOverlay(guiGraphics, partialTicks, width, height);
            });
        }
    }

    // ---------- Forge client handlers ----------
    @Mod.EventBusSubscriber(modid = MODID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static class ClientForgeHandlers {
        /**
         * Without this tick handler, effects would never count down or expire, and the warning
         * would stay on screen.
         */
        @SubscribeEvent
        public static void clientTick(TickEvent.ClientTickEvent ev) {
            if (ev.phase == TickEvent.Phase.END) ClientEffects.tick();
        }

        @SubscribeEvent
        public static void onCamera(ViewportEvent.ComputeCameraAngles ev) {
            ClientEffects.applyCameraShake(ev);
        }
    }
}
