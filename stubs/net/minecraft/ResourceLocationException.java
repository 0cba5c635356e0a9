package net.minecraft;

// Stand-in for Minecraft's ResourceLocationException: thrown for a malformed namespace:path id.
public class ResourceLocationException extends RuntimeException {
    public ResourceLocationException(String message) { super(message); }
}
