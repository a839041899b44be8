/*
 * Player-shaped model for clones, built with the non-slim arm layout. On each pose update, it
 * applies the normal PlayerModel pose, then overlays the clone's action animation, then copies
 * every base part's pose onto its outer skin layer.
 */
package com.evtenor.mitosisct.client;

import com.evtenor.mitosisct.entity.MitosisCloneEntity;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

public final class MitosisCloneModel extends PlayerModel<MitosisCloneEntity> {
    public MitosisCloneModel(ModelPart root) {
        super(root, false);
    }

    @Override
    public void m_6973_(MitosisCloneEntity entity, float limbSwing, float limbSwingAmount,
                        float ageInTicks, float netHeadYaw, float headPitch) {
        super.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        // The partial tick is ageInTicks minus the entity's whole f_19797_ count, clamped to 0..1.
        // For example, 120.4 and 120 give 0.4.
        MitosisCloneAnimations.apply(entity, this, Mth.m_14036_(ageInTicks - entity.f_19797_, 0.0F, 1.0F));
        // This must run after the animation, or the hat, jacket, sleeves and pants would stay in
        // the unanimated pose while the base parts move.
        syncOuterSkinParts();
    }

    private void syncOuterSkinParts() {
        f_102809_.m_104315_(f_102808_); // Head / hat
        f_103378_.m_104315_(f_102810_); // Torso / jacket
        f_103375_.m_104315_(f_102811_); // Right arm / right sleeve
        f_103374_.m_104315_(f_102812_); // Left arm / left sleeve
        f_103377_.m_104315_(f_102813_); // Right leg / right pants
        f_103376_.m_104315_(f_102814_); // Left leg / left pants
    }
}
