package dev.lambdaurora.lambdynlights;

// Stand-in for Sodium Dynamic Lights' DynamicLightSource: where an entity's light sits; that mod adds it to every Entity.
public interface DynamicLightSource {
    double sdl$getDynamicLightX();

    double sdl$getDynamicLightY();

    double sdl$getDynamicLightZ();
}
