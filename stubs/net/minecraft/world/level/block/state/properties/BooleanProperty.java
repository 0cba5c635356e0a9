package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.List;

// Stand-in for Minecraft's BooleanProperty: a true/false block state property.
public class BooleanProperty extends Property<Boolean> {
    private static final List<Boolean> VALUES = List.of(true, false);

    protected BooleanProperty(String name) {
        super(name, Boolean.class);
    }

    public static BooleanProperty create(String name) { return new BooleanProperty(name); }
    public static BooleanProperty m_61465_(String name) { return create(name); }

    @Override
    public Collection<Boolean> getPossibleValues() { return VALUES; }

    @Override
    public String getName(Boolean value) { return value.toString(); }
}
