/*
 * Builds one humanoid layer definition per diving-suit slot: helmet, suit, leggings and boots,
 * each under its own layer location. Every layer defines all of head, hat, body, both arms and
 * both legs, because HumanoidModel looks each of these parts up by name. Only the slot's own parts
 * get enlarged or extra cubes. The remaining parts come from the shared plain-part helpers, with
 * the same shapes as a default humanoid. All four layers use a 128 by 64 texture, so every texture
 * offset indexes into that one sheet.
 */
package dalbevik.tfcitembarrelsandmore.client.model;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

import dalbevik.tfcitembarrelsandmore.tfcitembarrelsandmore;

public class DiveSuitModel extends HumanoidModel<LivingEntity> {
    /**
     * Each slot has its own model name under the mod's namespace, and all share the layer name
     * "main".
     */
    public static final ModelLayerLocation HELMET_LAYER = new ModelLayerLocation(
            new ResourceLocation(tfcitembarrelsandmore.MOD_ID, "diving_helmet"), "main");
    public static final ModelLayerLocation CHEST_LAYER = new ModelLayerLocation(
            new ResourceLocation(tfcitembarrelsandmore.MOD_ID, "diving_suit"), "main");
    public static final ModelLayerLocation LEGGINGS_LAYER = new ModelLayerLocation(
            new ResourceLocation(tfcitembarrelsandmore.MOD_ID, "diving_leggings"), "main");
    public static final ModelLayerLocation BOOTS_LAYER = new ModelLayerLocation(
            new ResourceLocation(tfcitembarrelsandmore.MOD_ID, "diving_boots"), "main");

    public DiveSuitModel(ModelPart root) {
        super(root);
    }

    /**
     * The hat gets an empty cube list, so it exists for the name lookup but draws nothing.
     */
    private static void addVanillaHeadAndHat(PartDefinition root) {
        root.m_171599_("head",
                CubeListBuilder.m_171558_().m_171514_(70, 18).m_171481_(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F),
                PartPose.f_171404_);
        root.m_171599_("hat", CubeListBuilder.m_171558_(), PartPose.f_171404_);
    }

    private static void addVanillaBody(PartDefinition root) {
        root.m_171599_("body",
                CubeListBuilder.m_171558_().m_171514_(40, 0).m_171481_(-4.0F, 0.0F, -2.0F, 8.0F, 12.0F, 4.0F),
                PartPose.f_171404_);
    }

    /**
     * Arms pivot at the shoulders, x = ±5 and y = 2; the right arm's box starts at x -3 and the
     * left at x -1, so each extends outward from its pivot.
     */
    private static void addVanillaArms(PartDefinition root) {
        root.m_171599_("right_arm",
                CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(-3.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F),
                PartPose.m_171419_(-5.0F, 2.0F, 0.0F));
        root.m_171599_("left_arm",
                CubeListBuilder.m_171558_().m_171514_(20, 0).m_171481_(-1.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F),
                PartPose.m_171419_(5.0F, 2.0F, 0.0F));
    }

    /**
     * Legs pivot at the hips, x = ±1.9 and y = 12, and hang 12 units down. The left leg takes its
     * own texture offset (104, 0) instead of reusing the right leg's.
     */
    private static void addVanillaLegs(PartDefinition root) {
        root.m_171599_("right_leg",
                CubeListBuilder.m_171558_().m_171514_(0, 18).m_171481_(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F),
                PartPose.m_171419_(-1.9F, 12.0F, 0.0F));
        root.m_171599_("left_leg",
                CubeListBuilder.m_171558_().m_171514_(104, 0).m_171481_(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F),
                PartPose.m_171419_(1.9F, 12.0F, 0.0F));
    }

    /**
     * The helmet's head holds ten cubes. There is the plain 8-unit head and one-unit-thick walls
     * just outside each side, the back, the front and the top. There is also a slab under the chin
     * at y 0 to 1, six-unit plates on both sides at x ±5 to ±6, and a six-unit front plate at z -6
     * to -5. The top wall reuses the base head's texture offset (70, 18).
     */
    public static LayerDefinition createHelmetLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        root.m_171599_("head",
                CubeListBuilder.m_171558_()
                        .m_171514_(70, 18).m_171481_(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F)
                        .m_171514_(68, 0).m_171481_(4.0F, -8.0F, -4.0F, 1.0F, 9.0F, 8.0F)
                        .m_171514_(86, 0).m_171481_(-5.0F, -8.0F, -4.0F, 1.0F, 9.0F, 8.0F)
                        .m_171514_(34, 18).m_171481_(-4.0F, -8.0F, 4.0F, 8.0F, 8.0F, 1.0F)
                        .m_171514_(52, 18).m_171481_(-4.0F, -8.0F, -5.0F, 8.0F, 8.0F, 1.0F)
                        .m_171514_(70, 18).m_171481_(-4.0F, -9.0F, -4.0F, 8.0F, 1.0F, 8.0F)
                        .m_171514_(0, 33).m_171481_(-4.0F, 0.0F, -4.0F, 8.0F, 1.0F, 8.0F)
                        .m_171514_(76, 33).m_171481_(5.0F, -7.0F, -3.0F, 1.0F, 6.0F, 6.0F)
                        .m_171514_(90, 33).m_171481_(-6.0F, -7.0F, -3.0F, 1.0F, 6.0F, 6.0F)
                        .m_171514_(20, 18).m_171481_(-3.0F, -7.0F, -6.0F, 6.0F, 6.0F, 1.0F),
                PartPose.f_171404_);
        root.m_171599_("hat", CubeListBuilder.m_171558_(), PartPose.f_171404_);
        addVanillaBody(root);
        addVanillaArms(root);
        addVanillaLegs(root);

