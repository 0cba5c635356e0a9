package dalbevik.tfcitembarrelsandmore.client.renderer.mast;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlocks;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.BoomHost;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.BoomSailHost;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.CleatBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.MastBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.MastCell;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.MastFillerBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.MastRakeable;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.RigLink;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.RigLinkable;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.RigSlot;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.SquareSailHost;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.StaySailHost;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.StowHost;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.YardHost;
import dalbevik.tfcitembarrelsandmore.common.blocks.mast.BoomPitch;
import dalbevik.tfcitembarrelsandmore.common.blocks.mast.BoomSailGrowth;
import dalbevik.tfcitembarrelsandmore.common.blocks.mast.MastRake;
import dalbevik.tfcitembarrelsandmore.common.blocks.mast.SailGrowth;
import dalbevik.tfcitembarrelsandmore.common.blocks.mast.StaySailGrowth;
import dalbevik.tfcitembarrelsandmore.common.blocks.mast.YardGrowth;

/**
 * Renders one mast cell. Parts:
 * <ul>
 *   <li>the spar itself, a centred box in the wood's stripped-log texture,
 *       rotated about its anchor when the cell is raked ({@link MastRakeable});</li>
 *   <li>an optional <b>yard</b> ({@link YardHost}), yawed about the block
 *       centre, with its <b>square sail</b> ({@link #emitSquareSailTiles});</li>
 *   <li>an optional <b>boom</b> ({@link BoomHost}), yawed and pitched about
 *       the block centre, with its <b>boom sail</b> ({@link #emitBoomSailTiles});</li>
 *   <li>any <b>stay sails</b> hung from the cell's rigging
 *       ({@link StaySailHost#getStaySailCloth}, see {@link #emitStaySail}).</li>
 * </ul>
 * All textures come from the block atlas; sails use {@code minecraft:block/white_wool}.
 */
public class MastCellRenderer<T extends BlockEntity & MastCell> implements BlockEntityRenderer<T> {
    private static final ResourceLocation SAIL_CLOTH_TEXTURE =
        new ResourceLocation("minecraft", "block/white_wool");
    private static final int TILES_PER_BLOCK = 8;

    public MastCellRenderer(BlockEntityRendererProvider.Context ctx) {}

    @Override
    public int m_142163_() {
        // The render range in blocks is the option value times 16. For example, 12 gives 192.
        return Minecraft.m_91087_().f_91066_.m_231984_().m_231551_() * 16;
    }

