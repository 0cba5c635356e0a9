package net.dries007.tfc.util;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

// Stand-in for TerraFirmaCraft's IntArrayBuilder: menu data whose values are read from and written to getter/setter pairs, in add order.
public class IntArrayBuilder implements net.minecraft.world.inventory.ContainerData {
    private final List<IntSupplier> getters = new ArrayList<>();
    private final List<IntConsumer> setters = new ArrayList<>();

    public IntArrayBuilder add(IntSupplier getter, IntConsumer setter) {
        getters.add(getter);
        setters.add(setter);
        return this;
    }

    @Override
    public int m_6413_(int index) {
        return getters.get(index).getAsInt();
    }

    @Override
    public void m_8050_(int index, int value) {
        setters.get(index).accept(value);
    }

    @Override
    public int m_6499_() {
        return getters.size();
    }
}
