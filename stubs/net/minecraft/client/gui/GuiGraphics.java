// Stand-in for Minecraft's GuiGraphics: records each fill and string drawn.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;

public class GuiGraphics {
    public final int width, height;
    public final List<String> draws = new ArrayList<>();
    public final PoseStack pose = new PoseStack();

    /**
     * Size is fixed here, where Minecraft reads it from the window's scaled size.
     */
    public GuiGraphics(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public PoseStack m_280168_() {
        return pose;
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        draws.add(String.format("fill %d %d %d %d %08x", x1, y1, x2, y2, color));
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        draws.add(String.format("string %s %d %d %08x%s", text, x, y, color, shadow ? " shadow" : ""));
        return x + font.m_92895_(text);
    }
}
