/*
 * Draws a barrel brace as a fixed set of small textured boxes. The texture is either a wood plank
 * or a TFC metal block. `render` first resolves a sprite from the `BraceData`. It then turns the
 * model about the block centre to match the barrel's facing and emits every box in `BRACE_BOXES`
 * through `renderBox`, which writes six quads per box through `quad`. If no sprite can be
 * resolved, nothing is drawn.
 */
package dalbevik.tfcitembarrelsandmore.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

import dalbevik.tfcitembarrelsandmore.common.BraceData;
import dalbevik.tfcitembarrelsandmore.common.TIBAMBlocks;

/**
 * Renders a brace around a barrel, textured with either a wood plank or a metal block texture.
 */
public class BraceRenderer {

    // box = {x1, y1, z1, x2, y2, z2} in 0..16 space.
    private static final float[][] BRACE_BOXES = {
        // rim — top corner pieces, 2px thick, 1px gap from block face
        {14, 13,  1, 16, 16,  4},  // NE corner
        {14, 13, 12, 16, 16, 15},  // SE corner
        { 0, 13,  1,  2, 16,  4},  // NW corner
        { 0, 13, 12,  2, 16, 15},  // SW corner
        // rim — side gussets
        { 2, 14,  1,  4, 15,  4},
        { 2, 14, 12,  4, 15, 15},
        {12, 14, 12, 14, 15, 15},
        {12, 14,  1, 14, 15,  4},
        // rim — top spans between the corners
        { 2, 15,  1, 14, 16,  4},  // N span
        { 2, 15, 12, 14, 16, 15},  // S span
        // base — bottom corner pieces
        { 0,  0,  1,  2,  3,  4},  // NW
        {14,  0,  1, 16,  3,  4},  // NE
        { 0,  0, 12,  2,  3, 15},  // SW
        {14,  0, 12, 16,  3, 15},  // SE
        // base — 1px tall strips between the bottom corners
        { 2,  0,  1, 14,  1,  4},  // N strip
        { 2,  0, 12, 14,  1, 15},  // S strip
        // base — 1px tall gussets above the strips
        { 2,  1,  1,  4,  2,  4},  // NW gusset
        {12,  1,  1, 14,  2,  4},  // NE gusset
        { 2,  1, 12,  4,  2, 15},  // SW gusset
        {12,  1, 12, 14,  2, 15}   // SE gusset
    };

    /**
     * The metal variant names that can texture a brace; any other variant has no entry in
     * `METAL_TEXTURES`.
     */
    private static final Set<String> VALID_METALS = Set.of(
        "bismuth", "bismuth_bronze", "black_bronze", "brass", "bronze",
        "cast_iron", "copper", "gold", "nickel", "red_steel",
        "rose_gold", "silver", "steel", "tin", "wrought_iron", "zinc",
        "blue_steel"
    );

    /**
     * Maps each metal name to its TFC block texture, so "copper" maps to
     * tfc:block/metal/block/copper.
     */
    private static final Map<String, ResourceLocation> METAL_TEXTURES = VALID_METALS.stream()
            .collect(Collectors.toMap(m -> m, m -> new ResourceLocation("tfc", "block/metal/block/" + m)));

    public static void render(PoseStack ps, MultiBufferSource buffers, BraceData data,
                              Direction barrelFacing, int packedLight, int packedOverlay,
                              float yOffset) {
        TextureAtlasSprite sprite = resolveSprite(data);
        // An unknown wood or metal yields a null sprite, and the brace is then skipped rather than
        // drawn with a missing texture.
        if (sprite == null) return;

        ps.m_85836_();
        // The vertical offset is applied before the centring step, so it shifts the whole brace
        // without changing the pivot of the facing turn.
        ps.m_252880_(0, yOffset, 0);
        ps.m_85837_(0.5, 0.5, 0.5);
        // Turns the model about the vertical axis to follow the barrel: NORTH is the untouched
        // model, EAST 270, SOUTH 180, WEST 90. Vertical facings fall back to 0.
        float yRot = switch (barrelFacing) {
            case NORTH -> 0f;
            case EAST  -> 270f;
            case SOUTH -> 180f;
            case WEST  -> 90f;
            default    -> 0f;
        };
        ps.m_252781_(Axis.f_252436_.m_252977_(yRot));
        ps.m_85837_(-0.5, -0.5, -0.5);

        VertexConsumer vc = buffers.m_6299_(RenderType.m_110457_());
        // All boxes share one vertex consumer and the same light and overlay.
        for (float[] b : BRACE_BOXES)
            renderBox(ps, vc, sprite, packedLight, packedOverlay,
                    b[0]/16f, b[1]/16f, b[2]/16f, b[3]/16f, b[4]/16f, b[5]/16f);

        ps.m_85849_();
    }