    @Override
    public void m_6922_(T be, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource,
                       int packedLight, int packedOverlay) {
        TIBAMBlocks.Wood wood = be.getWood();
        int widthPx = be.getWidthPx();

        TextureAtlasSprite sprite = Minecraft.m_91087_()
            .m_91258_(TextureAtlas.f_118259_)
            .apply(wood.strippedLogTexture());

        // All wood parts share this one buffer. Each part only picks its own sprite from the block
        // atlas.
        VertexConsumer buffer = bufferSource.m_6299_(RenderType.m_110457_());

        // Centered horizontal extents in block-local [0, 1].
        float half = (widthPx / 16.0F) / 2.0F;
        float x0 = 0.5F - half, x1 = 0.5F + half;
        float z0 = 0.5F - half, z1 = 0.5F + half;

        // A raked cell is rotated about the anchor's base centre, which sits
        // offsetAboveAnchor blocks below this cell.
        int rakeSteps = be instanceof MastRakeable r ? r.getRakeSteps() : 0;
        int offsetAboveAnchor = be instanceof MastRakeable r ? r.getOffsetAboveAnchor() : 0;
        Direction rakeFace = be instanceof MastRakeable r ? r.getRakeFace() : Direction.NORTH;

        // An unraked cell is drawn without a push or pop on the pose stack.
        if (rakeSteps == 0) {
            emitCuboid(poseStack, buffer, sprite, packedLight, packedOverlay,
                x0, 0.0F, z0, x1, 1.0F, z1);
        } else {
            poseStack.m_85836_();
            // Rotate about the anchor's base centre by moving there, rotating and moving back.
            // With the pose stack the three calls must stay in this order, or the cell would swing
            // about its own base and split from the cells below it.
            poseStack.m_85837_(0.5, -offsetAboveAnchor, 0.5);
            poseStack.m_252781_(MastRake.rotation(rakeFace, rakeSteps));
            poseStack.m_85837_(-0.5, offsetAboveAnchor, -0.5);

            emitCuboid(poseStack, buffer, sprite, packedLight, packedOverlay,
                x0, 0.0F, z0, x1, 1.0F, z1);
            poseStack.m_85849_();
        }

        // Yard arm: a bar through the middle of the block along the yard
        // axis, shifted off the mast centre by the face offset.
        if (be instanceof YardHost yardHost && yardHost.hasYard()) {
            TIBAMBlocks.Wood yardWood = yardHost.getYardWood();
            // The yard's thickness comes from its arm length plus one, through the same width rule
            // the mast uses.
            int yardWidthPx = MastBlockEntity.widthForOffset(0, yardHost.getYardArmLength() + 1);
            double offsetBlocks = YardGrowth.faceOffsetBlocks(yardHost, widthPx);
            // The bias face gives the sign of the offset.
            Direction bias = yardHost.getYardFaceBias();
            boolean alongZ = yardHost.getYardAxis() == Direction.Axis.Z;
            // This is -1, 0 or +1 along the axis across the yard. A bias face along the yard's own
            // axis gives 0 and leaves the yard centred.
            int step = alongZ ? bias.m_122429_() : bias.m_122431_();
            float perpOffset = (float) (step * offsetBlocks);

            TextureAtlasSprite yardSprite = Minecraft.m_91087_()
                .m_91258_(TextureAtlas.f_118259_)
                .apply(yardWood.strippedLogTexture());

            float yHalf = (yardWidthPx / 16.0F) / 2.0F;
            // c is the yard's centre line across its axis, moved off the mast by the face offset.
            // The sail is hung from the same line.
            float c = 0.5F + perpOffset;
            float yx0, yx1, yz0, yz1;
            if (alongZ) {
                yx0 = c - yHalf; yx1 = c + yHalf;
                yz0 = 0.0F;      yz1 = 1.0F;
            } else {
                yx0 = 0.0F;      yx1 = 1.0F;
                yz0 = c - yHalf; yz1 = c + yHalf;
            }
            float yy0 = 0.5F - yHalf;
            float yy1 = 0.5F + yHalf;

            // Square sail extent, cloth and texture; only resolved when
            // cloth has been added and the level is known.
            boolean hasSail = be instanceof SquareSailHost sh
                && !sh.getSquareSailCells().isEmpty();
            // A null level leaves sailExtent null, and every later sail value keys off that null,
            // so no sail is drawn.
            int[] sailExtent = hasSail && be.m_58904_() != null
                ? SailGrowth.maxSquareSailSize(be.m_58904_(), be.m_58899_())
                : null;
            TextureAtlasSprite sailSprite = sailExtent != null
                ? Minecraft.m_91087_()
                    .m_91258_(TextureAtlas.f_118259_)
                    .apply(SAIL_CLOTH_TEXTURE)
                : null;
            Set<Long> squareCells = sailExtent != null
                ? ((SquareSailHost) be).getSquareSailCells() : null;
            int squareHalfWidth = sailExtent != null ? sailExtent[0] : 0;
            int squareHeight = sailExtent != null ? sailExtent[1] : 0;
            // The sail's foot follows the yaw of the partner yard below it.
            YardHost partnerYard = sailSprite != null
                ? SailGrowth.findPartnerBelow(be.m_58904_(), be.m_58899_()) : null;
            // With no partner yard below, the foot keeps the unyawed pose (0 steps) whatever the
            // top yard's yaw.
            int bottomYawSteps = partnerYard != null ? partnerYard.getYawSteps() : 0;

            int yawSteps = yardHost.getYawSteps();
            // The yard follows the rake as a shift of its centre, not a rotation.
            boolean raked = rakeSteps != 0;
            Vec3 rakeShift = raked
                ? MastRake.displacement(rakeFace, rakeSteps, offsetAboveAnchor + 0.5)
                : Vec3.f_82478_;
            if (raked) poseStack.m_85836_();
            // The yard is moved by the rake displacement taken at this cell's middle height
            // (offsetAboveAnchor + 0.5), not rotated with the spar, so it stays level while
            // following the raked mast. The push here is popped before the sail is drawn,
            // because the sail applies the rake itself in squareSailPoint.
            if (raked) poseStack.m_85837_(rakeShift.f_82479_, rakeShift.f_82480_, rakeShift.f_82481_);

            if (yawSteps == 0) {
                emitCuboid(poseStack, buffer, yardSprite, packedLight, packedOverlay,
                    yx0, yy0, yz0, yx1, yy1, yz1);
            } else {
                poseStack.m_85836_();
                poseStack.m_85837_(0.5, 0.0, 0.5);
                // Each yaw step is 20°, so 3 steps turn the yard 60° about the vertical line
                // through the block centre.
                poseStack.m_252781_(Axis.f_252436_.m_252977_(yawSteps * YardGrowth.DEGREES_PER_YAW_STEP));
                poseStack.m_85837_(-0.5, 0.0, -0.5);
                emitCuboid(poseStack, buffer, yardSprite, packedLight, packedOverlay,
                    yx0, yy0, yz0, yx1, yy1, yz1);
                poseStack.m_85849_();
            }
            if (raked) poseStack.m_85849_();

            if (sailSprite != null) {
                emitSquareSailTiles(poseStack, buffer, sailSprite,
                    packedLight, packedOverlay, alongZ, c, squareCells,
                    squareHalfWidth, squareHeight, rakeFace, rakeSteps,
                    offsetAboveAnchor, yawSteps, bottomYawSteps, mastStow(be, partialTick));
            }
        }

        // Boom arm: a half-block bar from the block centre out toward the
        // boom face, yawed and pitched about the block centre.
        if (be instanceof BoomHost boomHost && boomHost.hasBoom()) {
            TIBAMBlocks.Wood boomWood = boomHost.getBoomWood();
            int boomWidthPx = MastBlockEntity.widthForOffset(0, boomHost.getBoomLength() + 1);
            Direction face = boomHost.getBoomFace();
            boolean alongZ = face.m_122434_() == Direction.Axis.Z;

            TextureAtlasSprite boomSprite = Minecraft.m_91087_()
                .m_91258_(TextureAtlas.f_118259_)
                .apply(boomWood.strippedLogTexture());

            float bHalf = (boomWidthPx / 16.0F) / 2.0F;
            float bx0, bx1, bz0, bz1;
            if (alongZ) {
                bx0 = 0.5F - bHalf; bx1 = 0.5F + bHalf;
                // The boom covers only the half of the block facing its face, from the centre
                // outward.
                if (face.m_122431_() > 0) { bz0 = 0.5F; bz1 = 1.0F; }
                else                      { bz0 = 0.0F; bz1 = 0.5F; }
            } else {
                bz0 = 0.5F - bHalf; bz1 = 0.5F + bHalf;
                if (face.m_122429_() > 0) { bx0 = 0.5F; bx1 = 1.0F; }
                else                      { bx0 = 0.0F; bx1 = 0.5F; }
            }
            float by0 = 0.5F - bHalf;
            float by1 = 0.5F + bHalf;

            // Boom sail bounds, cloth and texture; only resolved when cloth
            // has been added and the level is known.
            boolean hasBoomSail = be instanceof BoomSailHost bsh
                && !bsh.getBoomSailCells().isEmpty();
            int[] boomSailBounds = hasBoomSail && be.m_58904_() != null
                ? BoomSailGrowth.maxBoomSailBounds(be.m_58904_(), be.m_58899_())
                : null;
            TextureAtlasSprite boomSailSprite = boomSailBounds != null
                ? Minecraft.m_91087_()
                    .m_91258_(TextureAtlas.f_118259_)
                    .apply(SAIL_CLOTH_TEXTURE)
                : null;
            Set<Long> boomCells = boomSailBounds != null
                ? ((BoomSailHost) be).getBoomSailCells() : null;
            int boomBottomWidth = boomSailBounds != null ? boomSailBounds[0] : 0;
            int boomTopWidth = boomSailBounds != null ? boomSailBounds[1] : 0;
            int boomHeight = boomSailBounds != null ? boomSailBounds[2] : 0;
            // The sign is +1 when the boom points toward +X or +Z and -1 otherwise, so sail
            // columns run outward along the boom.
            int boomColSign = face.m_122429_() + face.m_122431_() > 0 ? 1 : -1;
            // With a boom above (BoomSailGrowth#findBoomAbove), the sail's
            // head follows that boom's pose instead of a fixed top edge.
            BoomHost partnerBoom = boomSailSprite != null
                ? BoomSailGrowth.findBoomAbove(be.m_58904_(), be.m_58899_()) : null;
            boolean hasPartnerBoom = partnerBoom != null;
            // Without a boom above, the partner values default to this boom's face and zero yaw
            // and pitch. They are used only when hasPartnerBoom is true.
            Direction partnerFace = hasPartnerBoom ? partnerBoom.getBoomFace() : face;
            int partnerYaw = hasPartnerBoom ? partnerBoom.getBoomYawSteps() : 0;
            int partnerPitch = hasPartnerBoom ? partnerBoom.getBoomPitchSteps() : 0;

            int yawSteps = boomHost.getBoomYawSteps();
            int pitchSteps = boomHost.getBoomPitchSteps();
            // An unrotated boom is drawn directly. Otherwise it rotates about the block centre,
            // the same pivot boomSailEndPoint uses for the sail corners.
            if (yawSteps == 0 && pitchSteps == 0) {
                emitCuboid(poseStack, buffer, boomSprite, packedLight, packedOverlay,
                    bx0, by0, bz0, bx1, by1, bz1);
            } else {
                // Rotate about the block centre: yaw, then pitch.
                poseStack.m_85836_();
                poseStack.m_85837_(0.5, 0.5, 0.5);
                if (yawSteps != 0) {
                    poseStack.m_252781_(Axis.f_252436_.m_252977_(yawSteps * 20.0F));
                }
                if (pitchSteps != 0) {
                    poseStack.m_252781_(BoomPitch.rotation(face, pitchSteps));
                }
                poseStack.m_85837_(-0.5, -0.5, -0.5);
                emitCuboid(poseStack, buffer, boomSprite, packedLight, packedOverlay,
                    bx0, by0, bz0, bx1, by1, bz1);
                poseStack.m_85849_();
            }

            if (boomSailSprite != null) {
                emitBoomSailTiles(poseStack, buffer, boomSailSprite,
                    packedLight, packedOverlay, alongZ, boomColSign,
                    boomCells, boomBottomWidth, boomTopWidth, boomHeight, face,
                    yawSteps, pitchSteps, hasPartnerBoom, partnerFace, partnerYaw, partnerPitch,
                    mastStow(be, partialTick));
            }
        }

        // Stay sails: one cloth panel per entry of the host's stay-sail
        // cloth map, hung between the resolved rope endpoints and stowed
        // by the sail's own stow state.
        if (be instanceof StaySailHost staySailHost
            && be instanceof RigLinkable rigHost && be.m_58904_() != null) {
            Map<RigLink, Integer> stayCloth = staySailHost.getStaySailCloth();
            if (!stayCloth.isEmpty()) {
                TextureAtlasSprite staySprite = Minecraft.m_91087_()
                    .m_91258_(TextureAtlas.f_118259_)
                    .apply(SAIL_CLOTH_TEXTURE);
                for (Map.Entry<RigLink, Integer> entry : stayCloth.entrySet()) {
                    StaySailGrowth.ResolvedSail sail =
                        StaySailGrowth.resolveSail(be.m_58904_(), rigHost, entry.getKey());
                    if (sail == null) continue;
                    // A sail with no stow state draws fully set (0). Progress is sampled at game
                    // time plus partialTick so stowing animates between ticks.
                    float stow = sail.stow() == null ? 0.0F
                        : sail.stow().progressAt(be.m_58904_().m_46467_() + partialTick);
                    emitStaySail(poseStack, buffer, staySprite, packedLight, packedOverlay,
                        be.m_58899_(), sail, entry.getValue(), stow);
                }
            }
        }
    }

