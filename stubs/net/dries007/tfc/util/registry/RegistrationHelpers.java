package net.dries007.tfc.util.registry;

import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;
import org.jetbrains.annotations.Nullable;

// Stand-in for TerraFirmaCraft's RegistrationHelpers: registers a block and, when an item factory is given, its block item under the same name.
public final class RegistrationHelpers {

    public static <T extends Block> RegistryObject<T> registerBlock(DeferredRegister<Block> blocks, DeferredRegister<Item> items, String name, Supplier<T> blockFactory, @Nullable Function<T, ? extends BlockItem> blockItemFactory) {
        final RegistryObject<T> block = blocks.register(name, blockFactory);
        if (blockItemFactory != null) {
            items.register(name, () -> blockItemFactory.apply(block.get()));
        }
        return block;
    }
}
