package dalbevik.tfcitembarrelsandmore;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.dries007.tfc.TerraFirmaCraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

/** Boots the game through the stand-in loader as the start does, once per test JVM, and plays a player in it. */
final class Game {
    static final List<String> ALL_MODS = List.of("curios", "astikorcarts", "tfcastikorcarts", "create", "valkyrienskies", "vs_sails", "valkib", "afc");

    private Game() {}

    /** The loaded game: booted with the given optional mods on first call, then shared. */
    static ModLoader boot(List<String> mods) {
        if (ModLoader.get() != null) return ModLoader.get();
        try {
            return ModLoader.load(Files.createTempDirectory("game"), Dist.DEDICATED_SERVER, mods, TerraFirmaCraft.class, tfcitembarrelsandmore.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static ModLoader boot() {
        return boot(ALL_MODS);
    }

    /** The game booted with every optional mod in the given game directory, whose config/ it reads. */
    static ModLoader boot(Path gameDir) {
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
        for (int x = -4; x <= 4; x++) {
            for (int z = -4; z <= 4; z++) level.m_46597_(new BlockPos(x, 63, z), Blocks.STONE.m_49966_());
        }
        ServerPlayer player = new ServerPlayer(level);
        player.m_6034_(0.5, 64, 3.5);
        level.m_7967_(player);
        return player;
    }

    /** The player right-clicks the face of a block with what is in the main hand. */
    static InteractionResult rightClick(ServerPlayer player, BlockPos pos, Direction face) {
        BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(pos), face, pos, false);
        return player.f_8941_.m_7179_(player, player.m_9236_(), player.m_21120_(InteractionHand.MAIN_HAND), InteractionHand.MAIN_HAND, hit);
    }
}
