package org.valkyrienskies.mod.api;

import org.valkyrienskies.core.api.VsCoreApi;
import org.valkyrienskies.mod.common.ValkyrienSkiesMod;

// Stand-in for Valkyrien Skies's static API entry point; the same API object as ValkyrienSkiesMod's.
public final class ValkyrienSkies {
    public static VsCoreApi api() {
        return ValkyrienSkiesMod.INSTANCE.getApi();
    }
}
