package dalbevik.tfcitembarrelsandmore.client.renderer.mast;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;

import dalbevik.tfcitembarrelsandmore.client.renderer.TubeMesh;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.BoomHost;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.MastBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.MastCell;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.MastRakeable;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.RigLink;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.RigLinkRegistry;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.RigLinkable;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.RigSlot;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.YardHost;
import dalbevik.tfcitembarrelsandmore.common.blocks.mast.BoomPitch;
import dalbevik.tfcitembarrelsandmore.common.blocks.mast.MastRake;
import dalbevik.tfcitembarrelsandmore.common.blocks.mast.YardGrowth;

/**
 * Renders every {@link RigLink} attached to any {@link RigLinkable} known to the
 * client registry, as a continuous tube mesh between the two endpoints.
 *
 * <p>Strand endpoints are derived from host state (rake, yaw, boom pitch).</p>
 */
@Mod.EventBusSubscriber(
    modid = "tfc_item_barrels_and_more",
    bus = Mod.EventBusSubscriber.Bus.FORGE,
    value = Dist.CLIENT
)
public final class RigLinkRenderer {

    private RigLinkRenderer() {}

    private static final ResourceLocation RIG_LINE_TEXTURE =
            new ResourceLocation("tfc_item_barrels_and_more", "textures/entity/rig_line.png");

    private static final RenderType RIG_RENDER_TYPE =
            RenderType.m_110458_(RIG_LINE_TEXTURE);

    /** Half-width is ½ of the desired full width of the strand. */
    private static final double HALF_WIDTH = 0.025;

    /** Strand length covered by one repeat of the line texture. */
    private static final double TEXTURE_REPEAT_LENGTH = 0.3;

    /** Maximum segment length handed to {@code TubeMesh}. */
    private static final double MESH_SEGMENT_LENGTH = 1000;

    /**
     * Number of linear samples emitted per bowed strand. The curve comes from
     * linear interpolation along the quadratic sag profile.
     */
    static final int BOW_SAMPLES = 8;

    /** Fraction of horizontal run length used as mid-span sag. */
    private static final double BOW_SAG_FRACTION = 0.05;

    /** Cap for mid-span droop so very long spans do not dip to the floor. */
    private static final double BOW_MAX_SAG = 0.35;

    /** Radius of the innermost wrap around one horn of a cleat. */
    private static final double CLEAT_LOOP_RADIUS = 0.09;

    /** Samples per 360° wrap around one horn. */
    private static final int CLEAT_LOOP_SAMPLES = 10;

    /** Cap on the number of distinct wrap layers per cleat. */
    private static final int CLEAT_MAX_LAYERS = 6;

    /** Axial stack positions before a layer moves out to a larger radius. */
    private static final int CLEAT_STACK_COUNT = 3;

    /** Axial spacing between stacked layers. */
    private static final double CLEAT_STACK_STEP = 0.035;

    /** Radius increase per tier of layers. */
    private static final double CLEAT_TIER_RADIUS_STEP = 0.035;

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
        if (Minecraft.m_91087_().f_91073_ == null) return;

        Collection<RigLinkable> hosts = RigLinkRegistry.allClient();
        if (hosts.isEmpty()) return;

        Level level = Minecraft.m_91087_().f_91073_;
        Vec3 cam = event.getCamera().m_90583_();
        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource bufferSource = Minecraft.m_91087_().m_91269_().m_110104_();

        // Pushed once for the whole pass and popped before the flush; every strand is built in
        // world coordinates minus the camera position.
        poseStack.m_85836_();
        poseStack.m_85837_(-cam.f_82479_, -cam.f_82480_, -cam.f_82481_);

