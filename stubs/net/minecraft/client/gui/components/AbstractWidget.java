package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;

// Stand-in for Minecraft's AbstractWidget: a rectangle with a message and tooltip; a left click inside plays the click sound and calls onClick.
public abstract class AbstractWidget {
    protected static final ResourceLocation f_93617_ = new ResourceLocation("textures/gui/widgets.png");
    /**
     * Fixed at construction in this stub, while the game's widget can be moved later with setters.
     */
    private final int x;
    private final int y;
    protected final int f_93618_;
    protected final int f_93619_;
    private Component message;
    private Tooltip tooltip;
    public boolean f_93623_ = true;
    public boolean f_93624_ = true;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.f_93618_ = width;
        this.f_93619_ = height;
        this.message = message;
    }

    public int m_252754_() {
        return x;
    }

    public int m_252907_() {
        return y;
    }

    public Component m_6035_() {
        return message;
    }

    public void m_93666_(Component message) {
        this.message = message;
    }

    public void m_257544_(Tooltip tooltip) {
        this.tooltip = tooltip;
    }

    // render: the widget, then its tooltip when hovered
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (!f_93624_) return;
        m_87963_(graphics, mouseX, mouseY, partialTick);
        // The game hands a hovered widget's tooltip to the screen, which draws it after the rest
        // of the frame; this stub draws it at once, in the middle of the widget pass.
        if (tooltip != null && m_5953_(mouseX, mouseY)) {
            graphics.m_280557_(Minecraft.m_91087_().f_91062_, tooltip.message(), mouseX, mouseY);
        }
    }

    // renderWidget
    protected abstract void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);

    // isMouseOver
    public boolean m_5953_(double mouseX, double mouseY) {
        return f_93623_ && f_93624_ && mouseX >= x && mouseY >= y && mouseX < x + f_93618_ && mouseY < y + f_93619_;
    }

    // mouseClicked
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button != 0 || !m_5953_(mouseX, mouseY)) return false;
        m_7435_(Minecraft.m_91087_().m_91106_());
        m_5716_(mouseX, mouseY);
        return true;
    }

    // onClick
    public void m_5716_(double mouseX, double mouseY) {
    }

    // playDownSound
    public void m_7435_(SoundManager soundManager) {
        soundManager.m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0F));
    }
}
