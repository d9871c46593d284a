// Stand-in for Minecraft's client: the one instance, its main-thread work queue, client ticks and frames.
package net.minecraft.client;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public LocalPlayer f_91074_;
    public final Font f_91062_ = new Font();
    public final Map<String, IGuiOverlay> overlays = new LinkedHashMap<>();
    private final Queue<Runnable> work = new ConcurrentLinkedQueue<>();

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        work.add(task);
    }

    /** Runs the queued work, then posts ClientTickEvent START and END. */
    public void tick() {
        for (Runnable task; (task = work.poll()) != null; ) task.run();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** Posts the camera angles from the player's yaw and pitch, then draws the overlays in order. */
    public ViewportEvent.ComputeCameraAngles frame(GuiGraphics gui) {
        ViewportEvent.ComputeCameraAngles angles = new ViewportEvent.ComputeCameraAngles(f_91074_.yRot, f_91074_.xRot);
        MinecraftForge.EVENT_BUS.post(angles);
        for (IGuiOverlay overlay : overlays.values()) overlay.render(new ForgeGui(), gui, 0f, gui.width, gui.height);
        return angles;
    }
}
