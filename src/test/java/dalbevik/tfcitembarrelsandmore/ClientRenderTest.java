package dalbevik.tfcitembarrelsandmore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.dries007.tfc.client.render.blockentity.BarrelBlockEntityRenderer;
import net.dries007.tfc.common.blockentities.BarrelBlockEntity;
import net.dries007.tfc.common.blocks.TFCBlocks;
import net.dries007.tfc.common.blocks.devices.BarrelBlock;
import net.dries007.tfc.common.blocks.devices.SealableDeviceBlock;
import net.dries007.tfc.common.blocks.wood.Wood;
import net.dries007.tfc.common.items.TFCItems;
import net.dries007.tfc.util.Metal;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.block.BlockModelShaper;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.SimpleBakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.model.data.ModelData;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.registries.RegistryObject;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.client.CuriosRendererRegistry;
import top.theillusivec4.curios.api.client.ICurioRenderer;

import dalbevik.tfcitembarrelsandmore.client.TIBAMClientEvents;
import dalbevik.tfcitembarrelsandmore.client.model.DiveSuitModel;
import dalbevik.tfcitembarrelsandmore.client.renderer.mast.MastTerrainParticle;
import dalbevik.tfcitembarrelsandmore.common.TIBAMBlocks;
import dalbevik.tfcitembarrelsandmore.common.TIBAMItems;
import dalbevik.tfcitembarrelsandmore.common.blockentities.AirCompressorBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.SinglePistonEngineBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.MastBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blocks.devices.ItemBarrelBlock;
import dalbevik.tfcitembarrelsandmore.common.blocks.devices.SinglePistonEngineBlock;
import dalbevik.tfcitembarrelsandmore.compat.create.CreateCompat;
import dalbevik.tfcitembarrelsandmore.compat.create.EngineSoundInstance;
import dalbevik.tfcitembarrelsandmore.mixin.BarrelBlockEntityRendererMixin;

/** J29, J32-J34 as the client draws them: renderers of blocks, items and the dive suit, a worn barrel, braced TFC barrels, rig lines, mast chips, a turning axle, engine sound. */
class ClientRenderTest {
    static final String MOD = "tfc_item_barrels_and_more";
    static final BarrelBlockEntityRendererMixin BARREL_MIXIN = new BarrelBlockEntityRendererMixin();
    static ServerPlayer player;
    static LocalPlayer local;

    @BeforeAll
    static void boot() {
        Game.bootClient();
        player = SteamRig.playerAt(0);
        local = Game.clientPlayer(player);
    }

