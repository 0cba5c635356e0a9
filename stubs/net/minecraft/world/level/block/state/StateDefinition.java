package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import net.minecraft.world.level.block.state.properties.Property;

// Stand-in for Minecraft's StateDefinition: the properties of an owner (a block) and every state they allow,
// all made up front so each combination of values is one canonical instance.
public class StateDefinition<O, S extends StateHolder<O, S>> {
    private final O owner;
    private final Map<String, Property<?>> propertiesByName;
    private final List<S> states;

    private StateDefinition(O owner, Factory<O, S> factory, Map<String, Property<?>> propertiesByName) {
        this.owner = owner;
        this.propertiesByName = Collections.unmodifiableMap(propertiesByName);
        // every combination of values, properties in name order, values in each property's order
        List<Map<Property<?>, Comparable<?>>> combos = new ArrayList<>();
        combos.add(new LinkedHashMap<>());
        for (Property<?> property : propertiesByName.values()) {
            List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<Property<?>, Comparable<?>> combo : combos) {
                for (Comparable<?> value : property.getPossibleValues()) {
                    Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>(combo);
                    m.put(property, value);
                    next.add(m);
                }
            }
            combos = next;
        }
        Map<Map<Property<?>, Comparable<?>>, S> byValues = new HashMap<>();
        List<S> list = new ArrayList<>();
        for (Map<Property<?>, Comparable<?>> combo : combos) {
            S state = factory.create(owner, combo);
            byValues.put(combo, state);
            list.add(state);
        }
        for (S state : list) state.setNeighbours(byValues);
        this.states = Collections.unmodifiableList(list);
    }

    // getPossibleStates
    public List<S> m_61056_() { return states; }

    public S any() { return states.get(0); }
    public S m_61090_() { return any(); }

    @Override
    public String toString() { return "StateDefinition{" + owner + ", " + propertiesByName.keySet() + "}"; }

    // Makes the state object for one combination of values.
    public interface Factory<O, S> {
        S create(O owner, Map<Property<?>, Comparable<?>> values);
    }

    public static class Builder<O, S extends StateHolder<O, S>> {
        private final O owner;
        private final Map<String, Property<?>> properties = new TreeMap<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        /**
         * Only duplicate names are rejected here, unlike Minecraft's builder, which also checks
         * each property's name and value names against its allowed pattern and refuses properties
         * with fewer than two values.
         */
        public Builder<O, S> add(Property<?>... toAdd) {
            for (Property<?> property : toAdd) {
                if (properties.containsKey(property.getName())) {
                    throw new IllegalArgumentException(owner + " has duplicate property: " + property.getName());
                }
                properties.put(property.getName(), property);
            }
            return this;
        }
        public Builder<O, S> m_61104_(Property<?>... toAdd) { return add(toAdd); }

        public StateDefinition<O, S> create(Factory<O, S> factory) {
            return new StateDefinition<>(owner, factory, new LinkedHashMap<>(properties));
        }
    }
}
