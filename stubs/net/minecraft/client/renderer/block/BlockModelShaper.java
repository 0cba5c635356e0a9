package net.minecraft.client.renderer.block;

import java.util.Comparator;
import java.util.stream.Collectors;

import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraftforge.registries.ForgeRegistries;

// Stand-in for Minecraft's BlockModelShaper: names the baked model of a block state.
public class BlockModelShaper {
    // stateToModelLocation: the block's id with the state's properties as the variant, sorted by name and joined by
    // commas ("facing=north,sealed=false"), as the blockstate JSON variants are keyed.
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static ModelResourceLocation m_110895_(BlockState state) {
        String variant = state.m_61147_().stream()
                .sorted(Comparator.comparing(Property::m_61708_))
                .map(p -> p.m_61708_() + "=" + ((Property) p).m_6940_(state.m_61143_((Property) p)))
                .collect(Collectors.joining(","));
        return new ModelResourceLocation(ForgeRegistries.BLOCKS.getKey(state.m_60734_()), variant);
    }
}