    @Test
    void renderersDrawTheBoilersFuelTheCompressorsHoseTheLitLampAndEachDiveSuitPiece() {
        BlockPos boiler = new BlockPos(-3, 64, -2), compressor = new BlockPos(-1, 64, -2);
        SteamRig.place(player, TIBAMBlocks.BOILER.get(), boiler, 180);
        Game.click(player, boiler, Direction.SOUTH, new ItemStack(Items.CHARCOAL, 8), false);
        SteamRig.place(player, TIBAMBlocks.AIR_COMPRESSOR.get(), compressor, 180);
        ((AirCompressorBlockEntity) player.m_9236_().m_7702_(compressor)).getInventory().insertItem(0, new ItemStack(TIBAMItems.AIR_HOSE.get(), 3), false);
        Game.click(player, compressor, Direction.SOUTH, ItemStack.f_41583_, true);

        // The client draws its copies: the one fuel stack in the firebox, the hose to its own player.
        ClientLevel client = Game.toClient(boiler, compressor);
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        ItemRenderer items = Minecraft.m_91087_().m_91291_();
        int drawn = items.renderedStacks();
        Minecraft.m_91087_().m_167982_().m_112267_(client.m_7702_(boiler), 0, new PoseStack(), buffers);
        assertEquals(drawn + 1, items.renderedStacks());
        Minecraft.m_91087_().m_167982_().m_112267_(client.m_7702_(compressor), 0, new PoseStack(), buffers);
        RenderType hose = RenderType.m_110458_(new ResourceLocation(MOD, "textures/entity/air_hose.png"));
        assertTrue(buffers.vertexCount(hose) > 0);
        // Each hose quad winds counter-clockwise seen from its outward normal, as a culled render type needs.
        List<Vec3> corners = new ArrayList<>(), normals = new ArrayList<>();
        VertexConsumer recorder = new VertexConsumer() {
            @Override
            public VertexConsumer m_5483_(double x, double y, double z) {
                corners.add(new Vec3(x, y, z));
                return this;
            }

            @Override
            public VertexConsumer m_5601_(float x, float y, float z) {
                normals.add(new Vec3(x, y, z));
                return this;
            }
        };
        Minecraft.m_91087_().m_167982_().m_112267_(client.m_7702_(compressor), 0, new PoseStack(), type -> type.equals(hose) ? recorder : new VertexConsumer() {});
        for (int i = 0; i < corners.size(); i += 4) {
            Vec3 winding = corners.get(i + 1).m_82546_(corners.get(i)).m_82537_(corners.get(i + 2).m_82546_(corners.get(i + 1)));
            assertTrue(winding.m_82526_(normals.get(i)) > 0, "quad " + i / 4);
        }

        // A lit lamp in SEARCH mode reads so to its item model and is drawn by its own renderer, with the front glow only.
        ItemStack lamp = ExplorationLampTest.litSearchLamp(10);
        for (String property : List.of("lamp_lit", "lamp_mode")) {
            assertEquals(1f, ItemProperties.getProperty(lamp.m_41720_(), new ResourceLocation(MOD, property)).call(lamp, client, local, 0));
        }
        items.m_269128_(lamp, ItemDisplayContext.GUI, 0xF000F0, 0, new PoseStack(), buffers, client, 0);
        assertEquals(4, buffers.vertexCount(RenderType.m_269166_()));

        // Each dive suit piece, worn, is drawn with the model baked from its slot's layer.
        for (var piece : List.of(TIBAMItems.DIVING_HELMET, TIBAMItems.DIVING_SUIT, TIBAMItems.DIVING_LEGGINGS, TIBAMItems.DIVING_BOOTS)) {
            ItemStack stack = new ItemStack(piece.get());
            assertInstanceOf(DiveSuitModel.class, IClientItemExtensions.of(stack).getHumanoidArmorModel(local, stack, piece.get().m_266204_().m_266308_(), null));
        }
    }

    /** The vertices the block entity renderer puts down for the client's copy of the block at pos. */
    static List<Vec3> drawn(ClientLevel client, BlockPos pos, float partialTick) {
        List<Vec3> vertices = new ArrayList<>();
        MultiBufferSource buffers = type -> new VertexConsumer() {
            @Override
            public VertexConsumer m_5483_(double x, double y, double z) {
                vertices.add(new Vec3(x, y, z));
                return this;
            }
        };
        Minecraft.m_91087_().m_167982_().m_112267_(client.m_7702_(pos), partialTick, new PoseStack(), buffers);
        return vertices;
    }

    @Test
    void eachBlockWithARendererIsDrawnOnTheClientOncePlaced() throws IllegalAccessException {
        // One block of each block entity type, placed by a player on a floor of its own and drawn on the client.
        List<RegistryObject<?>> entries = new ArrayList<>(BootTest.entries(TIBAMBlocks.class));
        entries.addAll(BootTest.entries(CreateCompat.class));
        Set<BlockEntityType<?>> placedTypes = new HashSet<>();
        ServerPlayer placer = Game.player();
        int x = -100;
        for (RegistryObject<?> entry : entries) {
            if (!(entry.get() instanceof Block block) || !(block.m_5456_() instanceof BlockItem)) continue;
            BlockPos pos = new BlockPos(x += 8, 64, 20);
            for (BlockPos floor : BlockPos.m_121940_(pos.m_7918_(-3, -1, -3), pos.m_7918_(3, -1, 3))) placer.m_9236_().m_46597_(floor, Blocks.STONE.m_49966_());
            placer.m_6034_(pos.m_123341_() + 0.5, 64, 23.5);
            SteamRig.place(placer, block, pos, 180);
            BlockEntity be = Game.toClient(pos, pos).m_7702_(pos);
            if (be == null || !placedTypes.add(be.m_58903_())) continue;
            Minecraft.m_91087_().m_167982_().m_112267_(be, 0.5f, new PoseStack(), new MultiBufferSource.BufferSource());
        }
        // Every type with a renderer was drawn but the fillers of masts, yards and booms, which no item places.
        Set<BlockEntityType<?>> rendered = new HashSet<>(Minecraft.m_91087_().m_167982_().renderers().keySet());
        rendered.retainAll(placedTypes);
        assertEquals(Minecraft.m_91087_().m_167982_().renderers().size() - 3, rendered.size());
    }

