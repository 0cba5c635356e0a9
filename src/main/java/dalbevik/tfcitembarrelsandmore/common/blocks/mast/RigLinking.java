/*
 * Links rig parts in pairs through a lead item, keeping the half-made link as NBT on the lead
 * stack. The NBT stores the start host's rig UUID and the slot name. tryLinkOrUnlink routes each
 * server-side click to one of three paths: unlink when sneaking, complete when the lead already
 * holds a UUID, otherwise start. A completed link is written to both hosts as mirrored RigLink
 * entries. Hosts are found again through RigLinkRegistry by UUID. clearLinks depends on these
 * mirrored entries to clean up the far end, its stay sails, and any yard or boom yaw tied to the
 * cut slot.
 */
package dalbevik.tfcitembarrelsandmore.common.blocks.mast;

import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.BoomHost;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.RigLink;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.RigLinkRegistry;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.RigLinkable;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.RigSlot;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.StaySailHost;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.YardHost;

/**
 * Lead-item linking of mast rig parts. The first click with a lead stores the start point on the lead;
 * a click on another part completes the link and uses up one lead; clicking the start point again
 * cancels. Sneaking unlinks the clicked slot, removing the link from both ends.
 */
public final class RigLinking
{
    /**
     * Compound key on the lead's tag. A UUID stored under TAG_PENDING_UUID marks a link in
     * progress.
     */
    private static final String TAG_PENDING = "TibamRigPending";
    private static final String TAG_PENDING_UUID = "Uuid";
    private static final String TAG_PENDING_SLOT = "Slot";

    private RigLinking() {}

    public static InteractionResult tryLinkOrUnlink(RigLinkable clickedHost, RigSlot clickedSlot, Player player, ItemStack lead)
    {
        // The client only reports success so the hand swings; all tag and link changes happen on
        // the server.
        if (player.m_9236_().f_46443_)
        {
            return InteractionResult.SUCCESS;
        }
        // Sneaking unlinks even while the lead holds a pending start. That pending entry is left
        // in place.
        if (player.m_6144_())
        {
            return tryUnlink(clickedHost, clickedSlot, player);
        }
        // Slots that take a single link refuse a second one.
        if (!clickedHost.allowsMultipleLinks(clickedSlot) && !clickedHost.getLinks(clickedSlot).isEmpty())
        {
            player.m_5661_(Component.m_237115_("tfc_item_barrels_and_more.rigging.already_linked"), true);
            return InteractionResult.FAIL;
        }
        // A missing TAG_PENDING key yields an empty compound rather than null, so the UUID check
        // is what decides whether a link is in progress.
        CompoundTag pending = lead.m_41783_() != null ? lead.m_41783_().m_128469_(TAG_PENDING) : null;
        if (pending != null && pending.m_128403_(TAG_PENDING_UUID))
        {
            return completePending(clickedHost, clickedSlot, player, lead, pending);
        }
        return startPending(clickedHost, clickedSlot, player, lead);
    }

    private static InteractionResult startPending(RigLinkable clickedHost, RigSlot clickedSlot, Player player, ItemStack lead)
    {
        CompoundTag pending = new CompoundTag();
        // The start is stored by rig UUID and slot name, not by block position. completePending
        // resolves it later through RigLinkRegistry.
        pending.m_128362_(TAG_PENDING_UUID, clickedHost.getRigUUID());
        pending.m_128359_(TAG_PENDING_SLOT, clickedSlot.name());
        // m_41784_ creates the lead's tag if it has none.
        lead.m_41784_().m_128365_(TAG_PENDING, pending);
        player.m_5661_(Component.m_237115_("tfc_item_barrels_and_more.rigging.start_set"), true);
        return InteractionResult.SUCCESS;
    }