    /** Emits all six faces of an axis-aligned box in block-local coordinates. */
    private static void emitCuboid(PoseStack ps, VertexConsumer buf, TextureAtlasSprite spr,
                                   int light, int overlay,
                                   float x0, float y0, float z0,
                                   float x1, float y1, float z1) {
        // -Z
        emitFace(ps, buf, spr, light, overlay,
            x1, y1, z0,   x1, y0, z0,   x0, y0, z0,   x0, y1, z0,     0, 0, -1);
        // +X
        emitFace(ps, buf, spr, light, overlay,
            x1, y1, z1,   x1, y0, z1,   x1, y0, z0,   x1, y1, z0,   +1, 0, 0);
        // +Z
        emitFace(ps, buf, spr, light, overlay,
            x0, y1, z1,   x0, y0, z1,   x1, y0, z1,   x1, y1, z1,     0, 0, +1);
        // -X
        emitFace(ps, buf, spr, light, overlay,
            x0, y1, z0,   x0, y0, z0,   x0, y0, z1,   x0, y1, z1,   -1, 0, 0);
        // +Y
        emitFace(ps, buf, spr, light, overlay,
            x0, y1, z0,   x0, y1, z1,   x1, y1, z1,   x1, y1, z0,     0, +1, 0);
        // -Y
        emitFace(ps, buf, spr, light, overlay,
            x0, y0, z1,   x0, y0, z0,   x1, y0, z0,   x1, y0, z1,     0, -1, 0);
    }

