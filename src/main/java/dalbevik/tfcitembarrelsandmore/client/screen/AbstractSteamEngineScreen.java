package dalbevik.tfcitembarrelsandmore.client.screen;

import com.mojang.blaze3d.systems.RenderSystem;

import net.dries007.tfc.client.RenderHelpers;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.templates.FluidTank;

import dalbevik.tfcitembarrelsandmore.common.PistonPressure;
import dalbevik.tfcitembarrelsandmore.common.container.ISteamEngineMenu;
import dalbevik.tfcitembarrelsandmore.common.network.TIBAMNetwork;

/**
 * Shared base for the small and large steam engine GUI screens.
 *
 * <p>Responsibilities of this class (identical across both variants):</p>
 * <ul>
 *   <li>Water fluid tank + 66 px fill bar.</li>
 *   <li>Steam reserve bar + tank.</li>
 *   <li>Pressure Gauge (PSI dial).</li>
 *   <li>Draggable throttle lever (sent via {@link TIBAMNetwork#setThrottle}).</li>
 *   <li>Vertical LEVER bleeder: [+] step up, [−] step down.</li>
 *   <li>Instrument tooltips (water, steam reserve, PSI, throttle, bleeder).</li>
 * </ul>
 *
 * <p>Per-size differences are injected via {@link Palette} and the abstract
 * {@link #renderTexture} method.</p>
 */