    @Test
    void aPlacedLampGlowsByItsModeUntilPutOutAndAnItemBarrelShowsItsBraceOnceBraced() {
        // Lit in SEARCH mode the front panel glows; a click turns it to AREA, all four panels; a sneak click puts it out.
        BlockPos lamp = new BlockPos(-3, 64, 1);
        player.m_146922_(180f);
        SteamRig.hold(player, ExplorationLampTest.litSearchLamp(10));
        Game.rightClick(player, lamp.m_7495_(), Direction.UP);
        List<Integer> glow = new ArrayList<>();
        glow.add(drawn(Game.toClient(lamp, lamp), lamp, 0).size());
        for (boolean sneak : List.of(false, true)) {
            Game.click(player, lamp, Direction.SOUTH, ItemStack.f_41583_, sneak);
            glow.add(drawn(Game.toClient(lamp, lamp), lamp, 0).size());
        }
        assertEquals(List.of(4, 16, 0), glow);

        // The barrel's own model has no faces here, so what is drawn is the brace alone: twenty boxes of six faces once lumber braces it.
        BlockPos barrel = BarrelPlay.place(player, new BlockPos(-1, 64, 2), Direction.NORTH);
        assertEquals(0, drawn(Game.toClient(barrel, barrel), barrel, 0).size());
        Game.click(player, barrel, Direction.NORTH, new ItemStack(TFCItems.LUMBER.get(Wood.OAK).get(), 3), true);
        assertEquals(20 * 6 * 4, drawn(Game.toClient(barrel, barrel), barrel, 0).size());
    }

    static BakedModel oneQuad() {
        return new SimpleBakedModel(List.of(new BakedQuad(new int[32])), Map.of(), false, false, false, null, null, null);
    }

    @Test
    void aTfcBarrelsBakedModelTurnsToTheBracedItemBarrelModelWhereTheClientKnowsABrace() {
        BlockPos pos = new BlockPos(-3, 64, -4);
        player.m_9236_().m_46597_(pos.m_122019_(), Blocks.STONE.m_49966_());
        Game.click(player, pos.m_122019_(), Direction.NORTH, new ItemStack(TFCItems.BARRELS.get(Wood.OAK).get()), false);
        BlockState state = player.m_9236_().m_8055_(pos);

        // No model files ship here, so a resource reload bakes one-quad models for this barrel and for the item barrel braced alike.
        BlockState itemBarrel = TIBAMBlocks.ITEM_BARRELS.get(TIBAMBlocks.Wood.OAK).get().m_49966_()
                .m_61124_(ItemBarrelBlock.BRACED, true).m_61124_(SealableDeviceBlock.POWERED, false).m_61124_(ItemBarrelBlock.FACING, state.m_61143_(BarrelBlock.FACING));
        BakedModel plain = oneQuad(), braced = oneQuad();
        Map<ResourceLocation, BakedModel> models = new HashMap<>(Map.of(BlockModelShaper.m_110895_(state), plain, BlockModelShaper.m_110895_(itemBarrel), braced));
        TIBAMClientEvents.onModifyBakingResult(new ModelEvent.ModifyBakingResult(models));

        // The chunk builder asks the model for its data at the position, then for its quads with that data.
        BakedModel wrapped = models.get(BlockModelShaper.m_110895_(state));
        ClientLevel client = Game.toClient(pos, pos);
        Supplier<List<BakedQuad>> chunkQuads = () -> wrapped.getQuads(state, null, RandomSource.m_216327_(), wrapped.getModelData(client, pos, state, ModelData.EMPTY), null);
        assertEquals(plain.m_213637_(state, null, null), chunkQuads.get());
        Game.click(player, pos, Direction.NORTH, SteamRig.rod(Metal.Default.STEEL), true);
        assertEquals(braced.m_213637_(state, null, null), chunkQuads.get());
        assertEquals(plain.m_213637_(state, null, null), wrapped.m_213637_(state, null, null));
    }

