package net.dries007.tfc.client.model.entity;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

// Stand-in for TerraFirmaCraft's WaterWheelModel: the water wheel's model layer, a "main" part turning about its
// x axis (an axle and four paddle boards; TFC's own wheel has more boards).
public class WaterWheelModel {
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        root.m_171599_("main", CubeListBuilder.m_171558_()
                .m_171514_(0, 0).m_171481_(-8.0F, -2.0F, -2.0F, 16.0F, 4.0F, 4.0F)
                .m_171514_(0, 8).m_171481_(-6.0F, -24.0F, -1.0F, 12.0F, 22.0F, 2.0F)
                .m_171514_(0, 8).m_171481_(-6.0F, 2.0F, -1.0F, 12.0F, 22.0F, 2.0F)
                .m_171514_(28, 8).m_171481_(-6.0F, -1.0F, -24.0F, 12.0F, 2.0F, 22.0F)
                .m_171514_(28, 8).m_171481_(-6.0F, -1.0F, 2.0F, 12.0F, 2.0F, 22.0F),
                PartPose.m_171419_(0.0F, 24.0F, 0.0F));
        return LayerDefinition.m_171565_(mesh, 128, 64);
    }
}
