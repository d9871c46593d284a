/*
 * Keeps screen-effect timers in static fields that every caller shares. The start methods store an
 * absolute end time in milliseconds, and renderEffects compares the current time against each end
 * time on every frame. Calling a start method again replaces the running effect of that kind
 * rather than stacking with it.
 */
package com.example.screeneffects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;

public class ClientEffects {

    /**
     * The initial 0 is always in the past, so no effect runs until its start method is called.
     */
    private static long shakeEndTime = 0;
    private static float shakeIntensity = 0;
    private static float shakeSpeed = 0;

    private static long flashEndTime = 0;

    private static long pulseEndTime = 0;
    private static float pulseIntensity = 0;
    private static float pulseSpeed = 0;

    private static long warnEndTime = 0;

    public static void startShake(int duration, float intensity, float speed) {
        // A duration of zero or less puts the end time at or before now, so the shake never
        // appears.
        shakeEndTime = System.currentTimeMillis() + duration;
        shakeIntensity = intensity;
        shakeSpeed = speed;
    }

    public static void startFlash(int duration, float intensity) {
        flashEndTime = System.currentTimeMillis() + duration;
    }

    public static void startPulse(int duration, float intensity, float speed) {
        pulseEndTime = System.currentTimeMillis() + duration;
        pulseIntensity = intensity;
        pulseSpeed = speed;
    }

    public static void startWarning(int duration) {
        warnEndTime = System.currentTimeMillis() + duration;
    }

    public static void renderEffects(GuiGraphics guiGraphics, float partialTicks, int width, int height) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // Without a local player the method returns before any effect is applied, even when timers
        // are active.
        if (player == null) return;

        long now = System.currentTimeMillis();

        // Shake — offsets what is drawn after it this frame, not the player's position
        if (now < shakeEndTime) {
            // Sine and cosine of the same angle move the offset around a circle of radius 0.05 ×
            // intensity. With speed 1 the angle grows by 0.01 rad per ms, which is one turn about
            // every 628 ms.
            double offsetX = Math.sin(now * 0.01 * shakeSpeed) * 0.05 * shakeIntensity;
            double offsetY = Math.cos(now * 0.01 * shakeSpeed) * 0.05 * shakeIntensity;
            guiGraphics.m_280168_().m_85837_(offsetX, offsetY, 0);
        }

        // Flash (nothing is drawn yet)
        if (now < flashEndTime) {
        }

        // Pulse (nothing is drawn yet)
        if (now < pulseEndTime) {
        }

        // Warning (red text)
        if (now < warnEndTime) {
            String text = "БЕГИТЕ";
            int textWidth = Minecraft.m_91087_().f_91062_.m_92895_(text);
            // Centres the text horizontally: a width of 320 and a text width of 40 give x = 140,
            // and a height of 240 puts y at 100.
            int x = (width - textWidth) / 2;
            int y = height / 2 - 20;
            guiGraphics.m_280056_(Minecraft.m_91087_().f_91062_, text, x, y, 0xFF0000, true);
        }
    }
}
