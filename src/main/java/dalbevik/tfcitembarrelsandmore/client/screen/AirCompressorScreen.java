/*
 * Draws the air compressor's container screen from live values on the container f_97732_, with no
 * container state of its own. The background stage paints the texture, then the air bar, PSI
 * gauge, bleeder lever and RPM label in that order. The frame render override calls the base
 * rendering first and then adds hover tooltips on top. Left clicks on the + and - buttons clamp
 * the bleeder rate to 0..10, store it on the container, send it with the engine position through
 * TIBAMNetwork and play a click. Layout constants are panel-relative: drawing adds f_97735_ and
 * f_97736_, while hit tests with m_6774_ take the constants as they are.
 */
package dalbevik.tfcitembarrelsandmore.client.screen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;

import dalbevik.tfcitembarrelsandmore.common.PistonPressure;
import dalbevik.tfcitembarrelsandmore.common.container.AirCompressorContainer;
import dalbevik.tfcitembarrelsandmore.common.network.TIBAMNetwork;

/**
 * Compressor GUI — code-drawn instruments on top of the background texture.
 *
 * <h3>Air accumulator</h3>
 * A vertical fill bar showing compressed air against the maximum.
 *
 * <h3>PSI pressure gauge</h3>
 * A tier-coloured band at the bottom of the panel and a needle that sweeps
 * from -110° to +110° as PSI goes 0 → 100.  Hovering gives a tooltip.
 *
 * <h3>Bleeder lever (right)</h3>
 * A knob on a rail showing the bleeder rate, set with the + and - buttons.
 * Hover over the lever to read the tooltip.
 */
public class AirCompressorScreen extends AbstractContainerScreen<AirCompressorContainer>
{
    /**
     * Drawn once per frame at full size, so its pixel layout must agree with every geometry
     * constant below.
     */
    private static final ResourceLocation BACKGROUND =
        new ResourceLocation("tfc_item_barrels_and_more", "textures/gui/compressor.png");

    // ── Palette ───────────────────────────────────────────────────────────────
    private static final int COLOR_KNOB_MID    = 0xFF6A7A8A;
    private static final int COLOR_KNOB_HI     = 0xFF9AAFBF;
    private static final int COLOR_KNOB_SHADOW = 0xFF2A3A44;
    /**
     * The two label colours carry no alpha byte and are only passed to text drawing; the fill
     * colours all carry a 0xFF alpha.
     */
    private static final int COLOR_LABEL       = 0x9AAFBF;
    private static final int COLOR_AIR_FILL    = 0xFF4A9FBF;
    private static final int COLOR_AIR_BG      = 0xFF0A1820;
    private static final int COLOR_TRACK       = 0xFF3A4A54;
    private static final int COLOR_BTN_FACE    = 0xFF2A3A44;
    private static final int COLOR_BTN_HI      = 0xFF4A6070;
    private static final int COLOR_BTN_SHADOW  = 0xFF0A1820;
    private static final int COLOR_BTN_LABEL   = 0x9AAFBF;

    // ── Layout geometry (must match compressor.png background) ───────────────
    private static final int IMG_W = 176, IMG_H = 166;

    // PSI gauge panel (left)
    private static final int   PG_X = 20, PG_Y = 8, PG_W = 60, PG_H = 56;
    /**
     * The needle sweeps 220 degrees in total, measured from straight up because 90 degrees is
     * subtracted before the trigonometry.
     */
    private static final float DIAL_MIN_DEG = -110.0f;
    private static final float DIAL_MAX_DEG =  110.0f;
    private static final int   NEEDLE_LEN   = 18;
    private static final int   TIER_BAND_H  = 6;

    // Air bar geometry
    private static final int AB_X = 84, AB_Y = 8, AB_W = 8, AB_H = 66;

    // Bleeder lever geometry
    private static final int BL_PLUS_X  = 118,   BL_PLUS_Y  = 6;
    /**
     * The minus button starts at y 68, just below the rail's lower end at 66; the plus button ends
     * at y 14, above its upper end at 16.
     */
    private static final int BL_MINUS_X = 118,   BL_MINUS_Y = 68;
    private static final int BL_BTN_W   = 10,    BL_BTN_H   = 8;
    private static final int BL_TRACK_X  = 122;
    /**
     * The rail runs from y 16 to 66 and the knob is 5 px tall, so a 45 px travel puts the knob top
     * at 66-5-45 = 16 at rate 10 and at 61 at rate 0. Changing the rail ends or the knob height
     * means changing BL_TRAVEL too.
     */
    private static final int BL_TRACK_Y1 = 4 + 12,         BL_TRACK_Y2  = 4 + 62;
    private static final int BL_KNOB_W = 8,  BL_KNOB_H  = 5;
    /** Knob travel in pixels between the lowest and highest bleeder rate. */
    private static final int BL_TRAVEL = 45;
    // ─────────────────────────────────────────────────────────────────────────

