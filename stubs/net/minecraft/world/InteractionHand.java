package net.minecraft.world;

// Stand-in for Minecraft's InteractionHand: the main and the off hand.
public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