    /**
     * Draws the square sail as one double-sided quad hanging below the
     * yard. Partial cloth scales it toward the middle of the head;
     * {@code stow} folds the foot up toward the head.
     */
    private static void emitSquareSailTiles(PoseStack ps, VertexConsumer buf,
                                            TextureAtlasSprite spr, int light, int overlay,
                                            boolean alongZ, float c,
                                            Set<Long> squareCells, int halfWidth, int height,
                                            Direction rakeFace, int rakeSteps, int topOffset,
                                            int topYawSteps, int bottomYawSteps, float stow) {
        // A missing extent or one with no size draws nothing.
        if (halfWidth <= 0 || height <= 0) return;
        // Sail edges along the yard axis, block-local.
        float aMin = -halfWidth;
        // Along the yard the edges run from -halfWidth to halfWidth + 1, so the sail stays centred
        // on this block's 0–1 column. For example, halfWidth 2 spans -2 to 3, which is 5 blocks.
        float aMax = halfWidth + 1.0F;
        // c00/c10 are the head corners at the yard, c01/c11 the foot
        // corners height blocks below.
        Vector3f c00 = squareSailPoint(aMin, 0.0F, alongZ, c, rakeFace, rakeSteps, topOffset,
            topYawSteps, bottomYawSteps, height);
        Vector3f c10 = squareSailPoint(aMax, 0.0F, alongZ, c, rakeFace, rakeSteps, topOffset,
            topYawSteps, bottomYawSteps, height);
        Vector3f c01 = squareSailPoint(aMin, height, alongZ, c, rakeFace, rakeSteps, topOffset,
            topYawSteps, bottomYawSteps, height);
        Vector3f c11 = squareSailPoint(aMax, height, alongZ, c, rakeFace, rakeSteps, topOffset,
            topYawSteps, bottomYawSteps, height);
        // Fraction of the required cloth added so far.
        float t = Math.min(1.0F,
            (float) squareCells.size() / SailGrowth.requiredCloth(halfWidth, height));
        if (t <= 0.0F) return;
        // Partial cloth scales the corners toward the middle of the head.
        Vector3f pivot = squareSailPoint(0.5F, 0.0F, alongZ, c, rakeFace, rakeSteps, topOffset,
            topYawSteps, bottomYawSteps, height);
        Vector3f sc00 = lerp(pivot, c00, t);
        Vector3f sc10 = lerp(pivot, c10, t);
        Vector3f sc01 = lerp(pivot, c01, t);
        Vector3f sc11 = lerp(pivot, c11, t);

        // Fully stowed: nothing to draw.
        if (stow >= 1.0F) return;
        // Stowing pulls the foot corners (sc01/sc11) up toward the head.
        Vector3f bl = lerp(sc01, sc00, stow);
        Vector3f br = lerp(sc11, sc10, stow);
        emitBentQuad(ps, buf, spr, light, overlay, sc00, bl, br, sc10, 0, 0, 16, 16);
    }

