package dev.lambdaurora.lambdynlights.api.item;

// Stand-in for LambDynLights's ItemLightSources: skeleton, members added from the mod's callers.
public class ItemLightSources {
}
