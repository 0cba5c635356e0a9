package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

// Stand-in for Minecraft's CollisionContext: who a shape is asked for (an entity, or nobody).
public interface CollisionContext {
    CollisionContext EMPTY = () -> null;

    // The entity the shape is computed for, or null for the empty context.
    Entity getEntity();

    static CollisionContext empty() { return EMPTY; }
}
