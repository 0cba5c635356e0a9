package org.valkyrienskies.mod.common;

import org.valkyrienskies.core.impl.api.VsCoreApiImpl;

// Stand-in for Valkyrien Skies's mod object: a Kotlin-style singleton (INSTANCE) holding the core API.
public final class ValkyrienSkiesMod {
    public static final ValkyrienSkiesMod INSTANCE = new ValkyrienSkiesMod();

    private final VsCoreApiImpl api = new VsCoreApiImpl();

    private ValkyrienSkiesMod() {
    }

    public VsCoreApiImpl getApi() {
        return api;
    }
}
