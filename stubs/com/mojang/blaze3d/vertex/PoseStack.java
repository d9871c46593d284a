// Stand-in for Minecraft's PoseStack: keeps the translation given to what is drawn after it.
package com.mojang.blaze3d.vertex;

public class PoseStack {
    public double x, y, z;

    public void m_85837_(double x, double y, double z) {
        this.x += x;
        this.y += y;
        this.z += z;
    }
}
