package top.theillusivec4.curios.api.client;

// Stand-in for Curios's ICurioRenderer: draws a worn curio; the mod's renderers extend Barrels 2012's, which
// names what is drawn, and no caller here draws, so the interface declares nothing.
public interface ICurioRenderer {
}
