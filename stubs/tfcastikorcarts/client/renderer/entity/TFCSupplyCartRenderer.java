package tfcastikorcarts.client.renderer.entity;

// Stand-in for TFC AstikorCarts's TFCSupplyCartRenderer: skeleton, members added from the mod's callers.
public class TFCSupplyCartRenderer {
}