    /**
     * Block-local point on a square sail at position {@code a} along the
     * yard and {@code r} blocks down from the head. The horizontal offset
     * from the block centre is yawed by the top yard's steps at the head
     * and by the partner yard's steps at the foot, blended linearly by
     * {@code r / height}; the result is then shifted by the mast rake at
     * that height.
     */
    private static Vector3f squareSailPoint(float a, float r, boolean alongZ, float c,
                                            Direction rakeFace, int rakeSteps, int topOffset,
                                            int topYawSteps, int bottomYawSteps, int height) {
        float localY = 0.5F - r;
        float localX = alongZ ? c : a;
        float localZ = alongZ ? a : c;
        Vector3f pivotXZ = new Vector3f(localX - 0.5F, 0.0F, localZ - 0.5F);
        Vector3f topXZ = rotateYaw(new Vector3f(pivotXZ), topYawSteps);
        Vector3f bottomXZ = rotateYaw(new Vector3f(pivotXZ), bottomYawSteps);
        // At the head (r = 0) the point uses the top yard's yaw and at the foot (r = height) the
        // partner's yaw. In between, the offset is blended linearly rather than rotated, so a
        // twisted sail runs along straight chords.
        float t = r / height;
        Vector3f blendedXZ = lerp(topXZ, bottomXZ, t);
        // Height above the mast anchor, for the rake displacement.
        float restY = topOffset + 0.5F - r;
        Vec3 rakeDisp = rakeSteps != 0
            ? MastRake.displacement(rakeFace, rakeSteps, restY)
            : Vec3.f_82478_;
        return new Vector3f(blendedXZ.x() + 0.5F + (float) rakeDisp.f_82479_,
            localY + (float) rakeDisp.f_82480_,
            blendedXZ.z() + 0.5F + (float) rakeDisp.f_82481_);
    }

