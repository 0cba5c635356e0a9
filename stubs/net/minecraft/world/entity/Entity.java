/*
 * Position, motion, rotation, removal and air are plain fields; m_8119_ only counts ticks, so none
 * of the game's base tick (fluids, fire, portals, movement) runs.
 */
package net.minecraft.world.entity;

import java.util.UUID;

import javax.annotation.Nullable;

import dev.lambdaurora.lambdynlights.DynamicLightSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

// Stand-in for Minecraft's Entity: level, position, motion, rotation, uuid, removal, sneaking, air supply; tick() counts ticks (no physics here).
public abstract class Entity implements DynamicLightSource {
    private final EntityType<?> type;
    private Level level;
    private Vec3 position = Vec3.f_82478_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot;
    private float xRot;
    private UUID uuid = UUID.randomUUID();
    @Nullable
    private RemovalReason removalReason;
    private boolean shiftKeyDown;
    private int airSupply;
    protected final RandomSource random = RandomSource.m_216327_();
    public int f_19797_;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.airSupply = m_6062_();
    }

    public Level m_9236_() {
        return level;
    }

    public Level level() {
        return m_9236_();
    }

    // ---- tick ----

    public void m_8119_() {
        f_19797_++;
    }

    // ---- position and motion ----

    public Vec3 m_20182_() {
        return position;
    }

    public BlockPos m_20183_() {
        return BlockPos.m_274446_(position);
    }

    public double m_20185_() {
        return position.f_82479_;
    }

    public double m_20186_() {
        return position.f_82480_;
    }

    public double m_20189_() {
        return position.f_82481_;
    }

    // Where Sodium Dynamic Lights puts the entity's light: at its eyes.
    @Override
    public double sdl$getDynamicLightX() {
        return m_20185_();
    }

    @Override
    public double sdl$getDynamicLightY() {
        return m_20188_();
    }

    @Override
    public double sdl$getDynamicLightZ() {
        return m_20189_();
    }

    public void m_6034_(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public void m_146884_(Vec3 pos) {
        m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    // moveTo: position and rotation at once
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        m_146922_(yRot);
        m_146926_(xRot);
    }

    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void m_20256_(Vec3 motion) {
        deltaMovement = motion;
    }

    public void setDeltaMovement(double x, double y, double z) {
        m_20334_(x, y, z);
    }

    public void m_20334_(double x, double y, double z) {
        m_20256_(new Vec3(x, y, z));
    }

    public float m_146908_() {
        return yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public void m_146922_(float yRot) {
        this.yRot = yRot;
    }

    public void m_146926_(float xRot) {
        this.xRot = xRot;
    }

    // getDirection: the horizontal direction of the yaw
    public Direction m_6350_() {
        int index = (int) Math.floor(yRot / 90.0 + 0.5) & 3;
        return new Direction[] {Direction.SOUTH, Direction.WEST, Direction.NORTH, Direction.EAST}[index];
    }

    // getLookAngle: unit vector of the view direction
    public Vec3 m_20154_() {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        double cosPitch = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * cosPitch, -Math.sin(pitch), Math.cos(yaw) * cosPitch);
    }

    public float m_20206_() {
        return type == null ? 0.0F : type.m_20679_();
    }

    public float m_20205_() {
        return type == null ? 0.0F : type.m_20678_();
    }

    public float m_20192_() {
        return m_20206_() * 0.85F;
    }

    public double m_20188_() {
        return position.f_82480_ + m_20192_();
    }

    public Vec3 m_146892_() {
        return new Vec3(m_20185_(), m_20188_(), m_20189_());
    }

    /**
     * partialTick is ignored and the current eye position returned, whereas the game interpolates
     * between the last tick's position and the current one.
     */
    public Vec3 m_20299_(float partialTick) {
        return m_146892_();
    }

    public AABB m_20191_() {
        double half = m_20205_() / 2.0;
        return new AABB(m_20185_() - half, m_20186_(), m_20189_() - half, m_20185_() + half, m_20186_() + m_20206_(), m_20189_() + half);
    }

    public double m_20275_(double x, double y, double z) {
        double dx = m_20185_() - x;
        double dy = m_20186_() - y;
        double dz = m_20189_() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double m_20238_(Vec3 pos) {
        return m_20275_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    // ---- fluids and air ----

    // isEyeInFluid: the fluid at the eye's block is in the tag
    public boolean m_204029_(TagKey<Fluid> fluidTag) {
        // Reads the fluid at the eye's block on each call, without the game's per-tick cache or
        // its check that the fluid surface lies above the eyes.
        return level.m_6425_(BlockPos.m_274446_(m_146892_())).m_205070_(fluidTag);
    }

    /**
     * Looks only at the fluid in the feet block; the game answers from a flag its base tick sets
     * by testing the whole bounding box.
     */
    public boolean m_20069_() {
        return level.m_6425_(m_20183_()).m_205070_(FluidTags.f_13131_);
    }

    public int m_20146_() {
        return airSupply;
    }

    public void m_20301_(int air) {
        airSupply = air;
    }

    public int m_6062_() {
        return 300;
    }

    // ---- identity and state ----

    public UUID m_20148_() {
        return uuid;
    }

    // setUUID
    public void m_20084_(UUID uuid) {
        this.uuid = uuid;
    }

    public boolean m_6144_() {
        return shiftKeyDown;
    }

    public boolean isShiftKeyDown() {
        return m_6144_();
    }

    public void m_20260_(boolean sneaking) {
        shiftKeyDown = sneaking;
    }

    public RandomSource m_217043_() {
        return random;
    }

    public void m_213846_(Component message) {
    }

    // ---- removal ----

    public void m_142687_(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
    }

    public void m_146870_() {
        m_142687_(RemovalReason.DISCARDED);
    }

    public void discard() {
        m_146870_();
    }

    public boolean m_213877_() {
        return removalReason != null;
    }

    public boolean m_6084_() {
        return !m_213877_();
    }

    public enum RemovalReason {
        KILLED,
        DISCARDED,
        UNLOADED_TO_CHUNK,
        UNLOADED_WITH_PLAYER,
        CHANGED_DIMENSION
    }
}
