/*
 * Draws the expeller press panel: the background texture, the container's slots, a fluid gauge
 * filled from the bottom in proportion to the container's fluid amount over capacity, and a
 * tooltip over the gauge. The constructor fixes the panel size. m_88315_ runs each frame and sets
 * the order: super's drawing first, then renderFluidTank on top, then the hover tooltips. The
 * gauge builds textured quads by hand from the fluid's client extensions. It reads its amount,
 * capacity and fluid from the container on every frame and keeps no state of its own.
 */
package dalbevik.tfcitembarrelsandmore.client.screen;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions;
import net.minecraftforge.fluids.FluidStack;

import dalbevik.tfcitembarrelsandmore.common.container.ExpellerPressContainer;

/**
 * Screen for the Expeller Press block entity, with a fluid tank gauge on the
 * left side of the panel.
 */
public class ExpellerPressScreen extends AbstractContainerScreen<ExpellerPressContainer> {

    private static final ResourceLocation BACKGROUND =
        new ResourceLocation("tfc_item_barrels_and_more", "textures/gui/expeller_press.png");

    // Fluid tank pixel rect within the GUI background texture
    private static final int TANK_X = 8;
    private static final int TANK_Y = 20;
    private static final int TANK_W = 16;
    private static final int TANK_H = 50;

    public ExpellerPressScreen(ExpellerPressContainer container, Inventory playerInventory, Component title) {
        super(container, playerInventory, title);
        this.f_97726_ = 176;
        this.f_97727_ = 186;
        // f_97731_ is derived from f_97727_: 186 - 106 = 80.
        this.f_97731_ = this.f_97727_ - 106;
    }

    @Override
    protected void m_7286_(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        // Copies the top-left f_97726_ by f_97727_ region of BACKGROUND to the panel origin
        // (f_97735_, f_97736_).
        guiGraphics.m_280218_(BACKGROUND, f_97735_, f_97736_, 0, 0, f_97726_, f_97727_);
    }

    /**
     * Draws the fluid tank fill by tiling the fluid's still texture as
     * BufferBuilder quads, tinted with the fluid's colour.
     */
    private void renderFluidTank(GuiGraphics guiGraphics) {
        int amount   = this.f_97732_.getFluidAmount();
        int capacity = this.f_97732_.getFluidCapacity();
        // Nothing is drawn when the amount or capacity is zero or negative, which also keeps the
        // division below from ever dividing by zero.
        if (capacity <= 0 || amount <= 0) return;

        FluidStack fluidStack = this.f_97732_.getOutputFluid();
        if (fluidStack.isEmpty()) return;

        // Example: 2500 of 10000 gives 0.25 * 50 = 12.5, truncated to 12 px, so yOffset is 38 and
        // the fill rises from the tank bottom. Math.min caps an overfull tank at 50.
        int fillHeight = Math.min((int) ((float) amount / capacity * TANK_H), TANK_H);
        int yOffset = TANK_H - fillHeight;

        IClientFluidTypeExtensions props = IClientFluidTypeExtensions.of(fluidStack.getFluid());
        int tint = props.getTintColor();
        TextureAtlasSprite sprite =
            Minecraft.m_91087_()
                .m_91258_(TextureAtlas.f_118259_)
                .apply(props.getStillTexture());

        // Unpacks the ARGB tint into 0–1 floats. An alpha of zero is treated as opaque so that a
        // tint with no alpha byte still shows.
        float r = ((tint >> 16) & 0xFF) / 255.0F;
        float g = ((tint >>  8) & 0xFF) / 255.0F;
        float b = ( tint        & 0xFF) / 255.0F;
        float a = ((tint >> 24) & 0xFF) / 255.0F;
        if (a == 0.0F) a = 1.0F;

        int screenX = this.f_97735_ + TANK_X;
        int screenY = this.f_97736_ + TANK_Y + yOffset;
        int tileSize = 16;

        // Shader, atlas texture and blending must be set before the buffer is flushed. Blending
        // lets translucent fluid alpha show, and it is turned off again after the draw.
        RenderSystem.setShader(GameRenderer::m_172820_);
        RenderSystem.setShaderTexture(0, TextureAtlas.f_118259_);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder buf = tesselator.m_85915_();
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);

        // Pre-compute atlas UV range
        float atlasU0 = sprite.m_118409_(), atlasV0 = sprite.m_118411_();
        float atlasUW = sprite.m_118410_() - atlasU0, atlasVH = sprite.m_118412_() - atlasV0;

        // Tiles 16 px squares down the fill. A short last tile crops V to th/16 of the sprite
        // instead of squashing it, so a 12 px fill uses 12/16 of the sprite height. With TANK_W at
        // 16 the inner loop runs once with tw = 16.
        for (int ty = 0; ty < fillHeight; ty += tileSize) {
            int th = Math.min(tileSize, fillHeight - ty);
            float tileV0 = atlasV0;
            float tileV1 = atlasV0 + atlasVH * ((float) th / tileSize);

            for (int tx = 0; tx < TANK_W; tx += tileSize) {
                int tw = Math.min(tileSize, TANK_W - tx);
                float tileU0 = atlasU0;
                float tileU1 = atlasU0 + atlasUW * ((float) tw / tileSize);

                int x0 = screenX + tx,  y0 = screenY + ty;
                int x1 = x0 + tw,       y1 = y0 + th;
                float z = 100.0F;

                // Quad: bottom-left, bottom-right, top-right, top-left
                buf.m_5483_(x0, y1, z).m_7421_(tileU0, tileV1).m_85950_(r, g, b, a).m_5752_();
                buf.m_5483_(x1, y1, z).m_7421_(tileU1, tileV1).m_85950_(r, g, b, a).m_5752_();
                buf.m_5483_(x1, y0, z).m_7421_(tileU1, tileV0).m_85950_(r, g, b, a).m_5752_();
                buf.m_5483_(x0, y0, z).m_7421_(tileU0, tileV0).m_85950_(r, g, b, a).m_5752_();
            }
        }

        // Submits every quad built above in one draw, so it must come after the last vertex.
        tesselator.m_85914_();
        RenderSystem.disableBlend();
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);  // draws slots and items
        // Runs after super's drawing so the fill lands over it, and before m_280072_ so tooltips
        // stay on top.
        renderFluidTank(guiGraphics);
        this.m_280072_(guiGraphics, mouseX, mouseY);

        // Fluid tank tooltip: bounding box in GUI-local coordinates
        if (m_6774_(TANK_X, TANK_Y, TANK_W, TANK_H, mouseX, mouseY)) {
            FluidStack fluid = this.f_97732_.getOutputFluid();
            // The tooltip shows even when the tank is empty, for example "0 / 4000 mB of Empty".
            Component fluidName = fluid.isEmpty()
                ? Component.m_237113_("Empty")
                : fluid.getFluid().getFluidType().getDescription();
            guiGraphics.m_280557_(this.f_96547_,
                Component.m_237113_(this.f_97732_.getFluidAmount() + " / " + this.f_97732_.getFluidCapacity() + " mB of ")
                    .m_7220_(fluidName),
                mouseX, mouseY);
        }
    }
}
