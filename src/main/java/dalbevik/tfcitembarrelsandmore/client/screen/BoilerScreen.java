package dalbevik.tfcitembarrelsandmore.client.screen;

import net.dries007.tfc.common.capabilities.heat.Heat;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

import dalbevik.tfcitembarrelsandmore.common.container.BoilerContainer;

/**
 * Boiler GUI — background texture with code-drawn instruments.
 *
 * <h3>Temperature gauge (left column)</h3>
 * A narrow vertical bar that shows the current boiler temperature.
 * It fills from bottom to top as temperature rises (full at 1600 °C), coloured
 * along a ramp from dark red through orange and yellow to white.
 * An ash overlay rises from the bottom as ash collects.
 *
 * <h3>Eyehole (left column)</h3>
 * An 8×8 px window that glows while the boiler is lit.
 * The glow pulses smoothly on a ~1.6 s cycle; its brightness rises with
 * temperature and is damped by a nearly full ash store.
 */
public class BoilerScreen extends AbstractContainerScreen<BoilerContainer>
{
    private static final ResourceLocation BACKGROUND =
        new ResourceLocation("tfc_item_barrels_and_more", "textures/gui/boiler.png");

    // ── Layout ────────────────────────────────────────────────────────────────

    // Temperature bar
    private static final int TEMP_X = 12, TEMP_Y = 27, TEMP_W = 12, TEMP_H = 48;

    // Eyehole
    private static final int EYE_X = 28, EYE_Y = 30, EYE_W = 8, EYE_H = 8;

    // ── Constants ─────────────────────────────────────────────────────────────

    /** Temperature that maps to the top of the bar (°C). */
    private static final float MAX_DISPLAY_TEMP = 1600f;

    // =========================================================================

    public BoilerScreen(
        BoilerContainer container,
        Inventory inv,
        Component title)
    {
        super(container, inv, title);
        this.f_97726_ = 176;
        this.f_97727_ = 166;
    }

    /** Suppress the default title and inventory labels. */
    @Override
    protected void m_280003_(GuiGraphics g, int mx, int my) {}

    // =========================================================================
    // Background
    // =========================================================================

    @Override
    protected void m_7286_(GuiGraphics g, float pt, int mx, int my)
    {
        g.m_280163_(BACKGROUND, f_97735_, f_97736_, 0, 0, f_97726_, f_97727_, f_97726_, f_97727_);

        float temp     = f_97732_.getTemperature();
        int   ashCount = f_97732_.getAshCount();
        boolean lit    = f_97732_.isLit();

        renderTemperatureBar(g, temp, ashCount);
        renderEyehole(g, temp, ashCount, lit);
    }

    // =========================================================================
    // Temperature bar
    // =========================================================================

    private void renderTemperatureBar(GuiGraphics g, float temp, int ashCount)
    {
        int barX = f_97735_ + TEMP_X;
        int barY = f_97736_ + TEMP_Y;

        // ── Heat fill (only from 80 °C up) ─────────────────────────────────
        if (temp >= 80f)
        {
            float fillFraction = Math.min(temp / MAX_DISPLAY_TEMP, 1f);
            int fillH = (int) (TEMP_H * fillFraction);
            int fillY = barY + (TEMP_H - fillH);

            // At least one row is drawn, but when fillH is 0 that row falls one pixel below the
            // bar, at barY + TEMP_H.
            int bands = Math.max(1, fillH);
            for (int i = 0; i < bands; i++)
            {
                // Each 1 px row takes its colour from the temperature at its centre, so the bar
                // shows the whole ramp up to the current heat; e.g. at 800 °C with 24 rows the
                // bottom row is coloured for about 17 °C.
                float bandTemp = temp * (i + 0.5f) / bands;
                int color      = tempToColor(bandTemp);
                int by         = fillY + (fillH - 1 - i);
                g.m_280509_(barX, by, barX + TEMP_W, by + 1, 0xFF000000 | color);
            }
        }

        // ── Ash overlay — semi-transparent grey rising from bottom ─────────
        if (ashCount > 0)
        {
            // Ash is scaled against 64, so 32 ash fills half the bar; alpha grows with the
            // fraction up to 220 so a small store stays faint.
            float ashFraction = Math.min(ashCount / 64f, 1f);
            int ashH = (int) (TEMP_H * ashFraction);
            int ashY = barY + (TEMP_H - ashH);

            int alpha = (int)(ashFraction * 220);
            int ashColor = (alpha << 24) | 0x808080;  // Gray ash color with fade
            g.m_280509_(barX, ashY, barX + TEMP_W, ashY + ashH, ashColor);
        }
    }

    /**
     * Maps temperature → colour along a ramp from black through dark red,
     * orange and yellow to white.
     */
    private static int tempToColor(float temp)
    {
        // Below 80 °C the colour is black, matching the threshold at which the fill and eyehole
        // start.
        if (temp < 80f)   return 0x000000;                                  // nothing
        if (temp < 180f)  return lerpColor(0x000000, 0x4D0000, (temp - 80f)  / 100f); // dark→dark red
        if (temp < 480f)  return lerpColor(0x4D0000, 0x8B1A00, (temp - 180f) / 300f); // → deep red
        if (temp < 580f)  return lerpColor(0x8B1A00, 0xFF4500, (temp - 480f) / 100f); // → orange red
        if (temp < 700f)  return lerpColor(0xFF4500, 0xFF8C00, (temp - 580f) / 120f); // → orange
        if (temp < 800f)  return lerpColor(0xFF8C00, 0xFFD700, (temp - 700f) / 100f); // → gold
        if (temp < 1000f) return lerpColor(0xFFD700, 0xFFFF00, (temp - 800f) / 200f); // → yellow
        // Above 1000 °C the ramp reaches white at 1400 °C; lerpColor clamps t, so hotter values
        // stay white.
        return               lerpColor(0xFFFF00, 0xFFFFFF, (temp - 1000f)/ 400f);     // → white
    }