    /**
     * Draws the boom sail as one double-sided quad: the foot runs along
     * this boom, the head along the partner boom above when there is one,
     * otherwise along an unrotated edge above the boom. Partial cloth
     * scales it from the inner foot corner; {@code stow} lowers the head
     * onto the foot.
     */
    private static void emitBoomSailTiles(PoseStack ps, VertexConsumer buf,
                                          TextureAtlasSprite spr, int light, int overlay,
                                          boolean alongZ, int sign,
                                          Set<Long> boomCells, int bottomWidth, int topWidth,
                                          int height, Direction hostFace, int hostYaw,
                                          int hostPitch, boolean hasPartnerBoom,
                                          Direction partnerFace, int partnerYaw,
                                          int partnerPitch, float stow) {
        if (bottomWidth <= 0 || height <= 0) return;
        // The fallback head sits height + 0.5 above the boom's centre line and is left unrotated.
        float topY = height + 0.5F;
        // Foot corners: on this boom, at the mast and bottomWidth out.
        Vector3f c00 = boomSailEndPoint(aAt(0.0F, sign), alongZ, hostFace, hostYaw, hostPitch, 0.0F);
        Vector3f c10 = boomSailEndPoint(aAt(bottomWidth, sign), alongZ, hostFace, hostYaw, hostPitch, 0.0F);
        // Head corners: on the partner boom if present, else a fixed edge above.
        Vector3f c01 = hasPartnerBoom
            ? boomSailEndPoint(aAt(0.0F, sign), alongZ, partnerFace, partnerYaw, partnerPitch, height)
            : boomSailEndPoint(aAt(0.0F, sign), alongZ, hostFace, 0, 0, topY);
        Vector3f c11 = hasPartnerBoom
            ? boomSailEndPoint(aAt(topWidth, sign), alongZ, partnerFace, partnerYaw, partnerPitch, height)
            : boomSailEndPoint(aAt(topWidth, sign), alongZ, hostFace, 0, 0, topY);

        // Fraction of the required cloth added so far.
        float t = Math.min(1.0F,
            (float) boomCells.size() / BoomSailGrowth.requiredCloth(bottomWidth, topWidth, height));
        if (t <= 0.0F) return;

        // Partial cloth scales the other corners toward the inner foot corner.
        Vector3f sc10 = lerp(c00, c10, t);
        // Cloth grows out from the inner foot corner c00, which stays fixed. Every other corner
        // moves toward it as t falls.
        Vector3f sc01 = lerp(c00, c01, t);
        Vector3f sc11 = lerp(c00, c11, t);
        // Fully stowed: nothing to draw.
        if (stow >= 1.0F) return;
        // Stowing lowers the head corners onto the foot.
        Vector3f bl = lerp(sc01, c00, stow);
        // Stowing slides each head corner down onto the scaled foot corner under it. At stow 1 the
        // quad would be flat, so that case returns above.
        Vector3f br = lerp(sc11, sc10, stow);

        emitBentQuad(ps, buf, spr, light, overlay, c00, bl, br, sc10, 0, 0, 16, 16);
    }

    /** Progress of the anchor mast's "mast" stow state at this frame, or 0 when there is none. */
    private static float mastStow(BlockEntity be, float partialTick) {
        Level level = be.m_58904_();
        if (level == null) return 0.0F;
        MastBlockEntity anchor = null;
        if (be instanceof MastBlockEntity self) {
            anchor = self;
        } else if (be instanceof MastFillerBlockEntity filler
            && level.m_7702_(filler.anchorPos()) instanceof MastBlockEntity found) {
            anchor = found;
        }
        if (anchor == null) return 0.0F;
        // Only the anchor's stow state under the key "mast" drives square and boom sails. A filler
        // whose anchor position holds no MastBlockEntity gets 0, which means fully set.
        StowHost.StowState state = anchor.getStowStates().get("mast");
        return state == null ? 0.0F : state.progressAt(level.m_46467_() + partialTick);
    }

    /**
     * Draws a stay sail as a strip of {@code n} double-sided quads between
     * its upper edge (upperA to upperB) and lower edge (lowerA to lowerB).
     * Each edge bows down like a sagging rope, the lower one only when it
     * is roped. Partial cloth scales the panel from upperA; {@code stow}
     * collapses it toward the tack point on the upper edge.
     */
    private static void emitStaySail(PoseStack ps, VertexConsumer buf, TextureAtlasSprite spr,
                                     int light, int overlay, BlockPos origin,
                                     StaySailGrowth.ResolvedSail sail, int clothCount, float stow) {
        Vector3f c00 = staySailCorner(sail.upperA(), origin);
        Vector3f c10 = staySailCorner(sail.upperB(), origin);
        Vector3f c01 = staySailCorner(sail.lowerA(), origin);
        Vector3f c11 = staySailCorner(sail.lowerB(), origin);
        // Any unresolved corner: nothing to hang the sail on.
        if (c00 == null || c10 == null || c01 == null || c11 == null) return;

        // Fraction of the required cloth added so far.
        float t = Math.min(1.0F, (float) clothCount / sail.requiredCloth());
        if (t <= 0.0F) return;

        // Fully stowed: nothing to draw.
        if (stow >= 1.0F) return;
        // Stowing collapses the panel toward this point on the upper edge.
        Vector3f tack = lerp(c00, c10, t);

        // Each edge is sampled at n + 1 points along its rope bow; the
        // samples stop short of the far end by the rope's end fraction.
        int n = RigLinkRenderer.BOW_SAMPLES;
        float sagUpper = (float) RigLinkRenderer.bowSag(horizDist(c00, c10));
        // An edge without a rope stays straight (sag 0).
        float sagLower = sail.lowerEdgeRoped()
            ? (float) RigLinkRenderer.bowSag(horizDist(c01, c11)) : 0.0F;
        float fracUpper = (float) StaySailGrowth.endRopeFraction(c00.distance(c10));
        float fracLower = (float) StaySailGrowth.endRopeFraction(c01.distance(c11));
        Vector3f prevUpper = null, prevLower = null;
        for (int i = 0; i <= n; i++) {
            // There are n + 1 samples per edge and n quads between neighbours. Each quad takes its
            // own 16/n-wide slice of the sprite along U.
            float k = (float) i / n;
            // Samples stop (1 - frac) of the way along each edge. With frac 0.1, the last sample
            // sits at u = 0.9 and the final stretch of rope stays bare.
            float uUpper = (1.0F - fracUpper) * k;
            float uLower = (1.0F - fracLower) * k;
            Vector3f upper = lerp(lerp(c00, bowPoint(c00, c10, uUpper, sagUpper), t), tack, stow);
            // The lower edge is also scaled from c00 (upperA), so partial cloth grows the whole
            // panel from that one corner, not each edge from its own start.
            Vector3f lower = lerp(lerp(c00, bowPoint(c01, c11, uLower, sagLower), t), tack, stow);
            if (prevUpper != null) {
                float k0 = (float) (i - 1) / n;
                emitBentQuad(ps, buf, spr, light, overlay,
                    prevUpper, prevLower, lower, upper,
                    16.0F * k0, 0, 16.0F * k, 16);
            }
            prevUpper = upper;
            prevLower = lower;
        }
    }

