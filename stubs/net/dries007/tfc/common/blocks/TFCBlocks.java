package net.dries007.tfc.common.blocks;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Supplier;

import net.dries007.tfc.common.blockentities.BarrelBlockEntity;
import net.dries007.tfc.common.blockentities.TFCBlockEntities;
import net.dries007.tfc.common.blocks.devices.AnvilBlock;
import net.dries007.tfc.common.blocks.devices.BarrelBlock;
import net.dries007.tfc.common.blocks.wood.Wood;
import net.dries007.tfc.util.Metal;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

// Stand-in for TerraFirmaCraft's TFCBlocks: the TFC blocks the mod meets (wooden barrels tfc:wood/barrel/{wood},
// planks tfc:wood/planks/{wood}, anvils tfc:metal/anvil/{metal} of the tool metals), registered when this class loads.
public final class TFCBlocks {
    public static final Map<Wood, RegistryObject<Block>> BARRELS = new EnumMap<>(Wood.class);
    public static final Map<Wood, RegistryObject<Block>> PLANKS = new EnumMap<>(Wood.class);
    public static final Map<Metal.Default, RegistryObject<Block>> ANVILS = new EnumMap<>(Metal.Default.class);

    static {
        for (Wood wood : Wood.values()) {
            BARRELS.put(wood, register("wood/barrel/" + wood.getSerializedName(), () -> new BarrelBlock(
                ExtendedProperties.of().sound(SoundType.f_56736_).strength(2.5f).noOcclusion().blockEntity(() -> TFCBlockEntities.BARREL.get())
                    .serverTicks((level, pos, state, entity) -> ((BarrelBlockEntity) entity).checkForLastTickSync()))));
            // Plain blocks with default properties, unlike TFC's planks, which have wood sound and
            // strength.
            PLANKS.put(wood, register("wood/planks/" + wood.getSerializedName(), () -> new Block(BlockBehaviour.Properties.of())));
        }
        for (Metal.Default metal : Metal.Default.values()) {
            if (metal.hasTools()) {
                ANVILS.put(metal, register("metal/anvil/" + metal.m_7912_(), () -> new AnvilBlock(
                    ExtendedProperties.of().sound(SoundType.f_56725_).strength(10f).noOcclusion(), metal.tier())));
            }
        }
    }

    private static RegistryObject<Block> register(String name, Supplier<Block> block) {
        final ResourceLocation id = new ResourceLocation("tfc", name);
        // Builds and registers each block at once as the class loads, where TFC defers this
        // through a deferred register.
        ForgeRegistries.BLOCKS.registerBuiltin(id, block.get());
        return RegistryObject.create(id, ForgeRegistries.BLOCKS);
    }
}
