// The start: does Forge's part for the mod (loads TerraFirmaCraft's stand-in and the mod through their @Mod classes,
// with the optional mods the code checks for reported present), then plays the item barrel in a stand-in server level:
// one player places a barrel, shift-clicks two stacks of food into it through its menu, seals it with a sneak click,
// and the server runs 100 ticks. With the argument "client" it boots the client side too (JEI and the dynamic lights mod
// present as well) and then prints what the client loading registered: screens, renderers, models and JEI's categories.

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import dalbevik.tfcitembarrelsandmore.client.model.TFCBarrelBracedModel;
import dalbevik.tfcitembarrelsandmore.common.TIBAMBlocks;
import dalbevik.tfcitembarrelsandmore.common.blockentities.ItemBarrelBlockEntity;
import dalbevik.tfcitembarrelsandmore.tfcitembarrelsandmore;
import net.dries007.tfc.TerraFirmaCraft;
import net.dries007.tfc.common.blocks.devices.SealableDeviceBlock;
import net.dries007.tfc.common.items.Food;
import net.dries007.tfc.common.items.TFCItems;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;

public class Start {
    public static void main(String[] args) {
        // Only an exact first argument "client" boots the client side; no argument or any other
        // word runs the dedicated server alone.
        boolean client = args.length > 0 && args[0].equals("client");
        // These optional mods are reported present so the mod's compat code for them loads too;
        // the list is mutable because the client run adds two more.
        List<String> mods = new ArrayList<>(List.of("curios", "astikorcarts", "tfcastikorcarts", "create", "valkyrienskies", "vs_sails", "valkib", "afc"));
        if (client) mods.addAll(List.of("jei", "sodiumdynamiclights"));
        ModLoader loader = ModLoader.load(Path.of("run"), client ? Dist.CLIENT : Dist.DEDICATED_SERVER, mods,
                TerraFirmaCraft.class, tfcitembarrelsandmore.class);
        ServerLevel level = loader.overworld();
        // The floor is at y 63 and the barrel goes on the block above it, with the player standing
        // two blocks south of it at z 2.5.
        BlockPos floor = new BlockPos(0, 63, 0);
        BlockPos barrelPos = floor.m_7494_();
        level.m_46597_(floor, Blocks.STONE.m_49966_());

        ServerPlayer player = new ServerPlayer(level, "Steve");
        player.m_6034_(0.5, 64, 2.5);
        level.m_7967_(player);
        // The barrel is added before the food so it is the stack the main hand holds for the
        // placing click.
        player.m_150109_().m_36054_(new ItemStack(TIBAMBlocks.ITEM_BARRELS.get(TIBAMBlocks.Wood.OAK).get()));
        player.m_150109_().m_36054_(new ItemStack(TFCItems.FOOD.get(Food.BEEF).get(), 5));
        player.m_150109_().m_36054_(new ItemStack(TFCItems.FOOD.get(Food.PORK).get(), 3));

        // Place the barrel on top of the floor block.
        rightClick(player, floor, Direction.UP);

        // Open its menu with an empty hand and shift-click the food across.
        player.m_150109_().f_35977_ = 8;
        rightClick(player, barrelPos, Direction.UP);
        // Slots below 12 are never clicked, and empty slots are skipped, so only stacks that hold
        // food are shift-clicked.
        for (int slot = 12; slot < player.f_36096_.f_38839_.size(); slot++) {
            if (!player.f_36096_.m_38853_(slot).m_7993_().m_41619_()) {
                player.f_36096_.m_150399_(slot, 0, ClickType.QUICK_MOVE, player);
            }
        }
        player.m_6915_();

        // Seal it: sneak and click with an empty hand.
        player.m_20260_(true);
        rightClick(player, barrelPos, Direction.UP);
        player.m_20260_(false);

        // At 20 ticks a second, 100 ticks is five seconds of game time.
        loader.tick(100);

        // The cast throws if the placing click did not leave an item barrel at this position.
        ItemBarrelBlockEntity barrel = (ItemBarrelBlockEntity) level.m_7702_(barrelPos);
        System.out.println("Barrel at " + barrelPos + ", sealed: " + level.m_8055_(barrelPos).m_61143_(SealableDeviceBlock.SEALED));
        // This reads the barrel's saved form, so it prints what the barrel writes out, not its
        // live handler.
        for (Tag item : barrel.m_187482_().m_128469_("inventory").m_128437_("Items", Tag.f_178203_)) {
            CompoundTag stack = (CompoundTag) item;
            System.out.println("  slot " + stack.m_128451_("Slot") + ": " + stack.m_128451_("Count") + " x " + stack.m_128461_("id")
                    + (stack.m_128441_("tag") ? " " + stack.m_128469_("tag") : ""));
        }
        // The client listing runs only after the server part has placed, filled, sealed and ticked
        // the barrel.
        if (client) printClient(loader);
    }

    /**
     * Reads back what client loading registered, by registry path: screens bound to menu types,
     * block entity and entity renderers, baked models and JEI categories.
     */
    private static void printClient(ModLoader loader) {
        Minecraft minecraft = Minecraft.m_91087_();
        List<String> screens = new ArrayList<>();
        for (MenuType<?> type : ForgeRegistries.MENU_TYPES.getValues()) {
            if (MenuScreens.m_96199_(type) != null) screens.add(ForgeRegistries.MENU_TYPES.getKey(type).getPath());
        }
        List<String> renderers = new ArrayList<>();
        minecraft.m_167982_().renderers().forEach((type, renderer) -> renderers.add(BlockEntityType.getKey(type).getPath()));
        List<String> entityRenderers = new ArrayList<>();
        EntityRenderers.providers().keySet().forEach(type -> entityRenderers.add(ForgeRegistries.ENTITY_TYPES.getKey(type).getPath()));
        // Counts only the baked models that were replaced by the braced wrapper.
        long wrapped = minecraft.m_91304_().models().values().stream().filter(TFCBarrelBracedModel.class::isInstance).count();
        System.out.println("Client side:");
        System.out.println("  screens bound to " + screens.size() + " menu types: " + String.join(", ", screens));
        System.out.println("  block entity renderers for " + renderers.size() + " types: " + String.join(", ", renderers));
        System.out.println("  entity renderers for: " + String.join(", ", entityRenderers));
        System.out.println("  " + minecraft.m_91304_().models().size() + " models baked, " + wrapped + " barrel variants wrapped with the braced model");
        loader.jei().categories().forEach((type, category) ->
                System.out.println("  JEI category " + type.getUid() + ": " + loader.jei().recipes(type).size() + " recipes"));
    }

    private static void rightClick(ServerPlayer player, BlockPos pos, Direction face) {
        BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(pos), face, pos, false);
        player.f_8941_.m_7179_(player, player.m_9236_(), player.m_21120_(InteractionHand.MAIN_HAND), InteractionHand.MAIN_HAND, hit);
    }
}
