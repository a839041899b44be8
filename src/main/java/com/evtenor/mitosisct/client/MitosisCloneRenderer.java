package com.evtenor.mitosisct.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.evtenor.mitosisct.entity.MitosisCloneEntity;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public final class MitosisCloneRenderer
        extends HumanoidMobRenderer<MitosisCloneEntity, MitosisCloneModel> {

    // Players are rendered at 15/16 scale.
    private static final float VANILLA_PLAYER_RENDER_SCALE = 0.9375F;

    public MitosisCloneRenderer(EntityRendererProvider.Context context) {
        super(context, new MitosisCloneModel(context.m_174023_(ModelLayers.f_171162_)), 0.42F);

        this.m_115326_(new HumanoidArmorLayer<>(
            this,
            new HumanoidModel<>(context.m_174023_(ModelLayers.f_171164_)),
            new HumanoidModel<>(context.m_174023_(ModelLayers.f_171165_)),
            context.m_266367_()
        ));

        this.m_115326_(new ItemInHandLayer<>(this, context.m_234598_()));
    }

    @Override
    public void m_7392_(MitosisCloneEntity entity, float entityYaw, float partialTicks,
                      PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        // The shadow radius is a renderer field shared by all clones, so it is set for each clone
        // before drawing; the dispatcher draws the shadow after render returns.
        float formation = formationProgress(entity, partialTicks);
        // Full imperfection (1.0) gives 0.84 times the shadow. Formation is held at 15% or more so
        // a forming clone still casts some shadow.
        float imperfectionShadow = 1.0F - entity.imperfectionSeverity() * 0.16F;
        this.f_114477_ = 0.42F * Mth.m_14036_(formation, 0.15F, 1.0F) * imperfectionShadow;

        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffers, packedLight);
    }

    @Override
    protected void m_7546_(MitosisCloneEntity entity, PoseStack poseStack, float partialTick) {
        // Normalize mitosis clones to vanilla player render scale.
        poseStack.m_85841_(VANILLA_PLAYER_RENDER_SCALE, VANILLA_PLAYER_RENDER_SCALE, VANILLA_PLAYER_RENDER_SCALE);

        float formation = formationProgress(entity, partialTick);
        // While forming, the clone rises from 1.15 blocks below and grows from 72% width and 35%
        // height to full size, eased with smoothstep. The y axis is already flipped here, so
        // below is +y.
        if (formation < 1.0F) {
            float eased = smooth(formation);
            poseStack.m_85837_(0.0D, 1.15D * (1.0F - eased), 0.0D);
            poseStack.m_85841_(0.72F + eased * 0.28F, 0.35F + eased * 0.65F, 0.72F + eased * 0.28F);
        }

        // Imperfect clones render slightly narrower and shorter.
        float imperfection = entity.imperfectionSeverity();
        if (imperfection > 0.0F) {
            float width = 1.0F - imperfection * 0.08F;
            float height = 1.0F - imperfection * 0.12F;
            // At severity 1.0 this gives 0.92 width and 0.88 height.
            poseStack.m_85841_(width, height, width);
        }
    }

    @Override
    public ResourceLocation m_5478_(MitosisCloneEntity entity) {
        UUID owner = entity.ownerUuid();
        if (owner == null) {
            // With no owner the clone uses the default skin. With an owner absent from the player
            // list, it uses the default skin chosen from the owner's UUID.
            return DefaultPlayerSkin.m_118626_();
        }

        PlayerInfo info = playerInfo(owner);
        return info == null ? DefaultPlayerSkin.m_118627_(owner) : info.m_105337_();
    }

    private static PlayerInfo playerInfo(UUID uuid) {
        ClientPacketListener connection = Minecraft.m_91087_().m_91403_();
        return connection == null ? null : connection.m_104949_(uuid);
    }

    private static float formationProgress(MitosisCloneEntity entity, float partialTick) {
        // Formation takes 44 ticks; for example age 22 gives 0.5.
        return Mth.m_14036_(entity.formationAge(partialTick) / MitosisCloneEntity.FORMATION_TICKS, 0.0F, 1.0F);
    }

    /**
     * Smoothstep 3v² − 2v³: 0 maps to 0, 0.5 to 0.5 and 1 to 1, with zero slope at both ends.
     */
    private static float smooth(float value) {
        return value * value * (3.0F - 2.0F * value);
    }
}
