/*
 * Holds one rope end's target as a rig UUID plus the slot on that target. toTag writes both
 * fields. fromTag returns null when the UUID key is missing or the slot name is unknown, so
 * callers can skip such entries.
 */
package dalbevik.tfcitembarrelsandmore.common.blockentities.mast;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;

public record RigLink(UUID targetUuid, RigSlot targetSlot) {
    private static final String TAG_UUID = "TargetUuid";
    private static final String TAG_SLOT = "TargetSlot";

    public CompoundTag toTag() {
        CompoundTag tag = new CompoundTag();
        tag.m_128362_(TAG_UUID, targetUuid);
        tag.m_128359_(TAG_SLOT, targetSlot.name());
        return tag;
    }

    @Nullable
    public static RigLink fromTag(CompoundTag tag) {
        if (!tag.m_128403_(TAG_UUID)) return null;
        RigSlot slot;
        try {
            slot = RigSlot.valueOf(tag.m_128461_(TAG_SLOT));
        } catch (IllegalArgumentException e) {
            return null;
        }
        return new RigLink(tag.m_128342_(TAG_UUID), slot);
    }
}
