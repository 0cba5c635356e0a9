package net.minecraftforge.client.model.data;

import java.util.HashMap;
import java.util.Map;

// Stand-in for Forge's ModelData: extra values handed to a model, keyed by ModelProperty; immutable, derive() copies.
public final class ModelData {
    public static final ModelData EMPTY = new ModelData(Map.of());

    private final Map<ModelProperty<?>, Object> values;

    private ModelData(Map<ModelProperty<?>, Object> values) {
        this.values = values;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(ModelProperty<T> property) {
        return (T) values.get(property);
    }

    public Builder derive() {
        return new Builder(new HashMap<>(values));
    }

    public static final class Builder {
        private final Map<ModelProperty<?>, Object> values;

        private Builder(Map<ModelProperty<?>, Object> values) {
            this.values = values;
        }

        public <T> Builder with(ModelProperty<T> property, T value) {
            // The value is not checked against the property here, whereas Forge rejects a value
            // that the property's predicate fails.
            values.put(property, value);
            return this;
        }

        public ModelData build() {
            return new ModelData(Map.copyOf(values));
        }
    }
}
