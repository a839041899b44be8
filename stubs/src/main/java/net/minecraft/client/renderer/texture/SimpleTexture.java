// Stand-in for Minecraft's SimpleTexture: an image read from one resource.
package net.minecraft.client.renderer.texture;

import java.io.IOException;
import java.io.InputStream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public class SimpleTexture extends AbstractTexture {
    protected final ResourceLocation f_118129_; // location
    public byte[] pixels;

    public SimpleTexture(ResourceLocation location) {
        this.f_118129_ = location;
    }

    @Override
    public void m_6704_(ResourceManager resources) throws IOException {
        try (InputStream stream = resources.open(f_118129_)) {
            // Keeps raw bytes; Minecraft decodes the image and uploads it.
            pixels = stream.readAllBytes();
        }
    }

    @Override
    public String toString() {
        return String.valueOf(f_118129_);
    }
}