    private static InteractionResult completePending(RigLinkable clickedHost, RigSlot clickedSlot, Player player, ItemStack lead, CompoundTag pending)
    {
        UUID pendingUuid = pending.m_128342_(TAG_PENDING_UUID);
        RigSlot pendingSlot;
        try
        {
            // A stored name matching no RigSlot constant makes valueOf throw. The pending data is
            // then dropped and the click fails.
            pendingSlot = RigSlot.valueOf(pending.m_128461_(TAG_PENDING_SLOT));
        }
        catch (IllegalArgumentException e)
        {
            clearPending(lead);
            player.m_5661_(Component.m_237115_("tfc_item_barrels_and_more.rigging.pending_broken"), true);
            return InteractionResult.FAIL;
        }
        // Only the same host and the same slot cancels. The same host with a different slot goes
        // on to link two slots of one host.
        if (pendingUuid.equals(clickedHost.getRigUUID()) && pendingSlot == clickedSlot)
        {
            clearPending(lead);
            player.m_5661_(Component.m_237115_("tfc_item_barrels_and_more.rigging.cancelled"), true);
            return InteractionResult.SUCCESS;
        }
        RigLinkable pendingHost = RigLinkRegistry.find(pendingUuid);
        if (pendingHost == null)
        {
            clearPending(lead);
            player.m_5661_(Component.m_237115_("tfc_item_barrels_and_more.rigging.start_point_gone"), true);
            return InteractionResult.FAIL;
        }
        // The start slot is checked again because it may have gained a link since the first click.
        // The clicked slot was already checked in tryLinkOrUnlink.
        if (!pendingHost.allowsMultipleLinks(pendingSlot) && !pendingHost.getLinks(pendingSlot).isEmpty())
        {
            clearPending(lead);
            player.m_5661_(Component.m_237115_("tfc_item_barrels_and_more.rigging.start_point_taken"), true);
            return InteractionResult.FAIL;
        }
        // Each end records a link pointing at the other. clearLinks relies on this pairing to find
        // the reciprocal entry.
        pendingHost.addLink(pendingSlot, new RigLink(clickedHost.getRigUUID(), clickedSlot));
        clickedHost.addLink(clickedSlot, new RigLink(pendingUuid, pendingSlot));
        clearPending(lead);
        // One lead is used per completed link; no creative-mode check is made here.
        lead.m_41774_(1);
        player.m_5661_(Component.m_237115_("tfc_item_barrels_and_more.rigging.linked"), true);
        return InteractionResult.SUCCESS;
    }

    private static InteractionResult tryUnlink(RigLinkable clickedHost, RigSlot clickedSlot, Player player)
    {
        if (clickedHost.getLinks(clickedSlot).isEmpty())
        {
            player.m_5661_(Component.m_237115_("tfc_item_barrels_and_more.rigging.not_linked"), true);
            return InteractionResult.FAIL;
        }
        clearLinks(clickedHost, clickedSlot);
        player.m_5661_(Component.m_237115_("tfc_item_barrels_and_more.rigging.unlinked"), true);
        return InteractionResult.SUCCESS;
    }

    /**
     * Breaks every link at (host, slot) and removes the reciprocal entry from each link's target.
     * Also resets the yard or boom yaw on either end whose rotation slot lost its link.
     */
    public static void clearLinks(RigLinkable host, RigSlot slot)
    {
        // The loop iterates a copy because it removes entries from this same slot.
        for (RigLink link : List.copyOf(host.getLinks(slot)))
        {
            // If the target is no longer registered, only the host's own entry is removed.
            RigLinkable other = RigLinkRegistry.find(link.targetUuid());
            if (other != null)
            {
                // This is the entry the far end holds for this link, shaped exactly as
                // completePending wrote it.
                RigLink reciprocal = new RigLink(host.getRigUUID(), slot);
                if (other.getLinks(link.targetSlot()).contains(reciprocal))
                {
                    other.removeLink(link.targetSlot(), reciprocal);
                    resetYawIfRotationSlot(other, link.targetSlot());
                }
                // Stay sails hung on the cut link go with it, on both ends.
                if (host instanceof StaySailHost hostSails)
                {
                    hostSails.clearStaySail(link);
                }
                if (other instanceof StaySailHost otherSails)
                {
                    otherSails.clearStaySail(reciprocal);
                }
            }
            host.removeLink(slot, link);
        }
        // The host's yaw reset runs once after the loop, whatever the number of links removed.
        resetYawIfRotationSlot(host, slot);
    }

    private static void resetYawIfRotationSlot(RigLinkable linkable, RigSlot slot)
    {
        // Yard slots reset the yard yaw and boom-end slots reset the boom yaw. Other slots change
        // nothing, and a reset happens only while the part is still present.
        if (slot == RigSlot.YARD_LEFT || slot == RigSlot.YARD_RIGHT)
        {
            if (linkable instanceof YardHost yardHost && yardHost.hasYard())
            {
                yardHost.setYawSteps(0);
            }
        }
        else if ((slot == RigSlot.BOOM_END || slot == RigSlot.BOOM_END_PORT)
            && linkable instanceof BoomHost boomHost
            && boomHost.hasBoom())
        {
            boomHost.setBoomYawSteps(0);
        }
    }

    private static void clearPending(ItemStack lead)
    {
        if (lead.m_41783_() != null)
        {
            // Only the pending compound is removed; other data on the lead's tag stays.
            lead.m_41783_().m_128473_(TAG_PENDING);
        }
    }
}
