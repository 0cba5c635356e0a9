package org.valkyrienskies.core.api.ships;

// Stand-in for Valkyrien Skies's LoadedShip: a ship whose chunks are loaded.
public interface LoadedShip extends Ship {
}
