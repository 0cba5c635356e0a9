package org.valkyrienskies.core.api.world;

// Stand-in for Valkyrien Skies's PhysLevel: the physics world a tick runs in; the stand-in has nothing in it.
public interface PhysLevel {
}
