/*
 * Renders the smoke shack container screen: a fixed-size background, an animated smoke column
 * whose filled height follows the container's getProgress value, and a tooltip over that column.
 * m_7286_ draws the background first and the column second, so the column sits on top. m_88315_
 * runs the base render before adding the tooltip. The column is rebuilt row by row every frame,
 * and its wobble is timed from the system clock rather than from partialTick.
 */
package dalbevik.tfcitembarrelsandmore.client.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

import dalbevik.tfcitembarrelsandmore.common.container.SmokeShackContainer;

public class SmokeShackScreen extends AbstractContainerScreen<SmokeShackContainer>
{
    private static final ResourceLocation BACKGROUND = new ResourceLocation("tfc_item_barrels_and_more", "textures/gui/smoke_shack.png");

    /**
     * Column rectangle, 16 by 50, measured from the panel origin. The same values drive both the
     * drawing and the tooltip hover test.
     */
    private static final int COL_X = 8;
    private static final int COL_Y = 9;
    private static final int COL_W = 16;
    private static final int COL_H = 50;

    public SmokeShackScreen(SmokeShackContainer container, Inventory playerInventory, Component title) {
        super(container, playerInventory, title);
        // Fixed 176 by 166 panel. f_97731_ is set to 72 and becomes the y position of the label
        // drawn in m_280003_.
        this.f_97726_ = 176;
        this.f_97727_ = 166;
        this.f_97731_ = 72;
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        // Draws only f_169604_ at f_97730_, f_97731_ in dark grey with the shadow flag off,
        // without calling super.
        graphics.m_280614_(this.f_96547_, this.f_169604_, this.f_97730_, this.f_97731_, 0x404040, false);
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.m_280163_(BACKGROUND, this.f_97735_, this.f_97736_, 0.0F, 0.0F, this.f_97726_, this.f_97727_, this.f_97726_, this.f_97727_);
        renderSmokeColumn(graphics, this.f_97732_.getProgress());
    }

    private void renderSmokeColumn(GuiGraphics graphics, float progress) {
        // Zero or negative progress draws nothing.
        if (progress <= 0.0F) return;

        int screenX = this.f_97735_ + COL_X;
        int screenY = this.f_97736_ + COL_Y;
        // The row count is truncated: progress 0.5 gives 25 rows, and anything under 0.02 gives 0
        // rows and returns.
        int fillRows = (int)(COL_H * progress);
        if (fillRows <= 0) return;

        // Animation phase from 0 to 1 that repeats every 2000 ms.
        float time = (System.currentTimeMillis() % 2000) / 2000.0f;

        for (int row = 0; row < fillRows; row++) {
            // Rows fill bottom-up, so row 0 is the column's lowest pixel line.
            int py = screenY + COL_H - 1 - row;
            // Runs from 0 at the bottom to 1 at the top. The max stops a single-row fill from
            // dividing by zero.
            float frac = (float)row / Math.max(fillRows - 1, 1);

            // Sine offset between -2 and 2 pixels, shifted 0.45 rad per row so the column ripples.
            // The int cast truncates toward zero.
            float wobble = (float)Math.sin(time * Math.PI * 2.0 + row * 0.45f) * 2.0f;
            int wobbleOff = (int) wobble;

            // Lower rows are fainter and darker: alpha 80 and grey 180 at frac 0, rising to alpha
            // 210 and grey 235 at frac 1.
            int alpha = 80 + (int)(frac * 130);
            int grey = 180 + (int)(frac * 55);
            int color = (alpha << 24) | (grey << 16) | (grey << 8) | grey;

            // A positive offset trims the left edge and a negative one trims the right, so the row
            // narrows rather than shifts. For example, offset 2 spans screenX+2 to screenX+16.
            int x0 = screenX + Math.max(wobbleOff, 0);
            int x1 = screenX + COL_W + Math.min(wobbleOff, 0);
            if (x1 > x0) {
                graphics.m_280509_(x0, py, x1, py + 1, color);
            }
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        m_280072_(graphics, mouseX, mouseY);

        // Zero progress shows the idle message. Otherwise the percentage is truncated, so 0.456
        // shows 45.
        if (m_6774_(COL_X, COL_Y, COL_W, COL_H, mouseX, mouseY)) {
            float progress = this.f_97732_.getProgress();
            int pct = (int)(progress * 100);
            Component tip;
            if (progress <= 0) {
                tip = Component.m_237115_("message.tfc_item_barrels_and_more.smoke_shack.idle");
            } else {
                tip = Component.m_237110_("message.tfc_item_barrels_and_more.smoke_shack.progress", pct);
            }
            graphics.m_280557_(this.f_96547_, tip, mouseX, mouseY);
        }
    }
}
