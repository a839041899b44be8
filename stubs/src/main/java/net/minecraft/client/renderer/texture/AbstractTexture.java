// Stand-in for Minecraft's AbstractTexture.
package net.minecraft.client.renderer.texture;

import java.io.IOException;

import net.minecraft.server.packs.resources.ResourceManager;

public abstract class AbstractTexture implements AutoCloseable {
    public boolean closed;

    public abstract void m_6704_(ResourceManager resources) throws IOException; // load

    @Override
    public void close() {
        // Frees no GPU texture, unlike Minecraft.
        closed = true;
    }
}
