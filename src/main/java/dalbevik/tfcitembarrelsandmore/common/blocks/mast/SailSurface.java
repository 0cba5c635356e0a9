package dalbevik.tfcitembarrelsandmore.common.blocks.mast;

/**
 * A single sail exposed to the wind, as collected by {@link SailSurfaces}: reduced to a centroid,
 * a unit normal, an area and a stow progress.
 *
 * <ul>
 *   <li>{@link Kind#SQUARE}/{@link Kind#BOOM} are grids of cells; the area is the cell count.</li>
 *   <li>{@link Kind#STAY} is a stay-sail quad between two mastheads, scaled by its fill.</li>
 * </ul>
 *
 * <p>{@code stowProgress} is 0 = fully deployed → 1 = fully stowed.</p>
 */
public record SailSurface(
        Kind kind,
        double cx, double cy, double cz,   // centroid
        double nx, double ny, double nz,   // unit normal
        double area,
        double stowProgress) {             // 0 deployed .. 1 stowed

    /**
     * SQUARE and BOOM areas are cell counts; STAY area scales with the square of its fill.
     */
    public enum Kind { SQUARE, BOOM, STAY }
}