    private static float horizDist(Vector3f a, Vector3f b) {
        float dx = b.x() - a.x(), dz = b.z() - a.z();
        return (float) Math.sqrt(dx * dx + dz * dz);
    }

    /** Point at {@code u} along the chord from a to b, lowered by a parabolic sag. */
    private static Vector3f bowPoint(Vector3f a, Vector3f b, float u, float sag) {
        Vector3f p = lerp(a, b, u);
        // 4u(1 - u) is 0 at both ends and 1 at u = 0.5, so the middle drops by exactly sag. For
        // example, at u = 0.25 the drop is 0.75 × sag.
        p.y -= sag * 4.0F * u * (1.0F - u);
        return p;
    }

    /** Block-local position of a stay-sail corner's rope endpoint, or null if it can't be resolved. */
    private static Vector3f staySailCorner(RigLinkable cell, BlockPos origin) {
        // Cleats hold the rope at their cleat line, everything else at the masthead.
        RigSlot slot = cell instanceof CleatBlockEntity
            ? RigSlot.CLEAT_LINE
            : RigSlot.MASTHEAD;
        Vec3 w = RigLinkRenderer.resolveEndpoint(cell, slot);
        if (w == null) return null;
        // World coordinates become block-local by subtracting this cell's block position, because
        // the pose stack is already placed at that block.
        return new Vector3f((float) (w.f_82479_ - origin.m_123341_()), (float) (w.f_82480_ - origin.m_123342_()),
            (float) (w.f_82481_ - origin.m_123343_()));
    }

    /** Block-local a-direction coordinate of a boom sail column (0.5 plus column × sign). */
    private static float aAt(float colX, int sign) {
        // For example, column 3 with sign -1 gives a = -2.5.
        return 0.5F + sign * colX;
    }

    /**
     * Block-local point of a boom sail corner at a-direction {@code a},
     * pitched and yawed like the boom about the block centre, then raised
     * by {@code originY}.
     */
    private static Vector3f boomSailEndPoint(float a, boolean alongZ, Direction face,
                                             int yawSteps, int pitchSteps, float originY) {
        float localX = alongZ ? 0.5F : a;
        float localZ = alongZ ? a : 0.5F;
        // The offset is taken from the block centre, so rotations turn about that centre. The
        // final add restores it and raises the point by originY.
        Vector3f v = new Vector3f(localX - 0.5F, 0.0F, localZ - 0.5F);
        v = rotateYawPitch(v, face, yawSteps, pitchSteps);
        return v.add(0.5F, 0.5F + originY, 0.5F);
    }

    /** Rotates {@code v} in place about +Y by {@code yawSteps} × 20°. */
    private static Vector3f rotateYaw(Vector3f v, int yawSteps) {
        if (yawSteps != 0) {
            Axis.f_252436_.m_252977_(yawSteps * 20.0F).transform(v);
        }
        return v;
    }

    /** Rotates {@code v} in place by the boom pitch, then the yaw. */
    private static Vector3f rotateYawPitch(Vector3f v, Direction face, int yawSteps, int pitchSteps) {
        // Pitch is applied to the vector before yaw. This matches the boom's own pose, where
        // yaw is pushed first and pitch second, so the pitch acts on vertices first. Swapping the
        // two would move the sail corners off the boom.
        if (pitchSteps != 0) {
            BoomPitch.rotation(face, pitchSteps).transform(v);
        }
        return rotateYaw(v, yawSteps);
    }