    @Test
    void aWornSealedItemBarrelIsDrawnAsTheSealedTfcBarrelOfItsWood() {
        // Only the sealed oak TFC barrel's model has a face, so the vertices tell which state was drawn.
        BlockState sealed = TFCBlocks.BARRELS.get(Wood.OAK).get().m_49966_().m_61124_(BarrelBlock.SEALED, true);
        Minecraft.m_91087_().m_91304_().models().put(BlockModelShaper.m_110895_(sealed),
                oneQuad());
        ItemStack open = new ItemStack(TIBAMBlocks.ITEM_BARRELS.get(TIBAMBlocks.Wood.OAK).get()), closed = open.m_41777_();
        CompoundTag tag = new CompoundTag();
        tag.m_128379_("Sealed", true);
        closed.m_41700_("BlockEntityTag", tag);

        // Curios's render layer asks the registry for the worn item's renderer and draws it in the back slot.
        ICurioRenderer renderer = CuriosRendererRegistry.getRenderer(closed.m_41720_()).get();
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        renderer.render(closed, new SlotContext("back", local, 0, false, true), new PoseStack(), buffers, 0xF000F0);
        renderer.render(open, new SlotContext("back", local, 0, false, true), new PoseStack(), buffers, 0xF000F0);
        assertEquals(4, buffers.vertexCount(Sheets.m_110790_()));
    }

    /** Calls a handler of the barrel renderer's mixin as the woven render method would, on the one renderer. */
    static void woven(String handler, BarrelBlockEntity be, PoseStack ps, MultiBufferSource buffers) throws ReflectiveOperationException {
        Method method = Arrays.stream(BarrelBlockEntityRendererMixin.class.getDeclaredMethods()).filter(m -> m.getName().equals(handler)).findFirst().get();
        method.setAccessible(true);
        method.invoke(BARREL_MIXIN, be, 0f, ps, buffers, 0xF000F0, 0, new CallbackInfo("render", false));
    }

    @Test
    void aBracedSidewaysTfcBarrelIsDrawnRaisedAboveItsBrace() throws ReflectiveOperationException {
        BlockPos braced = new BlockPos(1, 64, -3), plain = new BlockPos(3, 64, -3);
        for (BlockPos barrel : List.of(braced, plain)) {
            player.m_9236_().m_46597_(barrel.m_122019_(), Blocks.STONE.m_49966_());
            Game.click(player, barrel.m_122019_(), Direction.NORTH, new ItemStack(TFCItems.BARRELS.get(Wood.OAK).get()), false);
        }
        Game.click(player, braced, Direction.NORTH, SteamRig.rod(Metal.Default.STEEL), true);
        ClientLevel client = Game.toClient(braced, plain);

        // The mixin is not applied by the stand-in loader: its handlers run at the head and return of TFC's render.
        List<Float> lifts = new ArrayList<>(), braceYs = new ArrayList<>();
        MultiBufferSource buffers = type -> new VertexConsumer() {
            @Override
            public VertexConsumer m_5483_(double x, double y, double z) {
                braceYs.add((float) y);
                return this;
            }
        };
        for (BlockPos barrel : List.of(braced, plain)) {
            BarrelBlockEntity be = (BarrelBlockEntity) client.m_7702_(barrel);
            PoseStack ps = new PoseStack();
            woven("dalbevik$injectLiftAtHead", be, ps, buffers);
            lifts.add(ps.m_85850_().m_252922_().m31());
            new BarrelBlockEntityRenderer().render(be, 0f, ps, buffers, 0xF000F0, 0);
            woven("dalbevik$injectBraceAtReturn", be, ps, buffers);
            assertEquals(0f, ps.m_85850_().m_252922_().m31());
        }
        assertEquals(List.of(0.125f, 0f), lifts);
        // Twenty boxes of six faces, drawn once, down to the barrel's own floor.
        assertEquals(20 * 6 * 4, braceYs.size());
        assertEquals(0f, braceYs.stream().min(Float::compare).get(), 1e-6f);
    }

