package dev.lambdaurora.lambdynlights.api.item;

// Stand-in for LambDynLights's ItemLightSource: skeleton, members added from the mod's callers.
public interface ItemLightSource {
}
