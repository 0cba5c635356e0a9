package top.theillusivec4.curios.api.client;

// Stand-in for Curios's ICurioRenderer: skeleton, members added from the mod's callers.
public interface ICurioRenderer {
}
