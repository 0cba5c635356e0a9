package org.valkyrienskies.core.api.ships;

import java.util.HashMap;
import java.util.Map;

import org.joml.Vector3d;
import org.joml.Vector3dc;

// Stand-in for Valkyrien Skies's drag controller: holds the wind speed and direction each source set.
public final class DragController {
    private final Map<String, Double> windSpeeds = new HashMap<>();
    private final Map<String, Vector3dc> windDirections = new HashMap<>();

    public void setWindSpeed(double speed, String source) {
        windSpeeds.put(source, speed);
    }

    public void setWindDirection(double x, double y, double z, String source) {
        windDirections.put(source, new Vector3d(x, y, z));
    }
}
