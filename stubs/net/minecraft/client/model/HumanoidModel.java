// Stand-in for Minecraft's HumanoidModel: head, body, arms and legs parts.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.List;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    private static final List<String> PARTS = List.of("head", "body", "right_arm", "left_arm", "right_leg", "left_leg");
    public final ModelPart f_102808_, f_102810_, f_102811_, f_102812_, f_102813_, f_102814_;

    public HumanoidModel(ModelPart root) {
        f_102808_ = part(root, "head");
        f_102810_ = part(root, "body");
        f_102811_ = part(root, "right_arm");
        f_102812_ = part(root, "left_arm");
        f_102813_ = part(root, "right_leg");
        f_102814_ = part(root, "left_leg");
    }

    /**
     * A missing part becomes an empty one here, where Minecraft's getChild throws.
     */
    private static ModelPart part(ModelPart root, String name) {
        ModelPart part = root.children.get(name);
        return part != null ? part : new ModelPart(java.util.Map.of());
    }

    /**
     * Parts get no cubes, and the deformation and yOffset are ignored; Minecraft builds boxes from
     * them.
     */
    public static MeshDefinition m_170681_(CubeDeformation deformation, float yOffset) {
        MeshDefinition mesh = new MeshDefinition();
        for (String name : PARTS) mesh.m_171576_().m_171599_(name, CubeListBuilder.m_171558_(), PartPose.f_171404_);
        return mesh;
    }

    public void m_102872_(HumanoidModel<T> other) {}

    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {}

    @Override
    public void m_7695_(PoseStack pose, VertexConsumer buffer, int light, int overlay, float r, float g, float b, float a) {}
}
