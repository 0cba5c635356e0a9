package dalbevik.tfcitembarrelsandmore.common.blockentities.mast;

public enum RigSlot {
    // Yard arm ends.
    YARD_LEFT,
    YARD_RIGHT,
    // Boom tip lines.
    BOOM_END,
    BOOM_END_PORT,
    // Belaying points. Mast fillers allow several links on MASTHEAD (see
    // allowsMultipleLinks).
    CLEAT_LINE,
    MASTHEAD
}
