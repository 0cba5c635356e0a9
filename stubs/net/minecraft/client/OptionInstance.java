package net.minecraft.client;

// Stand-in for Minecraft's OptionInstance: one client option's current value.
public class OptionInstance<T> {
    private T value;

    public OptionInstance(T value) {
        this.value = value;
    }

    // get
    public T m_231551_() {
        return value;
    }
}
