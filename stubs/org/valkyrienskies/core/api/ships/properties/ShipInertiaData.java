package org.valkyrienskies.core.api.ships.properties;

// Stand-in for Valkyrien Skies's ShipInertiaData: the ship's mass in kilograms.
public final class ShipInertiaData {
    private double mass;

    public ShipInertiaData(double mass) {
        this.mass = mass;
    }

    public double getMass() {
        return mass;
    }
}
