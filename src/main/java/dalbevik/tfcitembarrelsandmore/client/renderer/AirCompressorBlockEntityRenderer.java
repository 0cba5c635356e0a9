package dalbevik.tfcitembarrelsandmore.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.dries007.tfc.util.rotation.Rotation;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.model.data.ModelData;

import dalbevik.tfcitembarrelsandmore.common.blockentities.AirCompressorBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blocks.devices.AirCompressorBlock;

/**
 * Draws the compressor's flywheel turning with the rotation it is driven by, and a sagging hose
 * from the hose port to every linked player the hoses reach. Each hose is a {@link HoseRope}
 * simulation, stepped once per game tick and drawn as a {@link TubeMesh}.
 */
public class AirCompressorBlockEntityRenderer implements BlockEntityRenderer<AirCompressorBlockEntity> {

    /**
     * This must match the namespace the flywheel model and hose texture are shipped under, or
     * neither resolves.
     */
    private static final String MODID = "tfc_item_barrels_and_more";

    private static final ResourceLocation MODEL_FLYWHEEL =
            new ResourceLocation(MODID, "block/air_compressor_flywheel");

    private static final ResourceLocation HOSE_TEXTURE =
            new ResourceLocation(MODID, "textures/entity/air_hose.png");
    /**
     * Built once and shared by every hose this renderer draws.
     */
    private static final RenderType HOSE_RENDER_TYPE = RenderType.m_110458_(HOSE_TEXTURE);

    /**
     * The hose is 0.1 blocks thick, and its texture repeats every half block along it.
     */
    private static final double HOSE_HALF_WIDTH = 0.05;
    private static final double TEXTURE_REPEAT_LENGTH = 0.5;
    /**
     * Larger than any hose, so TubeMesh keeps the rope's own points and adds none between them.
     */
    private static final double MESH_SEGMENT_LENGTH = 1000;
    /**
     * The hose meets the player at about waist height.
     */
    private static final double PLAYER_ATTACH_Y = 0.9;

    /**
     * One rope per linked player, per compressor. Weak keys let the ropes of a compressor that is
     * gone be dropped with it.
     */
    private final Map<AirCompressorBlockEntity, Map<UUID, Hose>> hoses = new WeakHashMap<>();

    /**
     * A rope and the game tick it was last stepped at, so several frames in one tick step it once.
     */
    private static final class Hose {
        final HoseRope rope;
        /**
         * The game tick of the last step. A new hose counts as stepped at its creation tick, so it
         * is not stepped until the next tick.
         */
        long steppedAt;
        /**
         * The last snapshot, redrawn unchanged by every frame within the same tick.
         */
        List<Vec3> points;

        Hose(Vec3 start, Vec3 end, long gameTime) {
            rope = new HoseRope(start, end);
            steppedAt = gameTime;
            points = rope.snapshot();
        }
    }

    public AirCompressorBlockEntityRenderer(BlockEntityRendererProvider.Context ctx) {}

    @Override
    public void m_6922_(AirCompressorBlockEntity be, float partialTick, PoseStack ps,
                        MultiBufferSource buffers, int packedLight, int packedOverlay) {
        Level level = be.m_58904_();
        // Without a level neither the flywheel nor any hose is drawn.
        if (level == null) return;

        BlockState state = be.m_58900_();
        Direction facing = state.m_61143_(AirCompressorBlock.FACING);
        renderFlywheel(be, state, facing, partialTick, ps, buffers, packedLight, packedOverlay);
        renderHoses(be, level, ps, buffers);
    }

    /**
     * The flywheel model is drawn for a north-facing compressor and spins about the z axis through
     * the block centre. Without a rotation the angle is 0, so a still flywheel is drawn upright.
     */
    private static void renderFlywheel(AirCompressorBlockEntity be, BlockState state, Direction facing,
                                       float partialTick, PoseStack ps, MultiBufferSource buffers,
                                       int packedLight, int packedOverlay) {
        BakedModel model = Minecraft.m_91087_().m_91304_().getModel(MODEL_FLYWHEEL);
        // Radians to degrees. The partial tick smooths the angle between game ticks.
        float angleDeg = (float) Math.toDegrees(Rotation.angle(be.getSinkRotation(), partialTick));

        ps.m_85836_();
        applyFacingTransform(ps, facing);
        // The model is moved to the block centre, turned, then moved back, so it spins about the
        // centre rather than about the block corner.
        ps.m_85837_(0.5, 0.5, 0.5);
        ps.m_252781_(Axis.f_252403_.m_252977_(angleDeg));
        ps.m_85837_(-0.5, -0.5, -0.5);
        Minecraft.m_91087_().m_91289_().m_110937_().renderModel(
                ps.m_85850_(), buffers.m_6299_(RenderType.m_110457_()),
                state, model,
                1f, 1f, 1f,
                packedLight, packedOverlay,
                ModelData.EMPTY, RenderType.m_110457_()
        );
        ps.m_85849_();
    }