    private static int lerpColor(int a, int b, float t)
    {
        // t is clamped so a value outside its segment cannot overflow a channel into its
        // neighbour.
        t = Math.max(0f, Math.min(1f, t));
        int r = (int)(((a >> 16) & 0xFF) + t * (((b >> 16) & 0xFF) - ((a >> 16) & 0xFF)));
        int gg= (int)(((a >>  8) & 0xFF) + t * (((b >>  8) & 0xFF) - ((a >>  8) & 0xFF)));
        int b2= (int)(( a        & 0xFF) + t * (( b        & 0xFF) - ( a        & 0xFF)));
        return (r << 16) | (gg << 8) | b2;
    }

    // =========================================================================
    // Eyehole flicker — only when lit and at least 80°C
    // =========================================================================

    private void renderEyehole(GuiGraphics g, float temp, int ashCount, boolean lit)
    {
        int ex = f_97735_ + EYE_X;
        int ey = f_97736_ + EYE_Y;

        // No fire → empty eye, regardless of temperature
        if (!lit || temp < 80f)
        {
            g.m_280509_(ex, ey, ex + EYE_W, ey + EYE_H, 0xFF1A1A1A);
            return;
        }

        // Smooth sinusoidal flicker + temperature intensity + ash-damped brightness
        long ms = System.currentTimeMillis();
        // Wall-clock time drives the pulse, so its speed does not depend on frame rate or partial
        // ticks.
        float t = (ms % 1600L) / 1600f;  // Cycle every ~1.6s
        float flicker = (float)((Math.sin(t * Math.PI * 2) + 1.0) * 0.5);  // Wave: 0→1→0

        // Ash store above 60% damps the flicker; full ash leaves only the temperature part (~40%)
        float ashDamp = 1f - Math.max(0f, (ashCount / 64f - 0.6f) / 0.4f);
        flicker *= ashDamp;

        // Temperature factor: hotter fires have more energy
        float tempFactor = Math.min((temp - 80f) / 920f, 1f);  // 0 → 1 over 80°C → 1000°C

        // Combine: flicker shape × temperature intensity
        float combined = Math.min((flicker * 0.6f + tempFactor * 0.4f), 1f);

        // Colour ramp
        int eyeColor;
        if (combined < 0.33f)
            eyeColor = lerpColor(0xFF4500, 0xFF8C00, combined / 0.33f);        // orange red → orange
        else if (combined < 0.66f)
            eyeColor = lerpColor(0xFF8C00, 0xFFD700, (combined - 0.33f) / 0.33f);  // orange → gold
        else
            eyeColor = lerpColor(0xFFD700, 0xFFFFFF, (combined - 0.66f) / 0.34f);  // gold → white

        g.m_280509_(ex, ey, ex + EYE_W, ey + EYE_H, 0xFF000000 | eyeColor);
    }

    // =========================================================================
    // Render
    // =========================================================================

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt)
    {
        m_280273_(g);
        super.m_88315_(g, mx, my, pt);
        m_280072_(g, mx, my);
        renderInstrumentTooltips(g, mx, my);
    }

    private void renderInstrumentTooltips(GuiGraphics g, int mx, int my)
    {
        if (m_6774_(TEMP_X, TEMP_Y, TEMP_W, TEMP_H, mx, my))
        {
            float temp = f_97732_.getTemperature();
            Heat heat  = Heat.getHeat(temp);
            MutableComponent tip = heat == null
                ? Component.m_237113_(String.format("%.1f°C", temp))
                : heat.getDisplayName().m_6881_()
                    .m_130938_(s -> s.m_131140_(heat.getColor()))
                    .m_7220_(Component.m_237113_(String.format(" (%.1f°C)", temp)));
            g.m_280557_(f_96547_, tip, mx, my);
        }

        // Ash bucket tooltip
        if (m_6774_(BoilerContainer.ASH_X, BoilerContainer.ASH_Y, 16, 16, mx, my))
        {
            int ashCount = f_97732_.getAshCount();
            // The full-store message shows only at exactly 64 ash.
            if (ashCount == 64)
            {
                Component msg = Component.m_237115_("message.tfc_item_barrels_and_more.boiler.ash_full");
                g.m_280557_(f_96547_, msg, mx, my);
            }
        }

        // Eyehole tooltip
        if (m_6774_(EYE_X, EYE_Y, EYE_W, EYE_H, mx, my))
        {
            if (f_97732_.isVentBlocked())
            {
                Component msg = Component.m_237115_("message.tfc_item_barrels_and_more.boiler.no_sky");
                g.m_280557_(f_96547_, msg, mx, my);
            }
        }
    }
}