        for (RigLinkable host : hosts) {
            for (RigSlot slot : new RigSlot[] {
                    RigSlot.YARD_LEFT, RigSlot.YARD_RIGHT, RigSlot.BOOM_END, RigSlot.BOOM_END_PORT,
                    RigSlot.MASTHEAD
            }) {
                Vec3 from = resolveEndpoint(host, slot);
                if (from == null) continue;
                for (RigLink link : host.getLinks(slot)) {
                    // Only links that end at another line origin or at a cleat are drawn; links
                    // aimed at any other slot are skipped here.
                    if (!isLineOriginSlot(link.targetSlot()) && link.targetSlot() != RigSlot.CLEAT_LINE) {
                        continue;
                    }
                    if (isLineOriginSlot(link.targetSlot())) {
                        int uuidCompare = host.getRigUUID().compareTo(link.targetUuid());
                        // Draw each line-origin pair only once: the side with the smaller rig UUID
                        // draws it, and when both ends share a UUID the lower slot ordinal draws
                        // it. Changing either comparison makes strands render twice or not at all.
                        if (uuidCompare > 0 || (uuidCompare == 0 && slot.ordinal() >= link.targetSlot().ordinal())) {
                            continue;
                        }
                    }
                    RigLinkable target = RigLinkRegistry.findClient(link.targetUuid());
                    if (target == null) continue;
                    Vec3 to = resolveEndpoint(target, link.targetSlot());
                    if (to == null) continue;

                    // Light is sampled at the block holding the strand midpoint, so a long strand
                    // takes one light value for its whole length.
                    BlockPos midBlock = BlockPos.m_274446_(from.m_82549_(to).m_82490_(0.5));
                    int packedLight = LevelRenderer.m_109541_(level, midBlock);

                    List<Vec3> path = link.targetSlot() == RigSlot.CLEAT_LINE
                            ? cleatLinkPath(from, to, target, cleatLayerIndex(target, host, slot))
                            : bowedPath(from, to);

                    TubeMesh.render(
                            path,
                            MESH_SEGMENT_LENGTH,
                            TEXTURE_REPEAT_LENGTH,
                            HALF_WIDTH,
                            RIG_RENDER_TYPE,
                            poseStack,
                            bufferSource,
                            packedLight);
                }
            }
        }

