package net.minecraftforge.eventbus.api;

// Stand-in for Forge's Event: base of every bus event, with a cancelled flag and the Result some events carry.
public class Event {
    private boolean canceled;

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean cancel) {
        canceled = cancel;
    }

    public enum Result {
        DENY,
        DEFAULT,
        ALLOW
    }
}
