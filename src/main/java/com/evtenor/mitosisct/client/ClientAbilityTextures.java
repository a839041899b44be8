/*
 * Swaps two screen textures in the "cursedfate" namespace for their "mitosis_ct" versions and back
 * by editing the TextureManager's internal map, which it reaches through reflection. execute
 * installs a SimpleTexture that reads from the replacement location under the original key, and
 * restore installs one that reads from the original location again. Both first check, through
 * pointsTo, where the current entry reads from, so a repeated call in the same direction does
 * nothing. The old texture is closed only after its successor is in the map.
 */
package com.evtenor.mitosisct.client;

import java.lang.reflect.Field;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.SimpleTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;

public final class ClientAbilityTextures {
    /**
     * Each BASE location is the map key being swapped, and the MITOSIS location of the same kind
     * is where that key's texture reads from while the override is on.
     */
    private static final ResourceLocation BASE_ABILITIES =
        new ResourceLocation("cursedfate", "textures/screens/abilities.png");
    private static final ResourceLocation BASE_TECHNIQUE_ICON =
        new ResourceLocation("cursedfate", "textures/screens/customtechicon.png");
    private static final ResourceLocation MITOSIS_ABILITIES =
        new ResourceLocation("mitosis_ct", "textures/screens/abilities.png");
    private static final ResourceLocation MITOSIS_TECHNIQUE_ICON =
        new ResourceLocation("mitosis_ct", "textures/screens/customtechniqueicon.png");

    private ClientAbilityTextures() {
    }

    /**
     * Calling this while both textures are already replaced leaves them untouched, because
     * forceReplaceTexture returns early.
     */
    public static void execute() {
        TextureManager textureManager = Minecraft.m_91087_().m_91097_();
        forceReplaceTexture(textureManager, BASE_ABILITIES, MITOSIS_ABILITIES);
        forceReplaceTexture(textureManager, BASE_TECHNIQUE_ICON, MITOSIS_TECHNIQUE_ICON);
    }

    public static void restore() {
        TextureManager textureManager = Minecraft.m_91087_().m_91097_();
        restoreBaseTexture(textureManager, BASE_ABILITIES, MITOSIS_ABILITIES);
        restoreBaseTexture(textureManager, BASE_TECHNIQUE_ICON, MITOSIS_TECHNIQUE_ICON);
    }

    private static void forceReplaceTexture(TextureManager textureManager, ResourceLocation target, ResourceLocation replacement) {
        try {
            Map<ResourceLocation, AbstractTexture> textureMap = textureMap(textureManager);
            AbstractTexture old = textureMap.get(target);
            // Returning early here stops repeated sync packets from building a new texture and
            // closing the current one each time.
            if (pointsTo(old, replacement)) {
                return;
            }
            SimpleTexture next = new SimpleTexture(replacement);
            next.m_6704_(Minecraft.m_91087_().m_91098_());
            textureMap.put(target, next);
            // old is null when the target key was never registered, and then the new entry is
            // simply added.
            if (old != null) {
                old.close();
            }
        } catch (Exception exception) {
            // Fallback used when the reflective path throws: the manager's own m_118513_ and
            // m_118495_ calls are made on the target key, and any failure there is dropped.
            try {
                textureManager.m_118513_(target);
                textureManager.m_118495_(target, new SimpleTexture(replacement));
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * This acts only when the current entry reads from the replacement location, so a texture this
     * class did not install is left alone. old cannot be null at the close call because pointsTo
     * returns false for null, and any exception is dropped.
     */
    private static void restoreBaseTexture(TextureManager textureManager, ResourceLocation target, ResourceLocation replacement) {
        try {
            Map<ResourceLocation, AbstractTexture> textureMap = textureMap(textureManager);
            AbstractTexture old = textureMap.get(target);
            if (!pointsTo(old, replacement)) {
                return;
            }
            SimpleTexture base = new SimpleTexture(target);
            base.m_6704_(Minecraft.m_91087_().m_91098_());
            textureMap.put(target, base);
            old.close();
        } catch (Exception ignored) {
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<ResourceLocation, AbstractTexture> textureMap(TextureManager textureManager)
            throws ReflectiveOperationException {
        // The internal map field is looked up as f_118464_ first and then as byPath.
        Field mapField = field(TextureManager.class, "f_118464_", "byPath");
        return (Map<ResourceLocation, AbstractTexture>) mapField.get(textureManager);
    }

    private static boolean pointsTo(AbstractTexture texture, ResourceLocation location) {
        // A null texture fails this instanceof check too, so null and non-SimpleTexture entries
        // both count as not pointing anywhere.
        if (!(texture instanceof SimpleTexture)) {
            return false;
        }
        try {
            return location.equals(field(SimpleTexture.class, "f_118129_", "location").get(texture));
        } catch (ReflectiveOperationException exception) {
            return false;
        }
    }

    /**
     * Returns the first of the given names that the class declares, made accessible. If none
     * match, it rethrows the last lookup failure, or a new NoSuchFieldException naming the class
     * when no names were given.
     */
    private static Field field(Class<?> type, String... names) throws NoSuchFieldException {
        NoSuchFieldException last = null;
        for (String name : names) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException exception) {
                last = exception;
            }
        }
        throw last == null ? new NoSuchFieldException(type.getName()) : last;
    }
}
