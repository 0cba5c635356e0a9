package net.dries007.tfc.util.rotation;

// Stand-in for TerraFirmaCraft's NetworkAction: what a node asks of the rotation network manager.
public enum NetworkAction {
    ADD,
    ADD_SOURCE,
    REMOVE,
    UPDATE
}
