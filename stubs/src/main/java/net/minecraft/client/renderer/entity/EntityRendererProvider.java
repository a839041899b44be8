// Stand-in for Minecraft's EntityRendererProvider and its context.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    class Context {
        private static final String[] PARTS = {"head", "hat", "body", "right_arm", "left_arm", "right_leg", "left_leg",
            "left_sleeve", "right_sleeve", "left_pants", "right_pants", "jacket"};
        private final ModelManager modelManager = new ModelManager();
        private final ItemInHandRenderer itemInHandRenderer = new ItemInHandRenderer();

        /**
         * The layer argument is ignored in this stub, unlike Minecraft, which bakes the part tree
         * registered for that layer.
         */
        public ModelPart m_174023_(ModelLayerLocation layer) { // bakeLayer: a fresh player-shaped part tree
            Map<String, ModelPart> children = new HashMap<>();
            for (String part : PARTS) children.put(part, new ModelPart(Map.of()));
            return new ModelPart(children);
        }

        public ModelManager m_266367_() { return modelManager; } // getModelManager
        public ItemInHandRenderer m_234598_() { return itemInHandRenderer; } // getItemInHandRenderer
    }
}
