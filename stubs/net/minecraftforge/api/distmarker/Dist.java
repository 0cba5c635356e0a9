package net.minecraftforge.api.distmarker;

// Stand-in for Forge's Dist: which side a class or subscriber belongs to.
public enum Dist {
    CLIENT,
    DEDICATED_SERVER;
}