    /**
     * Any type other than "wood" takes the metal path, so a mistyped type is looked up as a metal
     * and fails there with null.
     */
    private static TextureAtlasSprite resolveSprite(BraceData data) {
        ResourceLocation texLoc;
        if (data.type.equals("wood")) {
            TIBAMBlocks.Wood wood = TIBAMBlocks.Wood.byKey(data.mod, data.variant);
            if (wood == null) return null;
            texLoc = wood.plankTexture();
        } else {
            texLoc = METAL_TEXTURES.get(data.variant);
            if (texLoc == null) return null;
        }
        // The location is looked up in the atlas keyed by `InventoryMenu`'s constant.
        return Minecraft.m_91087_().m_91258_(InventoryMenu.f_39692_).apply(texLoc);
    }

    /**
     * Side faces take V from 1 - y so that the top of the texture lines up with the top of the
     * block. For a rim piece spanning y 13..16, V runs from 0 to 3 texels. Top and bottom faces
     * map x and z onto U and V, and the west and east faces use z for U.
     */
    private static void renderBox(PoseStack ps, VertexConsumer vc, TextureAtlasSprite sprite,
                                  int light, int overlay,
                                  float x0, float y0, float z0,
                                  float x1, float y1, float z1) {
        Matrix4f m = ps.m_85850_().m_252922_();
        Matrix3f n = ps.m_85850_().m_252943_();
        quad(vc,m,n, x0,y0,z0, x1,y0,z0, x1,y0,z1, x0,y0,z1,  0,-1,0, sprite.m_118367_(x0*16),sprite.m_118393_(z0*16),sprite.m_118367_(x1*16),sprite.m_118393_(z1*16), light, overlay);
        quad(vc,m,n, x0,y1,z1, x1,y1,z1, x1,y1,z0, x0,y1,z0,  0, 1,0, sprite.m_118367_(x0*16),sprite.m_118393_(z1*16),sprite.m_118367_(x1*16),sprite.m_118393_(z0*16), light, overlay);
        quad(vc,m,n, x0,y1,z0, x1,y1,z0, x1,y0,z0, x0,y0,z0,  0, 0,-1, sprite.m_118367_(x0*16),sprite.m_118393_((1-y1)*16),sprite.m_118367_(x1*16),sprite.m_118393_((1-y0)*16), light, overlay);
        quad(vc,m,n, x1,y1,z1, x0,y1,z1, x0,y0,z1, x1,y0,z1,  0, 0,1, sprite.m_118367_(x1*16),sprite.m_118393_((1-y1)*16),sprite.m_118367_(x0*16),sprite.m_118393_((1-y0)*16), light, overlay);
        quad(vc,m,n, x0,y1,z1, x0,y1,z0, x0,y0,z0, x0,y0,z1, -1, 0,0, sprite.m_118367_(z1*16),sprite.m_118393_((1-y1)*16),sprite.m_118367_(z0*16),sprite.m_118393_((1-y0)*16), light, overlay);
        quad(vc,m,n, x1,y1,z0, x1,y1,z1, x1,y0,z1, x1,y0,z0, 1,  0,0, sprite.m_118367_(z0*16),sprite.m_118393_((1-y1)*16),sprite.m_118367_(z1*16),sprite.m_118393_((1-y0)*16), light, overlay);
    }

    /**
     * The corners are given in winding order and paired with the UV corners (u0,v1), (u1,v1),
     * (u1,v0), (u0,v0). Swapping the vertex order in a `renderBox` call therefore flips both the
     * face's winding and its texture. The colour is always opaque white.
     */
    private static void quad(VertexConsumer vc, Matrix4f m, Matrix3f n,
                             float x0,float y0,float z0, float x1,float y1,float z1,
                             float x2,float y2,float z2, float x3,float y3,float z3,
                             float nx,float ny,float nz,
                             float u0,float v0, float u1,float v1,
                             int light, int overlay) {
        vc.m_252986_(m,x0,y0,z0).m_85950_(1,1,1,1).m_7421_(u0,v1).m_86008_(overlay).m_85969_(light).m_252939_(n,nx,ny,nz).m_5752_();
        vc.m_252986_(m,x1,y1,z1).m_85950_(1,1,1,1).m_7421_(u1,v1).m_86008_(overlay).m_85969_(light).m_252939_(n,nx,ny,nz).m_5752_();
        vc.m_252986_(m,x2,y2,z2).m_85950_(1,1,1,1).m_7421_(u1,v0).m_86008_(overlay).m_85969_(light).m_252939_(n,nx,ny,nz).m_5752_();
        vc.m_252986_(m,x3,y3,z3).m_85950_(1,1,1,1).m_7421_(u0,v0).m_86008_(overlay).m_85969_(light).m_252939_(n,nx,ny,nz).m_5752_();
    }
}
