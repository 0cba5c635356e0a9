/*
 * Draws the pipework of a fume hood duct for each link the duct holds. The render method looks up
 * where each linked node currently is and calls drawHop, which lays a vertical riser at the duct's
 * centre, then a run along X, then a run along Z that ends above or at the neighbour. Each run is
 * cut into pieces no longer than one block, and each piece is drawn by renderBox as six textured
 * quads through quad. A link between two ducts is drawn only by the duct with the smaller UUID, so
 * it appears once.
 */
package dalbevik.tfcitembarrelsandmore.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.Level;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

import dalbevik.tfcitembarrelsandmore.common.blockentities.FumeHoodDuctBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.FumeHoodInputBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.FumeHoodOutputBlockEntity;

/**
 * Draws a pipe from this duct to every node in its link list: a vertical
 * riser followed by horizontal runs along X and then Z.
 */
public class FumeHoodDuctRenderer implements BlockEntityRenderer<FumeHoodDuctBlockEntity> {

    /**
     * Half the side of the square cross-section of risers and runs, so pipes are 0.25 blocks wide.
     */
    private static final float HALF_WIDTH = 0.125f;

    /**
     * Height of the horizontal runs, which hang below their given top height rather than sitting
     * on it.
     */
    private static final float SLAB_THICKNESS = 0.25f;
    /**
     * Tolerance for float comparisons, so rounding error cannot produce a zero-length run or an
     * extra sliver segment.
     */
    private static final float EPS = 0.0001f;

    /**
     * Sprite taken from the block atlas each frame and used for every face of every box.
     */
    private static final ResourceLocation TEXTURE = new ResourceLocation("tfc_item_barrels_and_more", "block/fume_hood_output");

    public FumeHoodDuctRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public void m_6922_(FumeHoodDuctBlockEntity duct, float partialTick,
                         PoseStack ps, MultiBufferSource buffers, int packedLight, int packedOverlay) {
        // With no level there is nothing to resolve links against, so nothing is drawn.
        Level level = duct.m_58904_();
        if (level == null) return;

        BlockPos selfPos = duct.m_58899_();
        TextureAtlasSprite sprite = Minecraft.m_91087_().m_91258_(InventoryMenu.f_39692_).apply(TEXTURE);

        // The pose and normal matrices are read once and shared by every vertex, so all
        // coordinates below are relative to this duct's block corner.
        Matrix4f m = ps.m_85850_().m_252922_();
        Matrix3f n = ps.m_85850_().m_252943_();
        VertexConsumer vc = buffers.m_6299_(RenderType.m_110457_());

        for (FumeHoodDuctBlockEntity.Link link : duct.getLinks()) {
            // A duct-to-duct link is stored on both ducts; only the side with
            // the smaller UUID draws it.
            if (link.kind() == FumeHoodDuctBlockEntity.NodeKind.DUCT
                && duct.getOwnUUID().compareTo(link.uuid()) >= 0) continue;

            // Each link kind is looked up through its own block entity class, since the link holds
            // only a UUID and kind.
            BlockPos neighborPos = resolveLinkPos(link);
            if (neighborPos == null) continue; // not loaded or gone

            drawHop(vc, m, n, sprite, packedLight, packedOverlay,
                selfPos, neighborPos, connectionHeight(link.kind()));
        }
    }

    /**
     * Returns the current position of the linked node, or null when its lookup finds no block
     * entity.
     */
    @Nullable
    private static BlockPos resolveLinkPos(FumeHoodDuctBlockEntity.Link link) {
        return switch (link.kind()) {
            case DUCT -> {
                FumeHoodDuctBlockEntity e = FumeHoodDuctBlockEntity.findByUUID(link.uuid());
                yield e == null ? null : e.m_58899_();
            }
            case INPUT -> {
                FumeHoodInputBlockEntity e = FumeHoodInputBlockEntity.findByUUID(link.uuid());
                yield e == null ? null : e.m_58899_();
            }
            case OUTPUT -> {
                FumeHoodOutputBlockEntity e = FumeHoodOutputBlockEntity.findByUUID(link.uuid());
                yield e == null ? null : e.m_58899_();
            }
        };
    }

