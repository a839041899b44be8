// Stand-in for Minecraft's TextureManager: textures by path.
package net.minecraft.client.renderer.texture;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> f_118464_ = new HashMap<>(); // byPath

    public void m_118495_(ResourceLocation path, AbstractTexture texture) { // register
        try {
            texture.m_6704_(Minecraft.m_91087_().m_91098_());
        } catch (IOException exception) {
            // A failed load throws here; Minecraft substitutes the missing texture.
            throw new IllegalStateException(exception);
        }
        // A replaced entry is not closed, unlike Minecraft.
        f_118464_.put(path, texture);
    }

    public AbstractTexture loaded(ResourceLocation path) { // the entry for a path, without loading one
        return f_118464_.get(path);
    }

    public void m_118513_(ResourceLocation path) { // release
        AbstractTexture texture = f_118464_.remove(path);
        if (texture != null) texture.close();
    }

    public AbstractTexture m_118506_(ResourceLocation path) { // getTexture
        AbstractTexture texture = f_118464_.get(path);
        if (texture == null) {
            texture = new SimpleTexture(path);
            m_118495_(path, texture);
        }
        return texture;
    }
}