public abstract class AbstractSteamEngineScreen<M extends AbstractContainerMenu & ISteamEngineMenu>
        extends AbstractContainerScreen<M> {

    // ── Common layout constants ────────────────────────────────────────────

    protected static final int IMG_W = 176;
    protected static final int IMG_H = 166;

    // Water fluid tank + bar
    private static final int WB_X = 8, WB_Y = 8, WB_W = 8, WB_H = 66;

    // Pressure gauge
    private static final int PG_X = 20, PG_Y = 8, PG_W = 60, PG_H = 56;
    private static final float DIAL_MIN_DEG = -110f;
    private static final float DIAL_MAX_DEG = 110f;
    private static final int NEEDLE_LEN = 18;
    private static final int TIER_BAND_H = 6;

    // Steam reserve tank bar
    private static final int SB_X = 84, SB_Y = 8, SB_W = 8, SB_H = 66;

    // Throttle lever (0–100%, dragged with the mouse in 5% steps)
    // Inset selection box — click anywhere within to start drag.
    private static final int TH_TRACK_X = 102, TH_TRACK_Y1 = 16, TH_TRACK_Y2 = 66;
    private static final int TH_KNOB_W = 8, TH_KNOB_H = 5;
    private static final int TH_STEP = 5;            // snap increment for drag
    private static final int TH_TRAVEL = TH_TRACK_Y2 - TH_TRACK_Y1 - TH_KNOB_H;   // 45

    // Bleeder control — vertical LEVER. PLUS (↑) and MINUS (↓) buttons sit at
    // each end of the track. The knob position is driven by the engine's
    // bleeder tier (0 = bottom, 4 = top).
    private static final int BL_PLUS_X = 118, BL_PLUS_Y = 6,
                             BL_MINUS_X = 118, BL_MINUS_Y = 68,
                             BL_BTN_W = 10, BL_BTN_H = 8;
    private static final int BL_TRACK_X = 122, BL_TRACK_Y1 = 16, BL_TRACK_Y2 = 66;
    private static final int BL_KNOB_W = 8, BL_KNOB_H = 5;
    private static final int BL_TRAVEL = BL_TRACK_Y2 - BL_TRACK_Y1 - BL_KNOB_H;   // 45

    // ── Palette ────────────────────────────────────────────────────────────
    /**
     * Per-variant color set.
     */
    public record Palette(int panelBg, int knobMid, int knobHi, int knobShadow, int labelColor,
                           int steamBarFill, int steamBarBg, int trackColor,
                           int btnFace, int btnHi, int btnShadow, int btnLabel) {}

    protected final Palette palette;

    // ── Lever / button drag state ──────────────────────────────────────────
    private boolean throttleDragging = false;
    private int throttleLastSent = -1;        // last snapped value sent via packet

    protected AbstractSteamEngineScreen(M container, Inventory playerInventory, Component title, Palette palette) {
        super(container, playerInventory, title);
        this.palette = palette;
        // These set the container's image size. The screen uses it to centre the panel, which in
        // turn sets the f_97735_ and f_97736_ offsets that every draw call adds.
        this.f_97726_ = IMG_W;
        this.f_97727_ = IMG_H;
    }

    // ── Render ─────────────────────────────────────────────────────────────

    /** Draws no labels by default. */
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {}

    @Override
    protected final void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        renderTexture(graphics, partialTick, mouseX, mouseY);
        renderWaterBar(graphics);
        renderSteamBar(graphics);
        renderPsiGauge(graphics);
        renderThrottleLever(graphics, f_97732_.getThrottle());
        renderLever(graphics,
            BL_TRACK_X, BL_TRACK_Y1, BL_TRACK_Y2,
            BL_KNOB_W, BL_KNOB_H, BL_TRAVEL,
            BL_PLUS_X, BL_PLUS_Y, BL_MINUS_X, BL_MINUS_Y, BL_BTN_W, BL_BTN_H,
            f_97732_.getBleederTier(), 4, false);
    }

    /** Draws the variant's background. */
    protected abstract void renderTexture(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    private void renderWaterBar(GuiGraphics graphics) {
        FluidTank tank = f_97732_.getWaterTank();
        if (tank.isEmpty()) return;

        FluidStack fluid = tank.getFluid();
        int amount = fluid.getAmount();
        int capacity = tank.getCapacity();
        // Integer truncation means a small amount in a large tank can give a height of 0, and then
        // nothing is drawn. A capacity of 0 is only reached past the isEmpty check above, in which
        // case the float division gives NaN or infinity before the cast.
        int fillH = (int) ((float) amount / capacity * WB_H);
        if (fillH <= 0) return;

        TextureAtlasSprite sprite = Minecraft.m_91087_()
            .m_91258_(InventoryMenu.f_39692_)
            .apply(IClientFluidTypeExtensions.of(fluid.getFluid()).getStillTexture(fluid));

        // The block atlas has to be bound before the sprite fill. The sprite was looked up from
        // that same atlas on the line above.
        RenderSystem.setShaderTexture(0, InventoryMenu.f_39692_);
        RenderHelpers.fillAreaWithSprite(graphics, sprite,
            f_97735_ + WB_X,
            f_97736_ + WB_Y + (WB_H - fillH),
            WB_W, fillH, 16, 16);
    }

    private void renderSteamBar(GuiGraphics graphics) {
        int maxSteam = f_97732_.getMaxSteam();
        if (maxSteam <= 0) {
            // Engine has no steam tank.
            return;
        }
        // Background (so an empty tank is still visible)
        graphics.m_280509_(f_97735_ + SB_X, f_97736_ + SB_Y,
            f_97735_ + SB_X + SB_W, f_97736_ + SB_Y + SB_H,
            palette.steamBarBg());

        int steam = f_97732_.getSteam();
        // As with the water bar, the fill is truncated toward zero, so a reserve under 1/66 of
        // maxSteam shows only the background.
        int fillH = (int) ((float) steam / maxSteam * SB_H);
        if (fillH > 0) {
            graphics.m_280509_(f_97735_ + SB_X, f_97736_ + SB_Y + (SB_H - fillH),
                f_97735_ + SB_X + SB_W, f_97736_ + SB_Y + SB_H,
                palette.steamBarFill());
        }
    }

    private void renderPsiGauge(GuiGraphics graphics) {
        int psi = f_97732_.getPsi();
        PistonPressure tier = PistonPressure.getTier(psi);
        // A PSI value with no matching tier skips the whole gauge, band, needle and cap included.
        if (tier == null) return;

        int tierColor = tier.getColor();

        // Tier-colored band at the bottom of the gauge
        int bx = f_97735_ + PG_X + 2;
        int by = f_97736_ + PG_Y + PG_H - TIER_BAND_H - 2;
        graphics.m_280509_(bx, by, bx + PG_W - 4, by + TIER_BAND_H,
            0xFF000000 | tierColor);

        // Dial center — placed above the band so the needle doesn't intersect it
        int dialCX = f_97735_ + PG_X + PG_W / 2;
        int dialCY = f_97736_ + PG_Y + 22 + 2;

        // Map PSI [0..100] to angle [DIAL_MIN_DEG, DIAL_MAX_DEG]
        float psiNorm = Math.max(0f, Math.min(psi / 100f, 1f));
        float angleDeg = DIAL_MIN_DEG + psiNorm * (DIAL_MAX_DEG - DIAL_MIN_DEG);
        // 0° = up (toward dial top). Convert the angle to screen space.
        // Up = (0, -1); +deg rotates clockwise.
        double angleRad = Math.toRadians(angleDeg - 90.0);
        int nx = (int) (dialCX + NEEDLE_LEN * Math.cos(angleRad));
        int ny = (int) (dialCY + NEEDLE_LEN * Math.sin(angleRad));

        drawLine(graphics, dialCX, dialCY, nx, ny, 0xFF000000 | tierColor);

        // Small center cap
        graphics.m_280509_(dialCX - 1, dialCY - 1, dialCX + 1, dialCY + 1, 0xFFB25622);
    }

    // ── Throttle lever renderer ──────────────────────────────────────────
    private void renderThrottleLever(GuiGraphics graphics, int value) {
        // Vertical track
        graphics.m_280509_(f_97735_ + TH_TRACK_X, f_97736_ + TH_TRACK_Y1,
            f_97735_ + TH_TRACK_X + 1, f_97736_ + TH_TRACK_Y2,
            palette.trackColor());
        // Knob at value's proportional Y position (0 = bottom, 100 = top).
        // f_97736_-relative coordinates with knob placed inside the track.
        int ky = (TH_TRACK_Y2 - TH_KNOB_H) - Math.round((value / 100f) * TH_TRAVEL);
        int kx = TH_TRACK_X - TH_KNOB_W / 2;
        if (throttleDragging) {
            drawLeverKnobHighlighted(graphics, f_97735_ + kx, f_97736_ + ky, TH_KNOB_W, TH_KNOB_H);
        } else {
            drawLeverKnob(graphics, f_97735_ + kx, f_97736_ + ky, TH_KNOB_W, TH_KNOB_H);
        }
        // Numeric label above the track
        String label = value + "%";
        int lx = f_97735_ + TH_TRACK_X + 1 - f_96547_.m_92895_(label) / 2;
        int ly = f_97736_ + TH_TRACK_Y1 - 9 - 3;
        graphics.m_280056_(f_96547_, label, lx, ly, palette.labelColor(), false);
    }

    /**
     * Generic vertical LEVER renderer (track + knob + end buttons + label).
     * Used by the bleeder (tier 0..max from bottom = off at bottom). Caller
     * controls which value maps to each end via {@code value} and {@code maxValue}.
     */
    private void renderLever(GuiGraphics graphics,
                              int trackX, int trackY1, int trackY2,
                              int knobW, int knobH, int travel,
                              int plusX, int plusY, int minusX, int minusY, int btnW, int btnH,
                              int value, int maxValue, boolean showLabel) {
        graphics.m_280509_(f_97735_ + trackX, f_97736_ + trackY1,
            f_97735_ + trackX + 1, f_97736_ + trackY2, palette.trackColor());
        // The float cast keeps the division from truncating to 0 or 1. A maxValue of 0 would give
        // NaN or infinity, so callers must pass a positive maximum. With value 2, max 4 and travel
        // 45, the offset is 23 and ky is 66-5-23 = 38.
        int ky = (trackY2 - knobH) - Math.round(((float) value / maxValue) * travel);
        int kx = trackX - knobW / 2;
        drawLeverKnob(graphics, f_97735_ + kx, f_97736_ + ky, knobW, knobH);
        drawStepButton(graphics, f_97735_ + plusX, f_97736_ + plusY, btnW, btnH, "+");
        drawStepButton(graphics, f_97735_ + minusX, f_97736_ + minusY, btnW, btnH, "−");
        if (showLabel) {
            String label = value + "%";
            int lx = f_97735_ + plusX + btnW / 2 - f_96547_.m_92895_(label) / 2;
            // Sit above the + button
            int ly = f_97736_ + plusY - 9 - 7;
            graphics.m_280056_(f_96547_, label, lx, ly, palette.labelColor(), false);
        }
    }

    private void drawLeverKnob(GuiGraphics graphics, int sx, int sy, int w, int h) {
        graphics.m_280509_(sx, sy, sx + w, sy + h, palette.knobMid());
        graphics.m_280509_(sx + 1, sy, sx + w - 1, sy + 1, palette.knobHi());
        graphics.m_280509_(sx, sy + 1, sx + 1, sy + h - 1, palette.knobHi());
        graphics.m_280509_(sx + 1, sy + h - 1, sx + w - 1, sy + h, palette.knobShadow());
        graphics.m_280509_(sx + w - 1, sy + 1, sx + w, sy + h - 1, palette.knobShadow());
        // This draws a one-pixel groove across the middle of the knob. With a height of 5 it is at
        // row 2.
        graphics.m_280509_(sx + 2, sy + h / 2, sx + w - 2, sy + h / 2 + 1, palette.knobShadow());
    }

    private void drawLeverKnobHighlighted(GuiGraphics graphics, int sx, int sy, int w, int h) {
        graphics.m_280509_(sx, sy, sx + w, sy + h, palette.knobHi());
        graphics.m_280509_(sx + 1, sy, sx + w - 1, sy + 1, palette.knobMid());
        graphics.m_280509_(sx, sy + 1, sx + 1, sy + h - 1, palette.knobMid());
        graphics.m_280509_(sx + 1, sy + h - 1, sx + w - 1, sy + h, palette.knobShadow());
        graphics.m_280509_(sx + w - 1, sy + 1, sx + w, sy + h - 1, palette.knobShadow());
        graphics.m_280509_(sx + 2, sy + h / 2, sx + w - 2, sy + h / 2 + 1, palette.knobShadow());
    }

    private void drawStepButton(GuiGraphics graphics, int sx, int sy, int w, int h, String label) {
        graphics.m_280509_(sx, sy, sx + w, sy + h, palette.btnFace());
        graphics.m_280509_(sx, sy, sx + w, sy + 1, palette.btnHi());
        graphics.m_280509_(sx, sy, sx + 1, sy + h, palette.btnHi());
        graphics.m_280509_(sx, sy + h - 1, sx + w, sy + h, palette.btnShadow());
        graphics.m_280509_(sx + w - 1, sy, sx + w, sy + h, palette.btnShadow());
        int lx = sx + (w - f_96547_.m_92895_(label)) / 2;
        // Centres the 9 px font height in the button. The +1 nudges the glyph down, since the
        // font's height includes space below the baseline.
        int ly = sy + (h - 9) / 2 + 1;
        graphics.m_280056_(f_96547_, label, lx, ly, palette.btnLabel(), false);
    }

    // ── Tooltips ───────────────────────────────────────────────────────────

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Draws the dimmed world background first, then the container, then slot tooltips. The
        // instrument tooltips go last so they sit on top of everything.
        m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        m_280072_(graphics, mouseX, mouseY);
        renderInstrumentTooltips(graphics, mouseX, mouseY);
    }

    /** Subclasses add variant-specific tooltips (calling super first). */
    protected void renderInstrumentTooltips(GuiGraphics graphics, int mouseX, int mouseY) {
        if (m_6774_(WB_X, WB_Y, WB_W, WB_H, mouseX, mouseY)) {
            graphics.m_280557_(f_96547_, Component.m_237113_(f_97732_.getWaterAmount() + " / " + f_97732_.getWaterCapacity() + " mB")
                .m_130938_(st -> st.m_178520_(0x5AA0D4)), mouseX, mouseY);
        }

        if (m_6774_(SB_X, SB_Y, SB_W, SB_H, mouseX, mouseY)) {
            // This guard avoids dividing by zero when the engine has no steam tank, and shows 0%
            // instead.
            int pct = f_97732_.getMaxSteam() > 0
                ? (int) ((float) f_97732_.getSteam() / f_97732_.getMaxSteam() * 100)
                : 0;
            graphics.m_280557_(f_96547_, Component.m_237113_("Steam reserve: " + f_97732_.getSteam() + " / " + f_97732_.getMaxSteam() + " (" + pct + "%)")
                .m_130938_(st -> st.m_178520_(0xC8D8E0)), mouseX, mouseY);
        }

        if (m_6774_(PG_X, PG_Y, PG_W, PG_H, mouseX, mouseY)) {
            int psi = f_97732_.getPsi();
            PistonPressure tier = PistonPressure.getTier(psi);
            if (tier != null) {
                graphics.m_280557_(f_96547_,
                    tier.getDisplayName().m_6881_()
                        .m_130938_(st -> st.m_178520_(tier.getColor()))
                        .m_7220_(Component.m_237113_(" (" + psi + " PSI)").m_130938_(st -> st.m_178520_(0xAAAAAA))),
                    mouseX, mouseY);
            }
        }

        if (m_6774_(TH_TRACK_X - 6, TH_TRACK_Y1, 12, TH_TRACK_Y2 - TH_TRACK_Y1, mouseX, mouseY)) {
            int t = f_97732_.getThrottle();
            String tip = (t == 0) ? "Throttle: closed"
                       : (t == 100) ? "Throttle: fully open"
                       : "Throttle: " + t + "%";
            graphics.m_280557_(f_96547_,
                Component.m_237113_(tip).m_130938_(st -> st.m_178520_(palette.labelColor())),
                mouseX, mouseY);
        }

        // Bleeder control: tooltip covers the whole vertical column (hover anywhere =
        // see the lever state).
        int blZoneH = 70;
        // This hover zone is 24 px wide and 70 px tall from the + button. It covers the track and
        // both buttons, so it overlaps the button hitboxes on purpose.
        if (m_6774_(BL_PLUS_X, BL_PLUS_Y, 24, blZoneH, mouseX, mouseY)) {
            int tierIdx = f_97732_.getBleederTier();
            if (tierIdx <= 0) {
                graphics.m_280557_(f_96547_, Component.m_237113_("Bleeder: off").m_130938_(st -> st.m_178520_(0xAAAAAA)), mouseX, mouseY);
            } else {
                // Only tiers 1..4 reach this line. The bleeder tier indexes
                // PistonPressure.values() directly, so the enum must have at least five constants
                // in the same order as the bleeder steps.
                PistonPressure t = PistonPressure.values()[tierIdx];
                graphics.m_280557_(f_96547_,
                    Component.m_237113_("Bleeder: ").m_130938_(st -> st.m_178520_(0xAAAAAA))
                        .m_7220_(t.getDisplayName().m_6881_().m_130938_(st -> st.m_178520_(t.getColor()))),
                    mouseX, mouseY);
            }
        }
    }

    // ── Interaction ────────────────────────────────────────────────────────

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0) {
            // Throttle lever — wide hitbox so a click anywhere in the lever column hits.
            int thHitX = TH_TRACK_X - 6;
            int thHitW = 12;
            // The throttle hitbox is 12 px centred on the 1 px track. The throttle is tested
            // before the bleeder buttons, so it wins wherever the two overlap.
            if (m_6774_(thHitX, TH_TRACK_Y1, thHitW, TH_TRACK_Y2 - TH_TRACK_Y1,
                    mouseX, mouseY)) {
                throttleDragging = true;
                throttleLastSent = -1;   // force first send
                applyThrottleFromMouseY(mouseY);
                return true;
            }
            // Bleeder buttons (+ at the top, − at the bottom)
            if (m_6774_(BL_PLUS_X, BL_PLUS_Y, BL_BTN_W, BL_BTN_H, mouseX, mouseY)) {
                sendBleederTier(+1);
                return true;
            }
            if (m_6774_(BL_MINUS_X, BL_MINUS_Y, BL_BTN_W, BL_BTN_H, mouseX, mouseY)) {
                sendBleederTier(-1);
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Only drags that began on the throttle are consumed. Any other drag falls through to the
        // normal slot handling.
        if (button == 0 && throttleDragging) {
            applyThrottleFromMouseY(mouseY);
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (button == 0 && throttleDragging) {
            // Releasing the button ends the drag and resets the last sent value, so the next press
            // always sends again.
            throttleDragging = false;
            throttleLastSent = -1;   // reset
            return true;
        }
        return super.m_6348_(mouseX, mouseY, button);
    }

    /**
     * Maps a mouse Y coordinate to a throttle value, snapped to 5% steps,
     * and ONLY sends if the snapped value differs from the last sent.
     * Dragging sends one packet per step, not one per pixel.
     */
    private void applyThrottleFromMouseY(double mouseY) {
        double panelY = mouseY - f_97736_;
        double trackTop = TH_TRACK_Y1 + TH_KNOB_H / 2.0;
        double trackBottom = TH_TRACK_Y2 - TH_KNOB_H / 2.0;
        // Inverted: top of track = 100, bottom = 0
        double fraction = 1.0 - (panelY - trackTop) / (trackBottom - trackTop);
        fraction = Math.max(0.0, Math.min(1.0, fraction));
        int raw = (int) Math.round(fraction * 100.0);
        // Rounds the 0..100 value to the nearest multiple of TH_STEP, e.g. raw 62 gives 12.4,
        // which rounds to 12 and yields 60, while raw 63 gives 12.6, rounds to 13 and yields 65.
        // The clamp on the next line only guards the range, since the fraction is already held to
        // 0..1.
        int snap = Math.round(raw / (float) TH_STEP) * TH_STEP;
        int next = Math.max(0, Math.min(100, snap));
        // throttleLastSent is -1 whenever a drag starts, so the first value always goes out even
        // if it matches the current throttle. After that, only a change of snapped step sends a
        // packet and plays the click.
        if (next != throttleLastSent) {
            throttleLastSent = next;
            f_97732_.setOptimisticThrottle(next);
            TIBAMNetwork.setThrottle(f_97732_.getEnginePos(), next);
            click();
        }
    }

    private void sendBleederTier(int delta) {
        int cur = f_97732_.getBleederTier();
        // Bleeder tiers are held to 0..4 on the client. The value 4 must match the maxValue passed
        // to renderLever in m_7286_. Pressing at either end sends nothing and plays no click.
        int next = Math.max(0, Math.min(4, cur + delta));
        if (next != cur) {
            f_97732_.setOptimisticBleederTier(next);
            TIBAMNetwork.setBleederTier(f_97732_.getEnginePos(), next);
            click();
        }
    }

    private void click() {
        Minecraft.m_91087_().m_91106_().m_120367_(
            SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0F));
    }

    // ── Bitmap line drawer (Bresenham) for the gauge needle ────────────────
    private static void drawLine(GuiGraphics graphics, int x0, int y0, int x1, int y1, int color) {
        int dx = Math.abs(x1 - x0);
        int dy = Math.abs(y1 - y0);
        int sx = x0 < x1 ? 1 : -1;
        int sy = y0 < y1 ? 1 : -1;
        int err = dx - dy;
        // This is Bresenham's algorithm and it always plots both end points. It finishes because
        // each pass moves x0 and/or y0 one step toward x1 and y1.
        for (;;) {
            graphics.m_280509_(x0, y0, x0 + 1, y0 + 1, color);
            if (x0 == x1 && y0 == y1) break;
            int e2 = 2 * err;
            if (e2 > -dy) { err -= dy; x0 += sx; }
            if (e2 < dx)  { err += dx; y0 += sy; }
        }
    }
}