    /**
     * Example: an OUTPUT two blocks above the duct gives a target height of 2 + 0 = 2 relative to
     * the duct.
     */
    private static float connectionHeight(FumeHoodDuctBlockEntity.NodeKind kind) {
        // Outputs connect at the block's bottom; other nodes at its middle.
        return kind == FumeHoodDuctBlockEntity.NodeKind.OUTPUT ? 0f : 0.5f;
    }

    /**
     * Target coordinates are offsets in blocks from this duct's corner to the neighbour's
     * connection point; the start is the duct's centre. Example: an INPUT at offset (3, 0, -2)
     * gives target (3.5, 0.5, -1.5), so no riser is drawn, the X run goes from 0.5 to 3.5 at z
     * 0.5, and the Z run goes from -1.5 to 0.5 at x 3.5, both with their top at 0.5.
     */
    private static void drawHop(VertexConsumer vc, Matrix4f m, Matrix3f n, TextureAtlasSprite sprite,
                                int light, int overlay,
                                BlockPos selfPos, BlockPos neighborPos, float neighborConnHeight) {
        float nx = (neighborPos.m_123341_() - selfPos.m_123341_()) + 0.5f;
        float ny = (neighborPos.m_123342_() - selfPos.m_123342_()) + neighborConnHeight;
        float nz = (neighborPos.m_123343_() - selfPos.m_123343_()) + 0.5f;

        float sx = 0.5f, sy = 0.5f, sz = 0.5f;

        // Always called, but draws nothing when start and target heights are equal, because its
        // loop then never runs.
        drawVertical(vc, m, n, sprite, light, overlay, sx, sz, sy, ny);

        // The Z run starts at the X run's end, so together they form an L turning at the corner
        // above the neighbour's column.
        if (Math.abs(sx - nx) > EPS) {
            drawHorizontalX(vc, m, n, sprite, light, overlay, sx, nx, sz, ny);
        }
        if (Math.abs(sz - nz) > EPS) {
            drawHorizontalZ(vc, m, n, sprite, light, overlay, nx, sz, nz, ny);
        }
    }

    /**
     * Goes from the lower to the higher end whatever the direction, one block at a time, clamping
     * the last piece. Example: heights 0.5 to 2 give boxes 0.5 to 1.5 and 1.5 to 2.
     */
    private static void drawVertical(VertexConsumer vc, Matrix4f m, Matrix3f n, TextureAtlasSprite sprite,
                                      int light, int overlay,
                                      float x, float z, float yStart, float yEnd) {
        float lo = Math.min(yStart, yEnd);
        float hi = Math.max(yStart, yEnd);
        // Subtracting EPS stops a final segment of almost zero length when hi is reached up to
        // rounding error.
        for (float y = lo; y < hi - EPS; y += 1f) {
            float segTop = Math.min(y + 1f, hi);
            renderBox(vc, m, n, sprite, light, overlay,
                x - HALF_WIDTH, y, z - HALF_WIDTH,
                x + HALF_WIDTH, segTop, z + HALF_WIDTH);
        }
    }

    /**
     * Same one-block stepping as drawVertical, along X, with the slab's top face at topY.
     */
    private static void drawHorizontalX(VertexConsumer vc, Matrix4f m, Matrix3f n, TextureAtlasSprite sprite,
                                         int light, int overlay,
                                         float xStart, float xEnd, float z, float topY) {
        float lo = Math.min(xStart, xEnd);
        float hi = Math.max(xStart, xEnd);
        for (float x = lo; x < hi - EPS; x += 1f) {
            float segEnd = Math.min(x + 1f, hi);
            renderBox(vc, m, n, sprite, light, overlay,
                x, topY - SLAB_THICKNESS, z - HALF_WIDTH,
                segEnd, topY, z + HALF_WIDTH);
        }
    }

    /**
     * Same as drawHorizontalX along Z, centred on the given x, which is the neighbour's centre
     * column.
     */
    private static void drawHorizontalZ(VertexConsumer vc, Matrix4f m, Matrix3f n, TextureAtlasSprite sprite,
                                         int light, int overlay,
                                         float x, float zStart, float zEnd, float topY) {
        float lo = Math.min(zStart, zEnd);
        float hi = Math.max(zStart, zEnd);
        for (float z = lo; z < hi - EPS; z += 1f) {
            float segEnd = Math.min(z + 1f, hi);
            renderBox(vc, m, n, sprite, light, overlay,
                x - HALF_WIDTH, topY - SLAB_THICKNESS, z,
                x + HALF_WIDTH, topY, segEnd);
        }
    }