        // 128 by 64 is the texture size that every offset above is laid out for.
        return LayerDefinition.m_171565_(mesh, 128, 64);
    }

    public static LayerDefinition createChestLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        addVanillaHeadAndHat(root);

        // The body is half a unit larger on every face than the plain 8x12x4 body: 9x13x5 starting
        // at (-4.5, -0.5, -2.5).
        root.m_171599_("body",
                CubeListBuilder.m_171558_().m_171514_(40, 0).m_171481_(-4.5F, -0.5F, -2.5F, 9.0F, 13.0F, 5.0F),
                PartPose.f_171404_);

        // The arms are grown the same way: 5x13x5 boxes shifted half a unit from the plain 4x12x4
        // arm, about the same shoulder pivots.
        root.m_171599_("right_arm",
                CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(-3.5F, -2.5F, -2.5F, 5.0F, 13.0F, 5.0F),
                PartPose.m_171419_(-5.0F, 2.0F, 0.0F));
        root.m_171599_("left_arm",
                CubeListBuilder.m_171558_().m_171514_(20, 0).m_171481_(-1.5F, -2.5F, -2.5F, 5.0F, 13.0F, 5.0F),
                PartPose.m_171419_(5.0F, 2.0F, 0.0F));

        addVanillaLegs(root);

        return LayerDefinition.m_171565_(mesh, 128, 64);
    }

    public static LayerDefinition createLeggingsLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        addVanillaHeadAndHat(root);

        // The negative deformation pulls each face of the 8x12x4 body half a unit inward, so the
        // leggings' waist is drawn inside the suit body's surface.
        root.m_171599_("body",
                CubeListBuilder.m_171558_().m_171514_(40, 0).m_171488_(-4.0F, 0.0F, -2.0F, 8.0F, 12.0F, 4.0F, new CubeDeformation(-0.5F)),
                PartPose.f_171404_);
        root.m_171599_("right_arm",
                CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(-3.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F),
                PartPose.m_171419_(-5.0F, 2.0F, 0.0F));
        root.m_171599_("left_arm",
                CubeListBuilder.m_171558_().m_171514_(20, 0).m_171481_(-1.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F),
                PartPose.m_171419_(5.0F, 2.0F, 0.0F));

        // Leggings legs run from y -0.4 to 9.6 below the hip pivot, which stops short of the plain
        // leg's 12. The boot cubes, from 9.1 to 12.1, cover the rest and overlap by half a unit.
        root.m_171599_("right_leg",
                CubeListBuilder.m_171558_().m_171514_(0, 18).m_171481_(-2.4F, -0.4F, -2.5F, 5.0F, 10.0F, 5.0F),
                PartPose.m_171419_(-1.9F, 12.0F, 0.0F));
        root.m_171599_("left_leg",
                CubeListBuilder.m_171558_().m_171514_(104, 0).m_171481_(-2.4F, -0.4F, -2.5F, 5.0F, 10.0F, 5.0F),
                PartPose.m_171419_(1.9F, 12.0F, 0.0F));

        return LayerDefinition.m_171565_(mesh, 128, 64);
    }

    public static LayerDefinition createBootsLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        addVanillaHeadAndHat(root);
        addVanillaBody(root);
        addVanillaArms(root);

        // Each boot is 5 wide, 3 tall and 6 deep at the bottom of the leg. The right boot spans x
        // -3 to 2 and the left -2 to 3, so each reaches one unit past the 4-wide leg on its outer
        // side.
        root.m_171599_("right_leg",
                CubeListBuilder.m_171558_().m_171514_(32, 33).m_171481_(-3.0F, 9.1F, -3.0F, 5.0F, 3.0F, 6.0F),
                PartPose.m_171419_(-1.9F, 12.0F, 0.0F));
        root.m_171599_("left_leg",
                CubeListBuilder.m_171558_().m_171514_(54, 33).m_171481_(-2.0F, 9.1F, -3.0F, 5.0F, 3.0F, 6.0F),
                PartPose.m_171419_(1.9F, 12.0F, 0.0F));

        return LayerDefinition.m_171565_(mesh, 128, 64);
    }
}
