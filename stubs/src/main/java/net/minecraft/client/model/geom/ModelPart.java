// Stand-in for Minecraft's ModelPart: a pose (offset and rotation) and named children.
package net.minecraft.client.model.geom;

import java.util.Map;

public class ModelPart {
    public float x, y, z, xRot, yRot, zRot;
    private final Map<String, ModelPart> children;

    public ModelPart(Map<String, ModelPart> children) {
        this.children = children;
    }

    public ModelPart m_171324_(String name) { // getChild
        ModelPart child = children.get(name);
        // Minecraft throws NoSuchElementException here, not IllegalArgumentException.
        if (child == null) throw new IllegalArgumentException("No child " + name);
        return child;
    }

    public void m_104315_(ModelPart other) { // copyFrom
        x = other.x;
        y = other.y;
        z = other.z;
        xRot = other.xRot;
        yRot = other.yRot;
        zRot = other.zRot;
    }
}