    private static Vector3f lerp(Vector3f a, Vector3f b, float t) {
        return new Vector3f(a.x() + (b.x() - a.x()) * t,
                            a.y() + (b.y() - a.y()) * t,
                            a.z() + (b.z() - a.z()) * t);
    }

    private static Vector3f bilinear(Vector3f c00, Vector3f c10, Vector3f c01, Vector3f c11, float u, float v) {
        return lerp(lerp(c00, c10, u), lerp(c01, c11, u), v);
    }

    /**
     * Quad drawn from both sides, lit with the normal of its diagonals.
     */
    private static void emitBentQuad(PoseStack ps, VertexConsumer buf, TextureAtlasSprite spr,
                                     int light, int overlay,
                                     Vector3f p00, Vector3f p01, Vector3f p11, Vector3f p10,
                                     float pxU0, float pxV0, float pxU1, float pxV1) {
        // A degenerate quad has no normal; skip it rather than normalize
        // a zero vector.
        Vector3f normal = new Vector3f(p11).sub(p00).cross(new Vector3f(p10).sub(p01));
        // Below this threshold the quad has collapsed, for example a sail with zero width or a
        // fully scaled-down one. Normalizing would give NaN, so the quad is skipped.
        if (normal.lengthSquared() < 1.0E-12F) return;
        normal.normalize();
        emitFace(ps, buf, spr, light, overlay,
            p00.x(), p00.y(), p00.z(),
            p01.x(), p01.y(), p01.z(),
            p11.x(), p11.y(), p11.z(),
            p10.x(), p10.y(), p10.z(),
            normal.x(), normal.y(), normal.z(), pxU0, pxV0, pxU1, pxV1);
        // The back face uses reversed vertex order and a flipped normal so the cloth is visible
        // and lit from both sides.
        emitFace(ps, buf, spr, light, overlay,
            p10.x(), p10.y(), p10.z(),
            p11.x(), p11.y(), p11.z(),
            p01.x(), p01.y(), p01.z(),
            p00.x(), p00.y(), p00.z(),
            -normal.x(), -normal.y(), -normal.z(), pxU0, pxV0, pxU1, pxV1);
    }

    /** Emits a single quad over the whole sprite with the same normal for all four vertices. */
    private static void emitFace(PoseStack ps, VertexConsumer buf, TextureAtlasSprite spr,
                                 int light, int overlay,
                                 float ax, float ay, float az,
                                 float bx, float by, float bz,
                                 float cx, float cy, float cz,
                                 float dx, float dy, float dz,
                                 float nx, float ny, float nz) {
        emitFace(ps, buf, spr, light, overlay,
            ax, ay, az, bx, by, bz, cx, cy, cz, dx, dy, dz,
            nx, ny, nz, 0, 0, 16, 16);
    }

    /**
     * Face textured with the sprite window {@code [pxU0..pxU1] ×
     * [pxV0..pxV1]}, in 0–16 sprite pixels.
     */
    private static void emitFace(PoseStack ps, VertexConsumer buf, TextureAtlasSprite spr,
                                 int light, int overlay,
                                 float ax, float ay, float az,
                                 float bx, float by, float bz,
                                 float cx, float cy, float cz,
                                 float dx, float dy, float dz,
                                 float nx, float ny, float nz,
                                 float pxU0, float pxV0, float pxU1, float pxV1) {
        Matrix4f pose = ps.m_85850_().m_252922_();
        Matrix3f norm = ps.m_85850_().m_252943_();

        // Sprite pixels to atlas UVs.
        float u0 = spr.m_118367_(pxU0);
        float v0 = spr.m_118393_(pxV0);
        float u1 = spr.m_118367_(pxU1);
        float v1 = spr.m_118393_(pxV1);

        // Vertices a, b, c and d take the UV corners (u0,v0), (u0,v1), (u1,v1) and (u1,v0).
        // Callers list their corners in that order so V runs from head to foot.
        buf.m_252986_(pose, ax, ay, az).m_6122_(255, 255, 255, 255).m_7421_(u0, v0).m_86008_(overlay).m_85969_(light).m_252939_(norm, nx, ny, nz).m_5752_();
        buf.m_252986_(pose, bx, by, bz).m_6122_(255, 255, 255, 255).m_7421_(u0, v1).m_86008_(overlay).m_85969_(light).m_252939_(norm, nx, ny, nz).m_5752_();
        buf.m_252986_(pose, cx, cy, cz).m_6122_(255, 255, 255, 255).m_7421_(u1, v1).m_86008_(overlay).m_85969_(light).m_252939_(norm, nx, ny, nz).m_5752_();
        buf.m_252986_(pose, dx, dy, dz).m_6122_(255, 255, 255, 255).m_7421_(u1, v0).m_86008_(overlay).m_85969_(light).m_252939_(norm, nx, ny, nz).m_5752_();
    }
}
