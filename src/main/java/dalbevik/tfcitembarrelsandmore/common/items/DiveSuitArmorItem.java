package dalbevik.tfcitembarrelsandmore.common.items;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import dalbevik.tfcitembarrelsandmore.client.model.DiveSuitModel;
import dalbevik.tfcitembarrelsandmore.common.TIBAMArmorMaterials;

/**
 * One piece of the dive suit. TIBAMDiveSuitEvents counts a full suit by this class, so all four
 * pieces must be instances of it whatever material they are made of.
 */
public class DiveSuitArmorItem extends ArmorItem {

    public DiveSuitArmorItem(ArmorMaterial material, ArmorItem.Type type, Properties properties) {
        super(material, type, properties);
    }

    /**
     * Every piece draws with the dive canvas texture, even the bronze helmet and boots, because all
     * four layers share one 128x64 sheet.
     */
    @Override
    public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
        // The material name must hold a colon. For example, "modid:canvas" gives
        // "modid:textures/models/armor/canvas.png". The slot and layer type are ignored, so every
        // layer uses the same path.
        String[] name = TIBAMArmorMaterials.DIVE_CANVAS.m_6082_().split(":");
        return name[0] + ":textures/models/armor/" + name[1] + ".png";
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            @Override
            public HumanoidModel<?> getHumanoidArmorModel(LivingEntity entity, ItemStack stack, EquipmentSlot slot, HumanoidModel<?> original) {
                // Each call builds a new model from the baked layer of the slot being drawn.
                return new DiveSuitModel(Minecraft.m_91087_().m_167973_().m_171103_(layerFor(slot)));
            }
        });
    }

    private static ModelLayerLocation layerFor(EquipmentSlot slot) {
        return switch (slot) {
            case HEAD -> DiveSuitModel.HELMET_LAYER;
            case LEGS -> DiveSuitModel.LEGGINGS_LAYER;
            case FEET -> DiveSuitModel.BOOTS_LAYER;
            // Every slot other than HEAD, LEGS and FEET, CHEST included, gets the chest layer.
            default -> DiveSuitModel.CHEST_LAYER;
        };
    }
}
