package net.minecraftforge.client.model.data;

// Stand-in for Forge's ModelProperty: skeleton, members added from the mod's callers.
public class ModelProperty<T> {
}