    // =========================================================================

    public AirCompressorScreen(
        AirCompressorContainer container,
        Inventory inv,
        Component title)
    {
        // The panel size equals the texture size, so the background draw maps the texture one to
        // one.
        super(container, inv, title);
        this.f_97726_ = IMG_W;
        this.f_97727_ = IMG_H;
    }

    /** Suppress the default title and inventory labels. */
    @Override
    protected void m_280003_(GuiGraphics g, int mx, int my) {}

    // =========================================================================

    @Override
    protected void m_7286_(GuiGraphics g, float pt, int mx, int my)
    {
        // Passing the panel size both as the drawn region and as the texture size draws the whole
        // texture unscaled.
        g.m_280163_(BACKGROUND, f_97735_, f_97736_, 0, 0, f_97726_, f_97727_, f_97726_, f_97727_);

        // The instruments are drawn after the background so they cover it. Each one reads the
        // container afresh every frame.
        renderAirBar(g);
        renderPsiGauge(g);
        renderBleederLever(g);
        renderRpmLabel(g);
    }

    // =========================================================================

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float pt)
    {
        m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, pt);
        m_280072_(g, mouseX, mouseY);
        // Tooltips come last so they sit above everything the base rendering drew.
        renderInstrumentTooltips(g, mouseX, mouseY);
    }

    // =========================================================================
    // Air bar
    // =========================================================================

    private void renderAirBar(GuiGraphics g)
    {
        int bx = f_97735_ + AB_X;
        int by = f_97736_ + AB_Y;
        g.m_280509_(bx, by, bx + AB_W, by + AB_H, COLOR_AIR_BG);

        int maxAir = f_97732_.getMaxAir();
        // With no maximum the bar stays an empty dark box, and the division below is never
        // reached.
        if (maxAir <= 0) return;

        // Fills upward from the bottom. For example, 250 of 1000 gives (int)(0.25*66) = 16 px,
        // drawn from 50 to 66 px below the bar top.
        int fillH = (int) ((f_97732_.getCompressedAir() / (float) maxAir) * AB_H);
        if (fillH > 0)
            g.m_280509_(bx, by + (AB_H - fillH), bx + AB_W, by + AB_H, COLOR_AIR_FILL);
    }

    // =========================================================================
    // PSI Gauge
    // =========================================================================

    private void renderPsiGauge(GuiGraphics g)
    {
        int psi = f_97732_.getPsi();

        PistonPressure tier = PistonPressure.getTier(psi);
        // Without a tier neither the band nor the needle is drawn.
        if (tier == null) return;
        int tierColor = tier.getColor();

        // ── Coloured threshold band (bottom of panel) ─────────────────────
        int bx = f_97735_ + PG_X + 2;
        int by = f_97736_ + PG_Y + PG_H - TIER_BAND_H - 2;
        // ORing in 0xFF000000 forces the tier colour to be fully opaque.
        g.m_280509_(bx, by, bx + PG_W - 4, by + TIER_BAND_H, 0xFF000000 | tierColor);

        // ── Needle ────────────────────────────────────────────────────────
        int dialCX = f_97735_ + PG_X + PG_W / 2;
        // The needle pivot is centred horizontally in the panel, 24 px below its top.
        int dialCY = f_97736_ + PG_Y + 22 + 2;

        float psiNorm  = Math.max(0f, Math.min(psi / 100f, 1f));
        // PSI is clamped to 0..100 before mapping. For example, 50 PSI gives 0.5 and then 0
        // degrees. Subtracting 90 gives -90 degrees, where cos is 0 and sin is -1, so the needle
        // points straight up, since screen y grows downward.
        float angleDeg = DIAL_MIN_DEG + psiNorm * (DIAL_MAX_DEG - DIAL_MIN_DEG);
        double angleRad = Math.toRadians(angleDeg - 90.0);

        // The casts truncate, so the tip snaps to whole pixels.
        int nx = (int) (dialCX + NEEDLE_LEN * Math.cos(angleRad));
        int ny = (int) (dialCY + NEEDLE_LEN * Math.sin(angleRad));

        drawLine(g, dialCX, dialCY, nx, ny, 0xFF000000 | tierColor);

        // The 2x2 pivot cap is drawn after the needle so it covers the needle's base.
        g.m_280509_(dialCX - 1, dialCY - 1, dialCX + 1, dialCY + 1, 0xFFB25622);
    }

    // =========================================================================
    // Bleeder lever (right) — set with the step buttons
    // =========================================================================

    private void renderBleederLever(GuiGraphics g)
    {
        // Rail
        g.m_280509_(f_97735_ + BL_TRACK_X, f_97736_ + BL_TRACK_Y1,
               f_97735_ + BL_TRACK_X + 1, f_97736_ + BL_TRACK_Y2,
               COLOR_TRACK);

        // Rate 0 puts the knob at the bottom of the rail, the maximum rate (10) at the top.
        int rate = f_97732_.getBleederRate();
        // The 8 px knob is centred on the 1 px rail: 122 - 4 = 118.
        int kx = BL_TRACK_X - BL_KNOB_W / 2;
        // For example, rate 5 rounds 0.5*45 to 23 (Math.round rounds the .5 up), so the knob top
        // sits at 66 - 5 - 23 = 38.
        int ky = BL_TRACK_Y2 - BL_KNOB_H - Math.round(rate / 10f * BL_TRAVEL);
        drawLeverKnob(g, f_97735_ + kx, f_97736_ + ky, BL_KNOB_W, BL_KNOB_H);

        // + and - step buttons
        drawStepButton(g, f_97735_ + BL_PLUS_X,  f_97736_ + BL_PLUS_Y,  BL_BTN_W, BL_BTN_H, "+");
        // The minus label is a Unicode minus sign; its width is measured by the font when
        // centring, like any label.
        drawStepButton(g, f_97735_ + BL_MINUS_X, f_97736_ + BL_MINUS_Y, BL_BTN_W, BL_BTN_H, "−");
    }

    // =========================================================================
    // RPM label
    // =========================================================================

    private void renderRpmLabel(GuiGraphics g)
    {
        float rpm  = f_97732_.getCurrentRpm();
        // A zero or negative RPM shows "No shaft"; otherwise the value is rounded to a whole
        // number.
        String txt = rpm > 0 ? String.format("%.0f RPM", rpm) : "No shaft";
        // Centres the text under the gauge panel. A 40 px wide text starts at 20 + (60 - 40) / 2 =
        // 30.
        int lx = f_97735_ + PG_X + (PG_W - f_96547_.m_92895_(txt)) / 2;
        int ly = f_97736_ + PG_Y + PG_H + 2;
        g.m_280056_(f_96547_, txt, lx, ly, COLOR_LABEL, false);
    }

    // =========================================================================
    // Tooltips
    // =========================================================================

    private void renderInstrumentTooltips(GuiGraphics g, int mouseX, int mouseY)
    {
        if (m_6774_(AB_X, AB_Y, AB_W, AB_H, mouseX, mouseY))
        {
            int maxAir = f_97732_.getMaxAir();
            // A zero maximum reports 0% rather than dividing by zero. The percentage is truncated,
            // so 999 of 1000 shows 99%.
            int pct = maxAir > 0 ? (int)((f_97732_.getCompressedAir() / (float) maxAir) * 100) : 0;
            g.m_280557_(f_96547_,
                Component.m_237113_("Compressed air: " + f_97732_.getCompressedAir()
                    + " / " + maxAir + " (" + pct + "%)")
                    .m_130938_(s -> s.m_178520_(0x4A9FBF)),
                mouseX, mouseY);
        }

        if (m_6774_(PG_X, PG_Y, PG_W, PG_H, mouseX, mouseY))
        {
            int psi = f_97732_.getPsi();
            PistonPressure tier = PistonPressure.getTier(psi);
            // A PSI with no tier shows no tooltip.
            if (tier != null)
                g.m_280557_(f_96547_,
                    tier.getDisplayName().m_6881_()
                        .m_130938_(s -> s.m_178520_(tier.getColor()))
                        .m_7220_(Component.m_237113_(" (" + psi + " PSI)")
                            .m_130938_(s -> s.m_178520_(0xAAAAAA))),
                    mouseX, mouseY);
        }

        // The zone spans 68 + 8 - 6 = 70 px, from the top of the plus button to the bottom of the
        // minus button. At 13 px wide it also covers the rail and the knob between the buttons.
        int blZoneH = BL_MINUS_Y + BL_BTN_H - BL_PLUS_Y;
        if (m_6774_(BL_PLUS_X, BL_PLUS_Y, BL_BTN_W + 3, blZoneH, mouseX, mouseY))
        {
            int rate = f_97732_.getBleederRate();
            // A rate of zero gets a grey "off" text instead of a rate.
            Component txt = rate == 0
                ? Component.m_237113_("Bleeder: off").m_130938_(s -> s.m_178520_(0xAAAAAA))
                : Component.m_237113_("Bleeding: " + rate + " air/s")
                    .m_130938_(s -> s.m_178520_(0x4A9FBF));
            g.m_280557_(f_96547_, txt, mouseX, mouseY);
        }
    }

    // =========================================================================
    // Input — step buttons
    // =========================================================================

    @Override
    public boolean m_6375_(double mx, double my, int btn)
    {
        // Only button 0 is handled here. Other buttons, and clicks outside the two step buttons,
        // fall through to the base class.
        if (btn == 0)
        {
            if (m_6774_(BL_PLUS_X,  BL_PLUS_Y,  BL_BTN_W, BL_BTN_H, mx, my)) { sendBleeder(+1); return true; }
            if (m_6774_(BL_MINUS_X, BL_MINUS_Y, BL_BTN_W, BL_BTN_H, mx, my)) { sendBleeder(-1); return true; }
        }
        return super.m_6375_(mx, my, btn);
    }

    private void sendBleeder(int delta)
    {
        int cur  = f_97732_.getBleederRate();
        // The clamp range 0..10 matches the lever scale, which divides the rate by 10.
        int next = Math.max(0, Math.min(10, cur + delta));
        // At either bound a press changes nothing, so no packet is sent and no click sounds.
        if (next != cur)
        {
            // The new rate is stored on the container before it is sent with the engine position.
            f_97732_.setOptimisticBleederRate(next);
            TIBAMNetwork.setBleederRate(f_97732_.getEnginePos(), next);
            click();
        }
    }

    private void click()
    {
        Minecraft.m_91087_().m_91106_()
            .m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0f));
    }

    // =========================================================================
    // 3D lever knob
    // =========================================================================

    private void drawLeverKnob(GuiGraphics g, int sx, int sy, int w, int h)
    {
        // Bevel: a mid-tone body, highlights on the top and left edges, shadows on the bottom and
        // right, and a dark groove on row h/2 (row 2 for the 5 px knob).
        g.m_280509_(sx,   sy,   sx + w, sy + h, COLOR_KNOB_MID);
        g.m_280509_(sx+1, sy,   sx + w - 1, sy +   1, COLOR_KNOB_HI);
        g.m_280509_(sx,   sy+1, sx +   1,   sy + h - 1, COLOR_KNOB_HI);
        g.m_280509_(sx+1, sy + h - 1, sx + w - 1, sy + h, COLOR_KNOB_SHADOW);
        g.m_280509_(sx + w - 1, sy+1, sx + w, sy + h - 1, COLOR_KNOB_SHADOW);
        g.m_280509_(sx + 2, sy + h / 2, sx + w - 2, sy + h / 2 + 1, COLOR_KNOB_SHADOW);
    }

    // =========================================================================
    // +/- step buttons
    // =========================================================================

    private void drawStepButton(GuiGraphics g, int sx, int sy, int w, int h, String label)
    {
        // Same bevel as the knob but with full-length edges; the shadow edges are drawn after the
        // highlights, so they win at the corners they share.
        g.m_280509_(sx,   sy,   sx + w, sy + h, COLOR_BTN_FACE);
        g.m_280509_(sx,   sy,   sx + w, sy +   1, COLOR_BTN_HI);
        g.m_280509_(sx,   sy,   sx +   1, sy + h, COLOR_BTN_HI);
        g.m_280509_(sx,   sy + h - 1, sx + w, sy + h, COLOR_BTN_SHADOW);
        g.m_280509_(sx + w - 1, sy,   sx + w, sy + h, COLOR_BTN_SHADOW);

        int lx = sx + (w - f_96547_.m_92895_(label)) / 2;
        // The extra 1 nudges the label one pixel down from the exact centre.
        int ly = sy + (h - f_96547_.f_92710_)   / 2 + 1;
        g.m_280056_(f_96547_, label, lx, ly, COLOR_BTN_LABEL, false);
    }

    // =========================================================================
    // Drawing helpers
    // =========================================================================

    /** Bresenham line for the PSI needle. */
    private static void drawLine(GuiGraphics g, int x0, int y0, int x1, int y1, int color)
    {
        int dx  = Math.abs(x1 - x0);
        int dy  = Math.abs(y1 - y0);
        int sx  = x0 < x1 ? 1 : -1;
        int sy  = y0 < y1 ? 1 : -1;
        // The error term starts at dx - dy and decides at each step whether x, y or both advance.
        int err = dx - dy;

        // Both endpoints are plotted. For example, (0,0) to (3,1) plots (0,0), (1,0), (2,1),
        // (3,1), and the loop ends once the exact end point is reached.
        while (true)
        {
            g.m_280509_(x0, y0, x0 + 1, y0 + 1, color);
            if (x0 == x1 && y0 == y1) break;
            int e2 = 2 * err;
            if (e2 > -dy) { err -= dy; x0 += sx; }
            if (e2 <  dx) { err += dx; y0 += sy; }
        }
    }
}
