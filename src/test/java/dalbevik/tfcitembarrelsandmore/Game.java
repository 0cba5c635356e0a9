package dalbevik.tfcitembarrelsandmore;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.dries007.tfc.TerraFirmaCraft;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

/** Boots the game through the stand-in loader as the start does, once per test JVM, and plays a player in it. */
final class Game {
    /**
     * Optional mod ids handed to the loader by boot(), boot(Path) and, with two more,
     * bootClient().
     */
    static final List<String> ALL_MODS = List.of("curios", "astikorcarts", "tfcastikorcarts", "create", "valkyrienskies", "vs_sails", "valkib", "afc");

    private Game() {}

    /** The loaded game: booted with the given optional mods on first call, then shared. */
    static ModLoader boot(List<String> mods) {
        // Once a game is loaded, the mods argument is ignored and that game is returned. Whichever
        // boot runs first in a JVM fixes the mods and the side for all tests.
        if (ModLoader.get() != null) return ModLoader.get();
        try {
            return ModLoader.load(Files.createTempDirectory("game"), Dist.DEDICATED_SERVER, mods, TerraFirmaCraft.class, tfcitembarrelsandmore.class);
        } catch (IOException e) {
            // Rethrown unchecked so field initialisers and @BeforeAll methods can call boot()
            // without a throws clause.
            throw new IllegalStateException(e);
        }
    }

    static ModLoader boot() {
        return boot(ALL_MODS);
    }

    /** The game booted with every optional mod in the given game directory, whose config/ it reads. */
    static ModLoader boot(Path gameDir) {
        // Unlike the other boots, this one never checks for a loaded game: it always loads afresh
        // in the given directory.
        return ModLoader.load(gameDir, Dist.DEDICATED_SERVER, ALL_MODS, TerraFirmaCraft.class, tfcitembarrelsandmore.class);
    }

    /** The game booted on the client side as the client start does: every optional mod, JEI and the dynamic lights mod. */
    static ModLoader bootClient() {
        if (ModLoader.get() != null) return ModLoader.get();
        List<String> mods = new ArrayList<>(ALL_MODS);
        mods.addAll(List.of("jei", "sodiumdynamiclights"));
        try {
            return ModLoader.load(Files.createTempDirectory("game"), Dist.CLIENT, mods, TerraFirmaCraft.class, tfcitembarrelsandmore.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A player standing on a stone floor around the origin of the overworld. */
    static ServerPlayer player() {
        ServerLevel level = boot().overworld();
        // Lays a 9 by 9 stone floor at y 63 (x and z from -4 to 4) on every call, overwriting
        // whatever an earlier test left on that layer. The player stands on the floor block (0,
        // 63, 3).
        for (int x = -4; x <= 4; x++) {
            for (int z = -4; z <= 4; z++) level.m_46597_(new BlockPos(x, 63, z), Blocks.STONE.m_49966_());
        }
        ServerPlayer player = new ServerPlayer(level);
        player.m_6034_(0.5, 64, 3.5);
        level.m_7967_(player);
        return player;
    }

    /** The client's own player: the server player as the client knows it (same id and place), in the client level. */
    static LocalPlayer clientPlayer(ServerPlayer player) {
        LocalPlayer local = new LocalPlayer(Minecraft.m_91087_().f_91073_, player.m_7755_().getString());
        local.m_20084_(player.m_20148_());
        local.m_6034_(player.m_20185_(), player.m_20186_(), player.m_20189_());
        Minecraft.m_91087_().f_91073_.m_7967_(local);
        Minecraft.m_91087_().f_91074_ = local;
        return local;
    }

    /** The client gets the server's blocks between the corners as a chunk packet brings them: states, then block entity update tags. */
    static ClientLevel toClient(BlockPos from, BlockPos to) {
        ServerLevel server = boot().overworld();
        ClientLevel client = Minecraft.m_91087_().f_91073_;
        // States go first: the second loop takes the client's block entity wherever the server has
        // one, so the state must already be in place there.
        for (BlockPos pos : BlockPos.m_121940_(from, to)) client.m_7731_(pos, server.m_8055_(pos), 2 | 16);
        for (BlockPos pos : BlockPos.m_121940_(from, to)) {
            BlockEntity be = server.m_7702_(pos);
            if (be != null) client.m_7702_(pos).handleUpdateTag(be.m_5995_());
        }
        return client;
    }

    /** The player right-clicks the face of a block with what is in the main hand. */
    static InteractionResult rightClick(ServerPlayer player, BlockPos pos, Direction face) {
        // The hit point is the block's centre; the clicked face is given separately.
        BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(pos), face, pos, false);
        return player.f_8941_.m_7179_(player, player.m_9236_(), player.m_21120_(InteractionHand.MAIN_HAND), InteractionHand.MAIN_HAND, hit);
    }

    /** The player right-clicks the face of a block holding the stack, sneaking or not. */
    static InteractionResult click(ServerPlayer player, BlockPos pos, Direction face, ItemStack held, boolean sneaking) {
        player.m_21008_(InteractionHand.MAIN_HAND, held);
        player.m_20260_(sneaking);
        InteractionResult result = rightClick(player, pos, face);
        // Sneaking is cleared afterwards so later clicks are plain. The held stack stays in hand,
        // so callers can see what is left of it.
        player.m_20260_(false);
        return result;
    }
}