    /**
     * Only players in this level that isPlayerConnected accepts get a hose: linked, with hoses
     * fitted, and within their range. A rope whose player left that set is dropped, so a later
     * connection starts with a fresh, straight hose.
     */
    private void renderHoses(AirCompressorBlockEntity be, Level level, PoseStack ps, MultiBufferSource buffers) {
        // The empty default is only read, never written, so an immutable map is enough.
        Map<UUID, Hose> previous = hoses.getOrDefault(be, Map.of());
        Vec3 port = be.hosePortPos();
        long gameTime = level.m_46467_();
        // A new map is built every frame and replaces the old one, so any hose not reached in this
        // frame is forgotten.
        Map<UUID, Hose> kept = new HashMap<>();

        for (UUID uuid : be.getLinkedPlayerUUIDs()) {
            Player player = findPlayer(level, uuid);
            // A skipped player's rope is not put into kept, so it is dropped.
            if (player == null || !be.isPlayerConnected(player)) continue;

            Vec3 end = player.m_20182_().m_82520_(0.0, PLAYER_ATTACH_Y, 0.0);
            Hose hose = previous.get(uuid);
            if (hose == null) {
                hose = new Hose(port, end, gameTime);
            } else if (hose.steppedAt != gameTime) {
                hose.points = hose.rope.step(level, port, end);
                hose.steppedAt = gameTime;
            }
            kept.put(uuid, hose);
            // The pose origin is this block's corner, so the rope is drawn relative to it.
            renderHose(hose.points, be.m_58899_(), level, ps, buffers);
        }
        // This replaces the compressor's previous map. The weak key still lets it go once the
        // block entity itself is gone.
        hoses.put(be, kept);
    }

    /**
     * The rope points are world positions; the pose stands at the block's corner, so they are made
     * relative to it. The hose is lit as the block at its middle point.
     */
    private static void renderHose(List<Vec3> points, BlockPos origin, Level level, PoseStack ps,
                                   MultiBufferSource buffers) {
        // Example: a point at (10.5, 65, 3) with the block at (10, 64, 0) becomes (0.5, 1, 3).
        Vec3 base = Vec3.m_82528_(origin);
        List<Vec3> local = new ArrayList<>(points.size());
        for (Vec3 point : points) {
            local.add(point.m_82546_(base));
        }
        // This needs at least one point. With 5 points it takes index 2; with 4 points it also
        // takes index 2, the later of the two middle points.
        BlockPos midBlock = BlockPos.m_274446_(points.get(points.size() / 2));
        int light = LevelRenderer.m_109541_(level, midBlock);
        TubeMesh.render(local, MESH_SEGMENT_LENGTH, TEXTURE_REPEAT_LENGTH, HOSE_HALF_WIDTH,
                HOSE_RENDER_TYPE, ps, buffers, light);
    }

    private static Player findPlayer(Level level, UUID uuid) {
        // Only players in this level are searched, so a linked player in another dimension gets no
        // hose.
        for (Player player : level.m_6907_()) {
            if (player.m_20148_().equals(uuid)) return player;
        }
        return null;
    }

    /**
     * Turns the north-facing flywheel about the block centre to match the facing.
     */
    private static void applyFacingTransform(PoseStack ps, Direction facing) {
        ps.m_85837_(0.5, 0.5, 0.5);
        // Any facing not listed, NORTH included, leaves the model unturned.
        switch (facing) {
            case EAST  -> ps.m_252781_(Axis.f_252436_.m_252977_(270f));
            case SOUTH -> ps.m_252781_(Axis.f_252436_.m_252977_(180f));
            case WEST  -> ps.m_252781_(Axis.f_252436_.m_252977_(90f));
            default -> {}
        }
        ps.m_85837_(-0.5, -0.5, -0.5);
    }

    /**
     * The hose reaches far outside the block, so the compressor must still be drawn when the block
     * itself is out of view.
     */
    @Override
    public boolean m_5932_(AirCompressorBlockEntity be) {
        return true;
    }
}
