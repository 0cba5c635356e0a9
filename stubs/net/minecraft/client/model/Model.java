package net.minecraft.client.model;

// Stand-in for Minecraft's Model: the base of the entity and armour models (HumanoidModel).
public abstract class Model {
}
