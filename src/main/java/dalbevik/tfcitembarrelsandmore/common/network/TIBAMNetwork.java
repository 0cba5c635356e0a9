/*
 * Creates the mod's single network channel, registers six packet types on it, and provides static
 * helpers that build and send each packet in the right direction. Brace changes and triple engine
 * speed go from a server level to every player tracking the chunk that holds the position. Bleeder
 * rate, bleeder tier, throttle and primed recipe go from the client to the server. register must
 * run before any helper sends, because the channel only knows packet types that have been
 * registered.
 */
package dalbevik.tfcitembarrelsandmore.common.network;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

import dalbevik.tfcitembarrelsandmore.common.BraceData;

public class TIBAMNetwork {
    private static final String PROTOCOL = "1";
    /**
     * Both acceptance checks compare the remote version string with PROTOCOL, so client and server
     * connect on this channel only when both use the same string.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("tfc_item_barrels_and_more", "main"),
            () -> PROTOCOL,
            PROTOCOL::equals,
            PROTOCOL::equals
    );

    /**
     * This is the next discriminator to hand out. register assigns ids 0 to 5 in call order, so
     * both sides must register the same packets in the same order for the ids to match.
     */
    private static int id = 0;

    /**
     * Adding new messages at the end keeps the ids of existing ones unchanged.
     */
    public static void register() {
        CHANNEL.registerMessage(id++,
                BraceDataPacket.class,
                BraceDataPacket::encode,
                BraceDataPacket::decode,
                BraceDataPacket::handle);
        CHANNEL.registerMessage(id++,
                BleederRatePacket.class,
                BleederRatePacket::encode,
                BleederRatePacket::decode,
                BleederRatePacket::handle);
        CHANNEL.registerMessage(id++,
                ThrottlePacket.class,
                ThrottlePacket::encode,
                ThrottlePacket::decode,
                ThrottlePacket::handle);
        CHANNEL.registerMessage(id++,
                TripleEngineSpeedPacket.class,
                TripleEngineSpeedPacket::encode,
                TripleEngineSpeedPacket::decode,
                TripleEngineSpeedPacket::handle);
        CHANNEL.registerMessage(id++,
                PrimedRecipePacket.class,
                PrimedRecipePacket::encode,
                PrimedRecipePacket::decode,
                PrimedRecipePacket::handle);
        CHANNEL.registerMessage(id++,
                BleederTierPacket.class,
                BleederTierPacket::encode,
                BleederTierPacket::decode,
                BleederTierPacket::handle);
    }

    public static void syncBrace(BlockPos pos, BraceData data, ServerLevel level) {
        // The chunk is looked up once and captured by the supplier, so the distributor targets the
        // players tracking this chunk.
        LevelChunk chunk = level.m_46745_(pos);
        CHANNEL.send(
                PacketDistributor.TRACKING_CHUNK.with(() -> chunk),
                new BraceDataPacket(pos, data));
    }

    public static void removeBrace(BlockPos pos, ServerLevel level) {
        LevelChunk chunk = level.m_46745_(pos);
        // The position-only constructor sends empty strings, which clients treat as a removal.
        CHANNEL.send(
                PacketDistributor.TRACKING_CHUNK.with(() -> chunk),
                new BraceDataPacket(pos));
    }

    public static void setBleederRate(BlockPos pos, int rate) {
        // The rate is sent unclamped; the server limits it to 0..10 on receipt.
        CHANNEL.sendToServer(new BleederRatePacket(pos, rate));
    }
    public static void setBleederTier(BlockPos pos, int tier) {
        // The server clamps this value to 0..4 before applying it.
        CHANNEL.sendToServer(new BleederTierPacket(pos, tier));
    }

    public static void setThrottle(BlockPos pos, int throttle) {
        // The throttle goes out as one byte, is read back as 0..255, and is then clamped by the
        // server to 0..100.
        CHANNEL.sendToServer(new ThrottlePacket(pos, throttle));
    }

    public static void syncTripleEngineSpeed(BlockPos enginePos, float speed, ServerLevel level) {
        // Send only to players tracking the engine's chunk
        LevelChunk chunk = level.m_46745_(enginePos);
        CHANNEL.send(
                PacketDistributor.TRACKING_CHUNK.with(() -> chunk),
                new TripleEngineSpeedPacket(enginePos, speed));
    }

    public static void setPrimedRecipe(BlockPos pos, @Nullable ResourceLocation recipeId) {
        // A null id is allowed; it is sent as the presence flag alone and reaches the hammer as
        // null.
        CHANNEL.sendToServer(new PrimedRecipePacket(pos, recipeId));
    }
}
