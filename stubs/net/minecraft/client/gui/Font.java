// Stand-in for Minecraft's Font: a fixed advance of 6 pixels per character.
package net.minecraft.client.gui;

public class Font {
    public int m_92895_(String text) {
        return text.length() * 6;
    }
}
