// Stand-in for Minecraft's EntityRenderDispatcher: one renderer per registered entity type; it draws the shadow after the entity.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class EntityRenderDispatcher {
    /** Filled by EntityRenderersEvent.RegisterRenderers at client start. */
    public static final Map<EntityType<?>, EntityRendererProvider<?>> PROVIDERS = new HashMap<>();
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();

    public EntityRenderDispatcher() {
        EntityRendererProvider.Context context = new EntityRendererProvider.Context();
        PROVIDERS.forEach((type, provider) -> renderers.put(type, provider.create(context)));
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) { // getRenderer
        return (EntityRenderer<? super T>) renderers.get(entity.m_6095_());
    }

    public <T extends Entity> void m_114384_(T entity, double x, double y, double z, float yaw, float partialTicks,
                                             PoseStack poseStack, MultiBufferSource buffers, int light) { // render
        EntityRenderer<? super T> renderer = m_114382_(entity);
        // Here x, y and z are ignored and no shadow is drawn, only its radius recorded; Minecraft
        // translates the pose stack by them and draws the shadow.
        renderer.m_7392_(entity, yaw, partialTicks, poseStack, buffers, light);
        renderer.lastShadowRadius = renderer.f_114477_;
    }
}
