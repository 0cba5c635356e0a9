package net.minecraft.client;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;

// Stand-in for Minecraft's Minecraft: the one client; a test sets its level and player (null until then).
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public final LevelRenderer f_91060_ = new LevelRenderer();
    private final ModelManager modelManager = new ModelManager();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final SoundManager soundManager = new SoundManager();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private final Map<ResourceLocation, TextureAtlas> atlases = new HashMap<>();

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    public ModelManager m_91304_() {
        return modelManager;
    }

    public BlockRenderDispatcher m_91289_() {
        return blockRenderer;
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
