package net.minecraft.world;

// Stand-in for Minecraft's InteractionResult: outcome of a use/click, with the client/server split.
public enum InteractionResult {
    SUCCESS,
    CONSUME,
    CONSUME_PARTIAL,
    PASS,
    FAIL;

    public boolean m_19077_() {
        return this == SUCCESS || this == CONSUME || this == CONSUME_PARTIAL;
    }

    public static InteractionResult m_19078_(boolean clientSide) {
        return clientSide ? SUCCESS : CONSUME;
    }

    public static InteractionResult sidedSuccess(boolean clientSide) {
        return m_19078_(clientSide);
    }
}
