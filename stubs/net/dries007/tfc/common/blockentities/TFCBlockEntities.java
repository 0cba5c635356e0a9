package net.dries007.tfc.common.blockentities;

import net.dries007.tfc.common.blocks.TFCBlocks;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

// Stand-in for TerraFirmaCraft's TFCBlockEntities: the TFC block entity types (tfc:barrel), registered when this class loads.
public final class TFCBlockEntities {
    public static final RegistryObject<BlockEntityType<BarrelBlockEntity>> BARREL;

    static {
        final ResourceLocation id = new ResourceLocation("tfc", "barrel");
        final Block[] barrels = TFCBlocks.BARRELS.values().stream().map(RegistryObject::get).toArray(Block[]::new);
        // Registered eagerly as this class loads, not through a deferred register as in TFC.
        ForgeRegistries.BLOCK_ENTITY_TYPES.registerBuiltin(id, BlockEntityType.Builder.m_155273_(BarrelBlockEntity::new, barrels).m_58966_(null));
        BARREL = RegistryObject.create(id, ForgeRegistries.BLOCK_ENTITY_TYPES);
    }
}
