package net.minecraft.client;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

// Stand-in for Minecraft's Minecraft: the one client; a test sets its level and player (null until then).
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public final LevelRenderer f_91060_ = new LevelRenderer();
    public final Font f_91062_ = new Font();
    public final Options f_91066_ = new Options();
    public final ParticleEngine f_91061_ = new ParticleEngine();
    private final ModelManager modelManager = new ModelManager();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final SoundManager soundManager = new SoundManager();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final Map<ResourceLocation, TextureAtlas> atlases = new HashMap<>();
    private final ResourceManager resourceManager = new ResourceManager() {
    };

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    public static Minecraft getInstance() {
        return m_91087_();
    }

    // tick: one client tick of the level (its block entities and entities) and of the sounds
    public void m_91398_() {
        if (f_91073_ != null) f_91073_.tick();
        soundManager.m_120389_(false);
    }

    // getResourceManager
    public ResourceManager m_91098_() {
        return resourceManager;
    }

    // setScreen: opens the screen at the GUI size of the default 854x480 window (GUI scale 2); null closes it
    public void m_91152_(Screen screen) {
        // Nothing stores the screen here and null does nothing, unlike Minecraft's setScreen,
        // which keeps it as the current screen, removes the previous one and on null closes it.
        if (screen != null) screen.m_6575_(this, 427, 240);
    }

    public ModelManager m_91304_() {
        return modelManager;
    }

    public ModelManager getModelManager() {
        return m_91304_();
    }

    public BlockRenderDispatcher m_91289_() {
        return blockRenderer;
    }

    public BlockRenderDispatcher getBlockRenderer() {
        return m_91289_();
    }

    // getItemRenderer
    public ItemRenderer m_91291_() {
        return itemRenderer;
    }

    // renderBuffers
    public RenderBuffers m_91269_() {
        return renderBuffers;
    }

    public SoundManager m_91106_() {
        return soundManager;
    }

    public EntityModelSet m_167973_() {
        return entityModels;
    }

    public BlockEntityRenderDispatcher m_167982_() {
        return blockEntityRenderDispatcher;
    }

    // Sprite lookup of the atlas at that location (the block atlas is textures/atlas/blocks.png).
    public Function<ResourceLocation, TextureAtlasSprite> m_91258_(ResourceLocation atlasLocation) {
        return atlas(atlasLocation)::m_118316_;
    }

    // The atlas itself, where the stand-in texture loading (or a test) adds sprites.
    public TextureAtlas atlas(ResourceLocation atlasLocation) {
        return atlases.computeIfAbsent(atlasLocation, l -> new TextureAtlas());
    }
}
