/*
 * Builder-made creative tab whose buildContents refills its stack list from the generator.
 */
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

// Stand-in for Minecraft's CreativeModeTab: title, icon and a display-items generator; buildContents runs the generator and keeps the listed stacks.
public class CreativeModeTab {
    private final DisplayItemsGenerator displayItemsGenerator;
    private final List<ItemStack> displayItems = new ArrayList<>();

    CreativeModeTab(Component title, Supplier<ItemStack> iconGenerator, DisplayItemsGenerator displayItemsGenerator) {
        // Title and icon are discarded, so nothing can read them back.
        this.displayItemsGenerator = displayItemsGenerator;
    }

    public static Builder builder() {
        return new Builder();
    }

    // runs the tab's generator (as the game does when the creative screen opens)
    public void buildContents(ItemDisplayParameters parameters) {
        displayItems.clear();
        // Stacks are kept as given; the game rejects duplicates and counts other than one.
        displayItemsGenerator.m_257865_(parameters, displayItems::add);
    }

    public Collection<ItemStack> m_260957_() {
        return displayItems;
    }

    public Collection<ItemStack> getDisplayItems() {
        return m_260957_();
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void m_257865_(ItemDisplayParameters parameters, Output output);
    }

    @FunctionalInterface
    public interface Output {
        void m_246342_(ItemStack stack);

        default void m_246326_(ItemLike item) {
            m_246342_(new ItemStack(item));
        }
    }

    public record ItemDisplayParameters(boolean hasPermissions) {
    }

    public static class Builder {
        private Component title = Component.m_237113_("");
        private Supplier<ItemStack> iconGenerator = () -> ItemStack.f_41583_;
        private DisplayItemsGenerator displayItemsGenerator = (parameters, output) -> { };

        public Builder m_257941_(Component title) {
            this.title = title;
            return this;
        }

        public Builder m_257737_(Supplier<ItemStack> icon) {
            this.iconGenerator = icon;
            return this;
        }

        public Builder m_257501_(DisplayItemsGenerator generator) {
            this.displayItemsGenerator = generator;
            return this;
        }

        public CreativeModeTab m_257652_() {
            return new CreativeModeTab(title, iconGenerator, displayItemsGenerator);
        }
    }
}
