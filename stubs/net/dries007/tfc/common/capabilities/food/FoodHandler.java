package net.dries007.tfc.common.capabilities.food;

import java.util.ArrayList;
import java.util.List;

import net.dries007.tfc.util.calendar.Calendars;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;

// Stand-in for TerraFirmaCraft's FoodHandler: the food capability of a stack, its state kept in the stack's tag
// under "tfc:food" (creationDate, traits) so copies of the stack carry it. The creation date is taken from the
// server calendar the first time it is read.
public class FoodHandler implements IFood, ICapabilityProvider {
    private static final String KEY = "tfc:food";

    private final ItemStack stack;
    private final LazyOptional<IFood> capability = LazyOptional.of(() -> this);

    public FoodHandler(ItemStack stack) {
        this.stack = stack;
    }

    private CompoundTag data() {
        return stack.m_41698_(KEY);
    }

    @Override
    public long getCreationDate() {
        final CompoundTag data = data();
        if (!data.m_128441_("creationDate")) {
            data.m_128356_("creationDate", Calendars.get().getTicks());
        }
        return data.m_128454_("creationDate");
    }

    @Override
    public void setCreationDate(long creationDate) {
        data().m_128356_("creationDate", creationDate);
    }

    @Override
    public List<FoodTrait> getTraits() {
        final List<FoodTrait> traits = new ArrayList<>();
        final ListTag list = data().m_128437_("traits", Tag.f_178201_);
        for (int i = 0; i < list.size(); i++) {
            final FoodTrait trait = FoodTrait.getTrait(new ResourceLocation(list.m_128778_(i)));
            if (trait != null) traits.add(trait);
        }
        return traits;
    }

    @Override
    public boolean hasTrait(FoodTrait trait) {
        return getTraits().contains(trait);
    }

    @Override
    public void addTrait(FoodTrait trait) {
        if (hasTrait(trait)) return;
        final ListTag list = data().m_128437_("traits", Tag.f_178201_);
        list.add(StringTag.m_129297_(FoodTrait.getId(trait).toString()));
        data().m_128365_("traits", list);
    }

    @Override
    public void removeTrait(FoodTrait trait) {
        final ListTag list = new ListTag();
        for (FoodTrait t : getTraits()) {
            if (t != trait) list.add(StringTag.m_129297_(FoodTrait.getId(t).toString()));
        }
        data().m_128365_("traits", list);
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        return FoodCapability.CAPABILITY.orEmpty(cap, capability);
    }
}
