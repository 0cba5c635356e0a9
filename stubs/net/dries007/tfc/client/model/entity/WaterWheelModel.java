package net.dries007.tfc.client.model.entity;

// Stand-in for TerraFirmaCraft's WaterWheelModel: skeleton, members added from the mod's callers.
public class WaterWheelModel {
}
