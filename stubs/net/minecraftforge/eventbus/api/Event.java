package net.minecraftforge.eventbus.api;

// Stand-in for Forge's Event: base of every bus event, with a cancelled flag and a result.
public class Event {
    private boolean canceled;
    private Result result = Result.DEFAULT;

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean cancel) {
        canceled = cancel;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result value) {
        result = value;
    }

    public enum Result {
        DENY,
        DEFAULT,
        ALLOW
    }
}
