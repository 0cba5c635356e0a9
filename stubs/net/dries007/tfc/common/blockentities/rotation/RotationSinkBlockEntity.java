package net.dries007.tfc.common.blockentities.rotation;

// Stand-in for TerraFirmaCraft's RotationSinkBlockEntity: marks a rotating block entity that consumes rotation.
public interface RotationSinkBlockEntity extends RotatingBlockEntity {
}
