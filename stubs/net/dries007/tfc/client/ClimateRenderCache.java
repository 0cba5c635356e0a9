package net.dries007.tfc.client;

import net.dries007.tfc.util.climate.Climate;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec2;
import org.jetbrains.annotations.Nullable;

// Stand-in for TerraFirmaCraft's ClimateRenderCache: the client's copy of the climate at the player, refreshed by
// update (once per client tick); before the first update it reads the world's climate at the origin.
public class ClimateRenderCache {
    public static final ClimateRenderCache INSTANCE = new ClimateRenderCache();

    @Nullable private Vec2 wind;

    public Vec2 getWind() {
        return wind != null ? wind : Climate.getWindVector(null, new BlockPos(0, 0, 0));
    }
}