    @Test
    void rigLinesMastChipsAndTheEngineSoundPlayOnTheClient() {
        MastTest.boot();
        MastBlockEntity mast = RiggingTest.riggedMast(12);
        BlockPos tip = mast.m_58899_().m_6630_(2).m_122029_();
        RiggingTest.link(tip, RiggingTest.cleat(new BlockPos(12, 64, 2)).m_58899_());
        ClientLevel client = Game.toClient(new BlockPos(10, 63, -3), new BlockPos(14, 67, 2));

        // The rig line from the yard tip to the cleat is drawn after the translucent blocks.
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS, new PoseStack(), new Camera(Vec3.f_82478_)));
        assertTrue(Minecraft.m_91087_().m_91269_().m_110104_().vertexCount(RenderType.m_110458_(new ResourceLocation(MOD, "textures/entity/rig_line.png"))) > 0);

        // Breaking the yard tip on the client scatters 64 chips of its wood; a hit, one.
        TextureAtlasSprite oak = Minecraft.m_91087_().atlas(TextureAtlas.f_118259_).addSprite(new ResourceLocation("tfc", "block/wood/stripped_log/oak"));
        Minecraft.m_91087_().f_91061_.m_107355_(tip, client.m_8055_(tip));
        Minecraft.m_91087_().f_91061_.addBlockHitEffects(tip, new BlockHitResult(Vec3.m_82512_(tip), Direction.NORTH, tip, false));
        assertEquals(65, Minecraft.m_91087_().f_91061_.particles().size());
        assertTrue(Minecraft.m_91087_().f_91061_.particles().stream().allMatch(p -> ((MastTerrainParticle) p).sprite() == oak));

        // An engine linked to a lit, watered boiler runs; its client copy hisses until it stops, then fades out in ten ticks.
        ServerPlayer stoker = SteamRig.playerAt(20);
        BlockPos engine = SteamRig.engine(stoker, 20).m_58899_();
        SteamRig.light(stoker, engine.m_122019_());
        for (int ticks = 0; !stoker.m_9236_().m_8055_(engine).m_61143_(SinglePistonEngineBlock.RUNNING) && ticks < 1000; ticks++) Game.boot().tick(1);
        // A cast-iron axle on its flywheel side turns with it: drawn later in the tick, its shaft has moved.
        BlockPos axle = engine.m_122012_();
        SteamRig.hold(stoker, new ItemStack(TIBAMBlocks.CAST_IRON_AXLE.get()));
        Game.rightClick(stoker, engine, Direction.NORTH);
        client = Game.toClient(axle, engine.m_122019_());
        assertEquals(24, drawn(client, axle, 0).size());
        assertFalse(drawn(client, axle, 0).equals(drawn(client, axle, 0.5f)));

        for (int i = 0; i < 11; i++) Minecraft.m_91087_().m_91398_();
        EngineSoundInstance hiss = (EngineSoundInstance) Minecraft.m_91087_().m_91106_().played().stream().filter(EngineSoundInstance.class::isInstance).findFirst().get();
        assertTrue(Minecraft.m_91087_().m_91106_().m_120403_(hiss));
        // Pitch rises from 0.55 by 1.3 over a speed of 2 radians a tick.
        float speed = ((SinglePistonEngineBlockEntity) client.m_7702_(engine)).getSourceRotation().speed();
        assertTrue(speed > 0);
        assertEquals(0.55f + Math.min(1f, speed / 2f) * 1.3f, hiss.m_7783_(), 1e-4f);
        float volume = hiss.m_7769_();
        client.m_7731_(engine, client.m_8055_(engine).m_61124_(SinglePistonEngineBlock.RUNNING, false), 2);
        for (int i = 0; i < 5; i++) Minecraft.m_91087_().m_91398_();
        assertEquals(volume / 2, hiss.m_7769_(), 1e-4f);
        for (int i = 0; i < 5; i++) Minecraft.m_91087_().m_91398_();
        assertFalse(Minecraft.m_91087_().m_91106_().m_120403_(hiss));
    }
}
