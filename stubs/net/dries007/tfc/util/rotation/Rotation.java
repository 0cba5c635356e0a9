package net.dries007.tfc.util.rotation;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import org.jetbrains.annotations.Nullable;

// Stand-in for TerraFirmaCraft's Rotation: a spin about a direction, with speed in radians per tick and an angle.
public interface Rotation {

    static Tickable of(Direction direction, float speed) {
        return new Simple(direction, speed);
    }

    /** The same spin seen from another direction: speed and angle are read live from the source. */
    static Rotation of(Rotation source, Direction direction) {
        return new Rotation() {
            @Override public Direction direction() { return direction; }
            @Override public float speed() { return source.speed(); }
            @Override public float angle(float partialTick) { return source.angle(partialTick); }
        };
    }

    static float angle(@Nullable Rotation rotation, float partialTick) {
        return rotation == null ? 0f : rotation.angle(partialTick);
    }

    Direction direction();

    float speed();

    /** Angle in radians, interpolated by the partial tick. */
    float angle(float partialTick);

    interface Tickable extends Rotation {
        void tick();

        void setSpeed(float speed);

        void saveToTag(CompoundTag tag);

        void loadFromTag(CompoundTag tag);
    }

    final class Simple implements Tickable {
        private static final float TWO_PI = (float) (Math.PI * 2);
        private final Direction direction;
        private float speed;
        private float angle;

        Simple(Direction direction, float speed) {
            this.direction = direction;
            this.speed = speed;
        }

        @Override public Direction direction() { return direction; }
        @Override public float speed() { return speed; }
        @Override public float angle(float partialTick) { return angle + speed * partialTick; }
        @Override public void setSpeed(float speed) { this.speed = speed; }

        @Override
        public void tick() {
            angle = (angle + speed) % TWO_PI;
        }

        @Override
        public void saveToTag(CompoundTag tag) {
            tag.m_128350_("rotationSpeed", speed);
            tag.m_128350_("rotationAngle", angle);
        }

        @Override
        public void loadFromTag(CompoundTag tag) {
            speed = tag.m_128457_("rotationSpeed");
            angle = tag.m_128457_("rotationAngle");
        }
    }
}
