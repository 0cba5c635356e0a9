package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

// Stand-in for Minecraft's GuiGraphics: draws nothing; counts fills and keeps the tooltip lines drawn.
public class GuiGraphics {
    private int fills;
    private final List<Component> tooltips = new ArrayList<>();

    // fill
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        fills++;
    }

    // fillGradient
    public void m_280024_(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
        fills++;
    }

    // blit with the texture size given
    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
    }

    // blit from a 256x256 texture
    public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
    }

    // blit of an atlas sprite
    public void m_280159_(int x, int y, int blitOffset, int width, int height, TextureAtlasSprite sprite) {
    }

    // drawString: returns the x where the text ends
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        return x + font.m_92895_(text);
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.getString(), x, y, color, shadow);
    }

    // drawCenteredString
    public void m_280653_(Font font, Component text, int centerX, int y, int color) {
        String s = text.getString();
        m_280056_(font, s, centerX - font.m_92895_(s) / 2, y, color, true);
    }

    // renderItem
    public void m_280480_(ItemStack stack, int x, int y) {
    }

    // renderTooltip of one line
    public void m_280557_(Font font, Component text, int mouseX, int mouseY) {
        tooltips.add(text);
    }

    // renderComponentTooltip
    public void m_280666_(Font font, List<Component> lines, int mouseX, int mouseY) {
        tooltips.addAll(lines);
    }

    // renderTooltip of an item stack: its name
    public void m_280153_(Font font, ItemStack stack, int mouseX, int mouseY) {
        // Only the stack's name is kept here, unlike the game, which shows the stack's full
        // tooltip lines.
        tooltips.add(stack.m_41786_());
    }

    // The fills and tooltip lines drawn so far, as the screen put them on the player's display.
    public int fills() {
        return fills;
    }

    public List<Component> tooltips() {
        return tooltips;
    }
}
