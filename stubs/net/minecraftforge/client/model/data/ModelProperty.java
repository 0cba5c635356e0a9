package net.minecraftforge.client.model.data;

// Stand-in for Forge's ModelProperty: a key of ModelData values, compared by identity.
public class ModelProperty<T> {
}
