package org.valkyrienskies.core.api.ships;

import java.util.function.Supplier;

import org.valkyrienskies.core.api.ships.properties.ShipInertiaData;

// Stand-in for Valkyrien Skies's LoadedServerShip: a server ship with attachments (objects kept by class), mass and drag.
public interface LoadedServerShip extends LoadedShip {
    <T> T getAttachment(Class<T> type);

    <T> T getOrPutAttachment(Class<T> type, Supplier<T> factory);

    ShipInertiaData getInertiaData();

    DragController getDragController();
}
