// Stand-in for Minecraft's ModelLayers.
package net.minecraft.client.model.geom;

public final class ModelLayers {
    public static final ModelLayerLocation f_171162_ = new ModelLayerLocation("player"); // PLAYER
    public static final ModelLayerLocation f_171164_ = new ModelLayerLocation("player_inner_armor"); // PLAYER_INNER_ARMOR
    public static final ModelLayerLocation f_171165_ = new ModelLayerLocation("player_outer_armor"); // PLAYER_OUTER_ARMOR
}
