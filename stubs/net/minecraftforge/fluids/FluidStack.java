package net.minecraftforge.fluids;

import java.util.Objects;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.registries.ForgeRegistries;

// Stand-in for Forge's FluidStack: a fluid, an amount in mB and an optional tag; saved as
// {FluidName, Amount[, Tag]}.
public class FluidStack {
    public static final FluidStack EMPTY = new FluidStack(Fluids.f_76191_, 0);

    private final Fluid fluid;
    private int amount;
    private CompoundTag tag;

    /**
     * A null fluid is stored without complaint here, unlike Forge's FluidStack, which throws
     * IllegalArgumentException when given a null fluid.
     */
    public FluidStack(Fluid fluid, int amount) {
        this.fluid = fluid;
        this.amount = amount;
    }

    public FluidStack(Fluid fluid, int amount, CompoundTag tag) {
        this(fluid, amount);
        if (tag != null) this.tag = tag.m_6426_();
    }

    public FluidStack(FluidStack stack, int amount) {
        this(stack.getFluid(), amount, stack.tag);
    }

    public static FluidStack loadFluidStackFromNBT(CompoundTag nbt) {
        if (nbt == null || !nbt.m_128425_("FluidName", 8)) return EMPTY;
        Fluid fluid = ForgeRegistries.FLUIDS.getValue(new ResourceLocation(nbt.m_128461_("FluidName")));
        if (fluid == null || fluid == Fluids.f_76191_) return EMPTY;
        FluidStack stack = new FluidStack(fluid, nbt.m_128451_("Amount"));
        if (nbt.m_128425_("Tag", 10)) stack.tag = nbt.m_128469_("Tag");
        return stack;
    }

    public CompoundTag writeToNBT(CompoundTag nbt) {
        nbt.m_128359_("FluidName", ForgeRegistries.FLUIDS.getKey(getFluid()).toString());
        nbt.m_128405_("Amount", amount);
        if (tag != null) nbt.m_128365_("Tag", tag);
        return nbt;
    }

    public void writeToPacket(FriendlyByteBuf buf) {
        buf.writeBoolean(!isEmpty());
        if (isEmpty()) return;
        buf.m_130085_(ForgeRegistries.FLUIDS.getKey(getFluid()));
        buf.m_130130_(amount);
        buf.m_130079_(tag);
    }

    public static FluidStack readFromPacket(FriendlyByteBuf buf) {
        if (!buf.readBoolean()) return EMPTY;
        Fluid fluid = ForgeRegistries.FLUIDS.getValue(buf.m_130281_());
        int amount = buf.m_130242_();
        CompoundTag tag = buf.m_130260_();
        return new FluidStack(fluid, amount, tag);
    }

    /** The fluid, or the empty fluid when this stack is empty. */
    public Fluid getFluid() {
        return isEmpty() ? Fluids.f_76191_ : fluid;
    }

    public int getAmount() {
        return isEmpty() ? 0 : amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void grow(int amount) {
        setAmount(this.amount + amount);
    }

    public void shrink(int amount) {
        setAmount(this.amount - amount);
    }

    public boolean isEmpty() {
        return fluid == Fluids.f_76191_ || amount <= 0;
    }

    public FluidStack copy() {
        return new FluidStack(getFluid(), amount, tag);
    }

    /** Same fluid and tag, any amount. */
    public boolean isFluidEqual(FluidStack other) {
        // equals is not overridden, so two stacks compare by identity; Forge's FluidStack defines
        // equals as this same fluid-and-tag check.
        return getFluid() == other.getFluid() && Objects.equals(tag, other.tag);
    }

    @Override
    public String toString() {
        return getAmount() + "mB " + ForgeRegistries.FLUIDS.getKey(getFluid());
    }
}
