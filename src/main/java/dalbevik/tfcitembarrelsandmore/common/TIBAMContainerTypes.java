/*
 * Registers the mod's menu types under the tfc_item_barrels_and_more namespace through one
 * deferred register, which has to be registered on the mod event bus before any entry exists. Each
 * entry builds a factory that runs when a client opens the screen. The factory finds the block
 * entity at the position sent with the opening data, using the player's level. It casts that block
 * entity to the matching type and passes it, the player inventory and the window id to the
 * container's factory method.
 */
package dalbevik.tfcitembarrelsandmore.common;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import dalbevik.tfcitembarrelsandmore.common.blockentities.AirCompressorBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.BoilerBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.BoilerTankBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.ExpellerPressBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.ItemBarrelBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.MechanicalPowerHammerBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.SinglePistonEngineBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.SmokeShackBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.container.AirCompressorContainer;
import dalbevik.tfcitembarrelsandmore.common.container.BoilerContainer;
import dalbevik.tfcitembarrelsandmore.common.container.BoilerTankContainer;
import dalbevik.tfcitembarrelsandmore.common.container.ExpellerPressContainer;
import dalbevik.tfcitembarrelsandmore.common.container.ItemBarrelContainer;
import dalbevik.tfcitembarrelsandmore.common.container.MechanicalPowerHammerContainer;
import dalbevik.tfcitembarrelsandmore.common.container.SinglePistonEngineContainer;
import dalbevik.tfcitembarrelsandmore.common.container.SmokeShackContainer;

/**
 * Holds only static registry fields and is never instantiated here.
 */
public class TIBAMContainerTypes {
    /**
     * Each name below becomes an id in this namespace, for example boiler becomes
     * tfc_item_barrels_and_more:boiler. The RegistryObject fields stay empty until registration
     * has run, so get() on them earlier fails.
     */
    public static final DeferredRegister<MenuType<?>> CONTAINERS = DeferredRegister.create(ForgeRegistries.MENU_TYPES, "tfc_item_barrels_and_more");

    /**
     * The cast expects a BoilerBlockEntity at the sent position; any other block entity throws a
     * ClassCastException. If no block entity is found, the null passes through the cast and on to
     * BoilerContainer.create.
     */
    public static final RegistryObject<MenuType<BoilerContainer>> BOILER = CONTAINERS.register("boiler", () -> IForgeMenuType.create((windowId, inv, data) -> BoilerContainer.create(((BoilerBlockEntity) inv.f_35978_.m_9236_().m_7702_(data.m_130135_())), inv, windowId)));
    public static final RegistryObject<MenuType<SinglePistonEngineContainer>> SINGLE_PISTON_ENGINE = CONTAINERS.register("single_piston_engine", () -> IForgeMenuType.create((windowId, inv, data) -> SinglePistonEngineContainer.create(((SinglePistonEngineBlockEntity) inv.f_35978_.m_9236_().m_7702_(data.m_130135_())), inv, windowId)));
    public static final RegistryObject<MenuType<BoilerTankContainer>> BOILER_TANK = CONTAINERS.register("boiler_tank", () -> IForgeMenuType.create((windowId, inv, data) -> BoilerTankContainer.create(((BoilerTankBlockEntity) inv.f_35978_.m_9236_().m_7702_(data.m_130135_())), inv, windowId)));
    /**
     * The key string, the container class and the block entity cast must all name the same
     * machine, because the client picks this factory by the menu type the server opens.
     */
    public static final RegistryObject<MenuType<ItemBarrelContainer>> ITEM_BARREL = CONTAINERS.register("item_barrel", () -> IForgeMenuType.create((windowId, inv, data) -> ItemBarrelContainer.create(((ItemBarrelBlockEntity) inv.f_35978_.m_9236_().m_7702_(data.m_130135_())), inv, windowId)));
    public static final RegistryObject<MenuType<ExpellerPressContainer>> EXPELLER_PRESS = CONTAINERS.register("expeller_press", () -> IForgeMenuType.create((windowId, inv, data) -> ExpellerPressContainer.create(((ExpellerPressBlockEntity) inv.f_35978_.m_9236_().m_7702_(data.m_130135_())), inv, windowId)));
    public static final RegistryObject<MenuType<SmokeShackContainer>> SMOKE_SHACK = CONTAINERS.register("smoke_shack", () -> IForgeMenuType.create((windowId, inv, data) -> SmokeShackContainer.create(((SmokeShackBlockEntity) inv.f_35978_.m_9236_().m_7702_(data.m_130135_())), inv, windowId)));
    public static final RegistryObject<MenuType<MechanicalPowerHammerContainer>> MECHANICAL_POWER_HAMMER = CONTAINERS.register("mechanical_power_hammer", () -> IForgeMenuType.create((windowId, inv, data) -> MechanicalPowerHammerContainer.create(((MechanicalPowerHammerBlockEntity) inv.f_35978_.m_9236_().m_7702_(data.m_130135_())), inv, windowId)));
    /**
     * Reuses the mechanical hammer's container and block entity class, but hands its own menu type
     * to createForType instead of the plain create used by MECHANICAL_POWER_HAMMER. Calling
     * PNEUMATIC_POWER_HAMMER.get() inside its own factory works because the lambda runs only when
     * a menu is opened, after registration has filled the field.
     */
    public static final RegistryObject<MenuType<MechanicalPowerHammerContainer>> PNEUMATIC_POWER_HAMMER = CONTAINERS.register("pneumatic_power_hammer", () -> IForgeMenuType.create((windowId, inv, data) -> MechanicalPowerHammerContainer.createForType(TIBAMContainerTypes.PNEUMATIC_POWER_HAMMER.get(), ((MechanicalPowerHammerBlockEntity) inv.f_35978_.m_9236_().m_7702_(data.m_130135_())), inv, windowId)));
    /**
     * Follows the same plain create path as the other single-type machines.
     */
    public static final RegistryObject<MenuType<AirCompressorContainer>> AIR_COMPRESSOR = CONTAINERS.register("air_compressor", () -> IForgeMenuType.create((windowId, inv, data) -> AirCompressorContainer.create(((AirCompressorBlockEntity) inv.f_35978_.m_9236_().m_7702_(data.m_130135_())), inv, windowId)));
}
