/*
 * Only a few of TFC's block, fluid and item tag keys are declared here; TFC defines many more in
 * each group.
 */
package net.dries007.tfc.common;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;

// Stand-in for TerraFirmaCraft's TFCTags: the tfc: tags the mod reads (contents come from data JSON).
public class TFCTags {

    public static class Blocks {
        public static final TagKey<Block> MINEABLE_WITH_KNIFE = TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("tfc", "mineable_with_knife"));
        public static final TagKey<Block> NEEDS_WROUGHT_IRON_TOOL = TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("tfc", "needs_wrought_iron_tool"));
    }

    public static class Fluids {
        public static final TagKey<Fluid> ANY_WATER = TagKey.m_203882_(Registries.f_256808_, new ResourceLocation("tfc", "any_water"));
        public static final TagKey<Fluid> ANY_FRESH_WATER = TagKey.m_203882_(Registries.f_256808_, new ResourceLocation("tfc", "any_fresh_water"));
    }

    public static class Items {
        public static final TagKey<Item> HAMMERS = TagKey.m_203882_(Registries.f_256913_, new ResourceLocation("tfc", "hammers"));
        public static final TagKey<Item> ANVILS = TagKey.m_203882_(Registries.f_256913_, new ResourceLocation("tfc", "anvils"));
        public static final TagKey<Item> FLUX = TagKey.m_203882_(Registries.f_256913_, new ResourceLocation("tfc", "flux"));
    }
}