    /**
     * Draws an axis-aligned box from corner (x0, y0, z0) to (x1, y1, z1). The texture span of each
     * face is its edge length times 16, so a 0.25-wide face takes 4 units of the sprite and a
     * one-block segment takes 16, which keeps the texture from stretching on longer pieces.
     */
    private static void renderBox(VertexConsumer vc, Matrix4f m, Matrix3f n, TextureAtlasSprite sprite,
                                   int light, int overlay,
                                   float x0, float y0, float z0, float x1, float y1, float z1) {
        float ux1 = (x1 - x0) * 16f;
        float uy1 = (y1 - y0) * 16f;
        float uz1 = (z1 - z0) * 16f;

        // DOWN
        quad(vc, m, n,
            x0, y0, z0,  x1, y0, z0,  x1, y0, z1,  x0, y0, z1,
            0, -1, 0,
            sprite.m_118367_(0), sprite.m_118393_(0), sprite.m_118367_(ux1), sprite.m_118393_(uz1),
            light, overlay);
        // UP
        quad(vc, m, n,
            x0, y1, z1,  x1, y1, z1,  x1, y1, z0,  x0, y1, z0,
            0, 1, 0,
            sprite.m_118367_(0), sprite.m_118393_(0), sprite.m_118367_(ux1), sprite.m_118393_(uz1),
            light, overlay);
        // NORTH (z - 1)
        quad(vc, m, n,
            x0, y1, z0,  x1, y1, z0,  x1, y0, z0,  x0, y0, z0,
            0, 0, -1,
            sprite.m_118367_(0), sprite.m_118393_(0), sprite.m_118367_(ux1), sprite.m_118393_(uy1),
            light, overlay);
        // SOUTH (z + 1)
        quad(vc, m, n,
            x1, y1, z1,  x0, y1, z1,  x0, y0, z1,  x1, y0, z1,
            0, 0, 1,
            sprite.m_118367_(0), sprite.m_118393_(0), sprite.m_118367_(ux1), sprite.m_118393_(uy1),
            light, overlay);
        // WEST (x - 1)
        quad(vc, m, n,
            x0, y1, z1,  x0, y1, z0,  x0, y0, z0,  x0, y0, z1,
            -1, 0, 0,
            sprite.m_118367_(0), sprite.m_118393_(0), sprite.m_118367_(uz1), sprite.m_118393_(uy1),
            light, overlay);
        // EAST (x + 1)
        quad(vc, m, n,
            x1, y1, z0,  x1, y1, z1,  x1, y0, z1,  x1, y0, z0,
            1, 0, 0,
            sprite.m_118367_(0), sprite.m_118393_(0), sprite.m_118367_(uz1), sprite.m_118393_(uy1),
            light, overlay);
    }

    /**
     * Emits four vertices in the given order, fully white and opaque, with the same light, overlay
     * and normal. UV corners run (u0, v1), (u1, v1), (u1, v0), (u0, v0), so the first two vertices
     * of each face in renderBox get the v1 edge.
     */
    private static void quad(VertexConsumer vc, Matrix4f m, Matrix3f n,
                             float x0, float y0, float z0,
                             float x1, float y1, float z1,
                             float x2, float y2, float z2,
                             float x3, float y3, float z3,
                             float nx, float ny, float nz,
                             float u0, float v0, float u1, float v1,
                             int light, int overlay) {
        vc.m_252986_(m, x0, y0, z0).m_85950_(1f, 1f, 1f, 1f).m_7421_(u0, v1).m_86008_(overlay).m_85969_(light).m_252939_(n, nx, ny, nz).m_5752_();
        vc.m_252986_(m, x1, y1, z1).m_85950_(1f, 1f, 1f, 1f).m_7421_(u1, v1).m_86008_(overlay).m_85969_(light).m_252939_(n, nx, ny, nz).m_5752_();
        vc.m_252986_(m, x2, y2, z2).m_85950_(1f, 1f, 1f, 1f).m_7421_(u1, v0).m_86008_(overlay).m_85969_(light).m_252939_(n, nx, ny, nz).m_5752_();
        vc.m_252986_(m, x3, y3, z3).m_85950_(1f, 1f, 1f, 1f).m_7421_(u0, v0).m_86008_(overlay).m_85969_(light).m_252939_(n, nx, ny, nz).m_5752_();
    }
}
