package net.dries007.tfc.client;

import java.util.function.Supplier;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.AABB;

// Stand-in for TerraFirmaCraft's RenderHelpers: drawing helpers for block textures, cuboids and GUI sprites.
public class RenderHelpers {
    // A button narrates its default text.
    public static final Button.CreateNarration NARRATION = Supplier::get;

    // The sprite of a block texture in the block atlas.
    public static TextureAtlasSprite blockTexture(ResourceLocation texture) {
        return Minecraft.m_91087_().m_91258_(TextureAtlas.f_118259_).apply(texture);
    }

    // One white vertex at (x, y, z) in the pose, with its uv, light, overlay and normal.
    public static void renderTexturedVertex(PoseStack poseStack, VertexConsumer buffer, int packedLight,
            int packedOverlay, float x, float y, float z, float u, float v, float normalX, float normalY, float normalZ) {
        buffer.m_252986_(poseStack.m_85850_().m_252922_(), x, y, z)
                .m_85950_(1.0F, 1.0F, 1.0F, 1.0F)
                .m_7421_(u, v)
                .m_85969_(packedLight)
                .m_86008_(packedOverlay)
                .m_252939_(poseStack.m_85850_().m_252943_(), normalX, normalY, normalZ)
                .m_5752_();
    }

    // The six faces of a box in block units; each face takes the sprite's uv from its own coordinates (times 16).
    public static void renderTexturedCuboid(PoseStack poseStack, VertexConsumer buffer, TextureAtlasSprite sprite,
            int packedLight, int packedOverlay, AABB box) {
        float x0 = (float) box.f_82288_, y0 = (float) box.f_82289_, z0 = (float) box.f_82290_;
        float x1 = (float) box.f_82291_, y1 = (float) box.f_82292_, z1 = (float) box.f_82293_;
        float[][] faces = {
            // x, y, z of four corners, then the normal; u and v run along the face's first two free axes
            {x0, y0, z0, x1, y0, z0, x1, y0, z1, x0, y0, z1, 0, -1, 0},
            {x0, y1, z1, x1, y1, z1, x1, y1, z0, x0, y1, z0, 0, 1, 0},
            {x1, y1, z0, x1, y0, z0, x0, y0, z0, x0, y1, z0, 0, 0, -1},
            {x0, y1, z1, x0, y0, z1, x1, y0, z1, x1, y1, z1, 0, 0, 1},
            {x0, y1, z0, x0, y0, z0, x0, y0, z1, x0, y1, z1, -1, 0, 0},
            {x1, y1, z1, x1, y0, z1, x1, y0, z0, x1, y1, z0, 1, 0, 0}
        };
        for (float[] f : faces) {
            for (int i = 0; i < 4; i++) {
                float x = f[i * 3], y = f[i * 3 + 1], z = f[i * 3 + 2];
                // The face's normal axis is left out of its uv: x/z for up and down, x/y or z/y for the sides.
                float u = f[12] != 0 ? z : x;
                float v = f[13] != 0 ? z : y;
                renderTexturedVertex(poseStack, buffer, packedLight, packedOverlay, x, y, z,
                        sprite.m_118367_(u * 16), sprite.m_118393_(v * 16), f[12], f[13], f[14]);
            }
        }
    }

    // Covers the area with the sprite in tiles of tileWidth x tileHeight; the last row and column are cut to fit.
    public static void fillAreaWithSprite(GuiGraphics graphics, TextureAtlasSprite sprite, int x, int y, int width,
            int height, int tileWidth, int tileHeight) {
        for (int dy = 0; dy < height; dy += tileHeight) {
            for (int dx = 0; dx < width; dx += tileWidth) {
                graphics.m_280159_(x + dx, y + dy, 0, Math.min(tileWidth, width - dx),
                        Math.min(tileHeight, height - dy), sprite);
            }
        }
    }
}
