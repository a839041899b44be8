// Stand-in for Minecraft's HumanoidModel: head, body, arms and legs; the pose faces the look direction.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    public final ModelPart f_102808_; // head
    public final ModelPart f_102809_; // hat
    public final ModelPart f_102810_; // body
    public final ModelPart f_102811_; // rightArm
    public final ModelPart f_102812_; // leftArm
    public final ModelPart f_102813_; // rightLeg
    public final ModelPart f_102814_; // leftLeg

    public HumanoidModel(ModelPart root) {
        f_102808_ = root.m_171324_("head");
        f_102809_ = root.m_171324_("hat");
        f_102810_ = root.m_171324_("body");
        f_102811_ = root.m_171324_("right_arm");
        f_102812_ = root.m_171324_("left_arm");
        f_102813_ = root.m_171324_("right_leg");
        f_102814_ = root.m_171324_("left_leg");
    }

    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // Zeroes body, arm and leg poses and ignores limb swing, while Minecraft swings the limbs
        // and copies the head pose to the hat.
        for (ModelPart part : new ModelPart[]{f_102810_, f_102811_, f_102812_, f_102813_, f_102814_}) {
            part.m_104315_(new ModelPart(java.util.Map.of()));
        }
        f_102808_.yRot = (float) Math.toRadians(netHeadYaw);
        f_102808_.xRot = (float) Math.toRadians(headPitch);
    }
}
