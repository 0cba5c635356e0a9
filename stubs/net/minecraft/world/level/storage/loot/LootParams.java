package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;

// Stand-in for Minecraft's LootParams: the parameters (breaking entity, tool, block entity...) a block's drops are computed with.
public class LootParams {

    public static class Builder {
        private final Map<LootContextParam<?>, Object> params = new HashMap<>();
        private final ServerLevel level;

        public Builder(ServerLevel level) { this.level = level; }

        // getLevel
        public ServerLevel m_287258_() { return level; }

        // withParameter
        public <T> Builder m_287286_(LootContextParam<T> param, T value) {
            params.put(param, value);
            return this;
        }

        // withOptionalParameter: a null value leaves the parameter out.
        public <T> Builder m_287289_(LootContextParam<T> param, @Nullable T value) {
            if (value == null) params.remove(param);
            else params.put(param, value);
            return this;
        }

        @Nullable
        @SuppressWarnings("unchecked")
        public <T> T getOptionalParameter(LootContextParam<T> param) { return (T) params.get(param); }
        @Nullable
        public <T> T m_287159_(LootContextParam<T> param) { return getOptionalParameter(param); }
    }
}
