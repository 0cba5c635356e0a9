package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;
import net.minecraft.world.level.block.state.properties.Property;

// Stand-in for Minecraft's StateHolder: one combination of property values of its owner; setValue hands out the
// precomputed sibling state, so states compare with ==.
public abstract class StateHolder<O, S> {
    protected final O owner;
    private final Map<Property<?>, Comparable<?>> values;
    // property -> value -> the state that differs from this one only in that property (filled by StateDefinition)
    private Map<Property<?>, Map<Comparable<?>, S>> neighbours;

    protected StateHolder(O owner, Map<Property<?>, Comparable<?>> values) {
        this.owner = owner;
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    // getProperties
    public Collection<Property<?>> m_61147_() { return values.keySet(); }

    // hasProperty
    public <T extends Comparable<T>> boolean m_61138_(Property<T> property) { return values.containsKey(property); }

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        return property.getValueClass().cast(value);
    }
    public <T extends Comparable<T>> T m_61143_(Property<T> property) { return getValue(property); }

    public <T extends Comparable<T>, V extends T> S setValue(Property<T> property, V value) {
        Map<Comparable<?>, S> byValue = neighbours.get(property);
        if (byValue == null) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        S state = byValue.get(value);
        if (state == null) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner + ", it is not an allowed value");
        }
        return state;
    }
    public <T extends Comparable<T>, V extends T> S m_61124_(Property<T> property, V value) { return setValue(property, value); }

    // Called once by StateDefinition after every state of the owner exists.
    void setNeighbours(Map<Map<Property<?>, Comparable<?>>, S> statesByValues) {
        // A second call simply rebuilds the table in this stub, unlike Minecraft's StateHolder,
        // which throws IllegalStateException when its neighbours are already populated.
        neighbours = new HashMap<>();
        for (Property<?> property : values.keySet()) {
            Map<Comparable<?>, S> byValue = new HashMap<>();
            for (Comparable<?> v : property.getPossibleValues()) {
                Map<Property<?>, Comparable<?>> key = new HashMap<>(values);
                key.put(property, v);
                byValue.put(v, statesByValues.get(key));
            }
            neighbours.put(property, byValue);
        }
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public String toString() {
        String props = values.entrySet().stream()
                .map(e -> e.getKey().getName() + "=" + ((Property) e.getKey()).getName((Comparable) e.getValue()))
                .collect(Collectors.joining(","));
        return owner + (values.isEmpty() ? "" : "[" + props + "]");
    }
}