        poseStack.m_85849_();
        // Flushing only the rig render type here draws all strands batched in this event in one
        // go, after translucent blocks.
        bufferSource.m_109912_(RIG_RENDER_TYPE);
    }

    private static boolean isRotationSlot(RigSlot slot) {
        return slot == RigSlot.YARD_LEFT
                || slot == RigSlot.YARD_RIGHT
                || slot == RigSlot.BOOM_END
                || slot == RigSlot.BOOM_END_PORT;
    }

    private static boolean isLineOriginSlot(RigSlot slot) {
        return isRotationSlot(slot) || slot == RigSlot.MASTHEAD;
    }

    /**
     * World-space endpoint for a link on {@code host} at {@code slot}, or
     * {@code null} when the host has no such attachment point.
     *
     * <p>For boom ends, pitch is applied about the boom face first, then yaw
     * about world +Y, both pivoting about the host cell.</p>
     */
    static Vec3 resolveEndpoint(RigLinkable host, RigSlot slot) {
        // Removed block entities or ones with no level have no endpoint, so their links are
        // skipped silently.
        if (!(host instanceof BlockEntity be) || be.m_58901_() || be.m_58904_() == null) return null;
        BlockPos basePos = be.m_58899_();

        if (slot == RigSlot.CLEAT_LINE) {
            return Vec3.m_82512_(basePos);
        }

        // Masthead point sits half a block above the block centre, shifted by rake.
        if (slot == RigSlot.MASTHEAD && host instanceof MastRakeable rakeable) {
            Vec3 point = Vec3.m_82512_(basePos).m_82520_(0.0, 0.5, 0.0);
            // Rest height for the rake is one block above the anchor offset, matching the masthead
            // point half a block above centre.
            return withRake(point, rakeable, rakeable.getOffsetAboveAnchor() + 1.0);
        }

        // Yard-arm tip: arm length along the yard axis, shifted sideways by the yard's face offset.
        if ((slot == RigSlot.YARD_LEFT || slot == RigSlot.YARD_RIGHT)
                && host instanceof YardHost yardHost) {
            if (!yardHost.hasYard() || !(host instanceof MastCell hostCell)) return null;
            Direction posDir = YardGrowth.positiveDirectionFor(yardHost.getYardAxis());
            Direction dir = slot == RigSlot.YARD_RIGHT ? posDir : posDir.m_122424_();
            int armLength = yardHost.getYardArmLength();
            double perpOffsetBlocks = YardGrowth.faceOffsetBlocks(yardHost, hostCell.getWidthPx());
            Direction faceBias = yardHost.getYardFaceBias();
            // Offset along the arm uses whole blocks of arm length; the face bias shifts it
            // sideways by the face offset. For example, arm 3 with east face bias and 0.25 offset
            // gives x = 3, z = 0.25 when dir is south.
            float offsetX = dir.m_122429_() * armLength + (float) faceBias.m_122429_() * (float) perpOffsetBlocks;
            float offsetZ = dir.m_122431_() * armLength + (float) faceBias.m_122431_() * (float) perpOffsetBlocks;

            Vector3f offset = new Vector3f(offsetX, 0f, offsetZ);
            int yawSteps = yardHost.getYawSteps();
            if (yawSteps != 0) {
                // Yaw turns in 20 degree steps about world +Y, pivoting on the host cell centre.
                Axis.f_252436_.m_252977_(yawSteps * YardGrowth.DEGREES_PER_YAW_STEP).transform(offset);
            }

            // Tip height uses the width at the last arm cell, so the point sits on the top surface
            // of the yard tip.
            int tipWidthPx = MastBlockEntity.widthForOffset(armLength, armLength + 1);
            float halfHeight = tipWidthPx / 16f / 2f;
            Vec3 point = Vec3.m_82512_(basePos).m_82520_(offset.x, halfHeight, offset.z);

            return host instanceof MastRakeable tipRakeable
                    ? withRake(point, tipRakeable, tipRakeable.getOffsetAboveAnchor() + 0.5)
                    : point;
        }

        // Boom end position, with pitch about the boom face and optional yaw.
        if ((slot == RigSlot.BOOM_END || slot == RigSlot.BOOM_END_PORT)
                && host instanceof BoomHost boomHost) {
            if (!boomHost.hasBoom()) return null;
            int boomLength = boomHost.getBoomLength();
            // The port end sits one block short of the boom end; a boom of length 1 has no port
            // end, so null is returned.
            int distance = slot == RigSlot.BOOM_END ? boomLength : boomLength - 1;
            if (distance <= 0) return null;

            Direction face = boomHost.getBoomFace();
            float offsetX = (float) (face.m_122429_() * distance);
            float offsetZ = (float) (face.m_122431_() * distance);
            Vector3f offset = new Vector3f(offsetX, 0f, offsetZ);
            int widthPx = MastBlockEntity.widthForOffset(distance, boomLength + 1);
            float halfHeight = widthPx / 16f / 2f;
            Vector3f up = new Vector3f(0f, halfHeight, 0f);

            int pitchSteps = boomHost.getBoomPitchSteps();
            if (pitchSteps != 0) {
                // Pitch must be applied before yaw, and to both the offset and the up vector, so
                // the point stays on the top face of the pitched and then turned boom.
                BoomPitch.rotation(face, pitchSteps).transform(offset);
                BoomPitch.rotation(face, pitchSteps).transform(up);
            }
            int yawSteps = boomHost.getBoomYawSteps();
            if (yawSteps != 0) {
                Axis.f_252436_.m_252977_(yawSteps * 20f).transform(offset);
                Axis.f_252436_.m_252977_(yawSteps * 20f).transform(up);
            }

            return Vec3.m_82512_(basePos).m_82520_(
                    offset.x + up.x,
                    offset.y + up.y,
                    offset.z + up.z);
        }

        return null;
    }

    private static Vec3 withRake(Vec3 point, MastRakeable rakeable, double restYBlocks) {
        // Zero rake returns the point unchanged, without asking for a displacement.
        if (rakeable.getRakeSteps() == 0) return point;
        Vec3 shift = MastRake.displacement(rakeable.getRakeFace(), rakeable.getRakeSteps(), restYBlocks);
        return point.m_82549_(shift);
    }

    /** Mid-span sag in blocks for a strand with the given horizontal length. */
    static double bowSag(double horizLen) {
        // For example, a 4 block run sags 0.2, and any run of 7 blocks or more sags the 0.35 cap.
        return Math.min(horizLen * BOW_SAG_FRACTION, BOW_MAX_SAG);
    }

    /**
     * Linear samples along a parabolic drape which lowers the middle of the
     * strand.
     */
    private static List<Vec3> bowedPath(Vec3 from, Vec3 to) {
        double horizLen = Math.sqrt(
                (to.f_82479_ - from.f_82479_) * (to.f_82479_ - from.f_82479_)
                        + (to.f_82481_ - from.f_82481_) * (to.f_82481_ - from.f_82481_));
        double sag = bowSag(horizLen);
        List<Vec3> path = new ArrayList<>(BOW_SAMPLES + 1);
        for (int i = 0; i <= BOW_SAMPLES; i++) {
            double t = i / (double) BOW_SAMPLES;
            Vec3 base = from.m_82549_(to.m_82546_(from).m_82490_(t));
            // 4t(1 - t) is 0 at both ends and 1 at t = 0.5, so the endpoints stay fixed and the
            // middle drops by the full sag.
            double drop = sag * 4 * t * (1 - t);
            path.add(base.m_82492_(0, drop, 0));
        }
        return path;
    }

    /**
     * Path to a cleat: a bowed run to the start of the wrap loop, the loop
     * around both horns, then the cleat centre. Falls back to a plain bowed
     * path when the cleat has no facing.
     */
    private static List<Vec3> cleatLinkPath(Vec3 from, Vec3 cleatCenter, RigLinkable cleatHost, int layerIndex) {
        if (!(cleatHost instanceof BlockEntity be) || be.m_58904_() == null) {
            return bowedPath(from, cleatCenter);
        }

        BlockState state = be.m_58900_();
        if (!state.m_61138_(BlockStateProperties.f_61372_)) {
            return bowedPath(from, cleatCenter);
        }

        Direction facing = state.m_61143_(BlockStateProperties.f_61372_);
        List<Vec3> loop = cleatWrapLoop(Vec3.m_82528_(be.m_58899_()), facing, layerIndex);
        // The loop's first point is the end of the bowed run, so it is dropped from the loop to
        // avoid a repeated vertex.
        List<Vec3> path = new ArrayList<>(bowedPath(from, loop.get(0)));
        path.addAll(loop.subList(1, loop.size()));
        path.add(cleatCenter);
        return path;
    }

    /**
     * Position of the cleat's link back to {@code host} at {@code hostSlot}
     * among its cleat-line links, capped at {@code CLEAT_MAX_LAYERS - 1};
     * 0 when no such link exists.
     */
    private static int cleatLayerIndex(RigLinkable cleat, RigLinkable host, RigSlot hostSlot) {
        int index = 0;
        for (RigLink reciprocal : cleat.getLinks(RigSlot.CLEAT_LINE)) {
            if (reciprocal.targetUuid().equals(host.getRigUUID()) && reciprocal.targetSlot() == hostSlot) {
                // Layers past the cap share the outermost layer, so they overlap instead of
                // growing without limit.
                return Math.min(index, CLEAT_MAX_LAYERS - 1);
            }
            index++;
        }
        return 0;
    }

    /**
     * Wrap path around both horns of a cleat. Layers are stacked along the
     * cleat axis, and each further tier of stacks uses a larger radius.
     */
    private static List<Vec3> cleatWrapLoop(Vec3 blockOrigin, Direction facing, int layerIndex) {
        HornGeometry horn = hornGeometry(facing);
        Vec3 rawPost1 = blockOrigin.m_82549_(horn.post1Offset());
        Vec3 rawPost2 = blockOrigin.m_82549_(horn.post2Offset());

        // w runs from horn 1 to horn 2, and perp lies across it, square to the cleat axis; the
        // arcs are drawn in the w/perp plane.
        Vec3 w = rawPost2.m_82546_(rawPost1).m_82541_();
        Vec3 perp = horn.axis().m_82537_(w).m_82541_();

        // For example, layer 4 gives stack position 1 and tier 1: shifted 0.035 along the axis
        // with radius 0.125.
        int stackPos = layerIndex % CLEAT_STACK_COUNT;
        int tier = layerIndex / CLEAT_STACK_COUNT;
        Vec3 stackOffset = horn.axis().m_82490_(stackPos * CLEAT_STACK_STEP);

        Vec3 post1 = rawPost1.m_82549_(stackOffset);
        Vec3 post2 = rawPost2.m_82549_(stackOffset);

        double radius = CLEAT_LOOP_RADIUS + tier * CLEAT_TIER_RADIUS_STEP;
        List<Vec3> path = new ArrayList<>();
        // One and a half turns around horn 1 from 180 to 540 degrees, then one reversed full turn
        // around horn 2, giving a figure-eight over both horns.
        appendArc(path, post1, w, perp, radius, 180, 540, CLEAT_LOOP_SAMPLES);
        appendArc(path, post2, w, perp, radius, 180, -180, CLEAT_LOOP_SAMPLES);
        return path;
    }

    private static void appendArc(
            List<Vec3> path,
            Vec3 center,
            Vec3 w,
            Vec3 perp,
            double radius,
            double startDeg,
            double endDeg,
            int samples) {
        // Inclusive of both ends, so samples + 1 points are added; neighbouring arcs don't share
        // their joining point.
        for (int i = 0; i <= samples; i++) {
            double t = i / (double) samples;
            double rad = Math.toRadians(startDeg + (endDeg - startDeg) * t);
            double cx = Math.cos(rad) * radius;
            double cz = Math.sin(rad) * radius;
            path.add(center.m_82549_(w.m_82490_(cx)).m_82549_(perp.m_82490_(cz)));
        }
    }

    private record HornGeometry(Vec3 post1Offset, Vec3 post2Offset, Vec3 axis) {}

    /**
     * Horn offsets are relative to the block's minimum corner, with the horns set back from the
     * face toward the mounting side; axis points out along the facing.
     */
    private static HornGeometry hornGeometry(Direction facing) {
        return switch (facing) {
            case UP -> new HornGeometry(
                    new Vec3(0.5, 0.125, 0.375),
                    new Vec3(0.5, 0.125, 0.625),
                    new Vec3(0, 1, 0));
            case DOWN -> new HornGeometry(
                    new Vec3(0.5, 0.875, 0.625),
                    new Vec3(0.5, 0.875, 0.375),
                    new Vec3(0, -1, 0));
            case NORTH -> new HornGeometry(
                    new Vec3(0.5, 0.375, 0.875),
                    new Vec3(0.5, 0.625, 0.875),
                    new Vec3(0, 0, -1));
            case SOUTH -> new HornGeometry(
                    new Vec3(0.5, 0.375, 0.125),
                    new Vec3(0.5, 0.625, 0.125),
                    new Vec3(0, 0, 1));
            case EAST -> new HornGeometry(
                    new Vec3(0.125, 0.375, 0.5),
                    new Vec3(0.125, 0.625, 0.5),
                    new Vec3(1, 0, 0));
            case WEST -> new HornGeometry(
                    new Vec3(0.875, 0.375, 0.5),
                    new Vec3(0.875, 0.625, 0.5),
                    new Vec3(-1, 0, 0));
        };
    }
}
