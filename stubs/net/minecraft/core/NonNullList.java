/*
 * Wraps a backing list and refuses null in set and add. withSize fills a fixed-size array with the
 * default, so clear resets each slot instead of removing it.
 */
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// Stand-in for Minecraft's NonNullList: a list that refuses nulls; fixed-size lists made by withSize reset to their default on clear.
public class NonNullList<E> extends java.util.AbstractList<E> {
    private final List<E> list;
    private final E defaultValue;

    protected NonNullList(List<E> list, E defaultValue) {
        this.list = list;
        this.defaultValue = defaultValue;
    }

    public static <E> NonNullList<E> create() { return new NonNullList<>(new ArrayList<>(), null); }
    public static <E> NonNullList<E> m_122779_() { return create(); }

    public static <E> NonNullList<E> withSize(int size, E defaultValue) {
        if (defaultValue == null) throw new NullPointerException("defaultValue");
        Object[] items = new Object[size];
        Arrays.fill(items, defaultValue);
        @SuppressWarnings("unchecked")
        List<E> fixed = (List<E>) Arrays.asList(items);
        return new NonNullList<>(fixed, defaultValue);
    }
    public static <E> NonNullList<E> m_122780_(int size, E defaultValue) { return withSize(size, defaultValue); }

    @Override
    public E get(int index) { return list.get(index); }

    @Override
    public E set(int index, E value) {
        if (value == null) throw new NullPointerException("value");
        return list.set(index, value);
    }

    @Override
    public void add(int index, E value) {
        if (value == null) throw new NullPointerException("value");
        list.add(index, value);
    }

    @Override
    public E remove(int index) { return list.remove(index); }

    @Override
    public int size() { return list.size(); }

    @Override
    public void clear() {
        if (defaultValue == null) {
            list.clear();
        } else {
            for (int i = 0; i < size(); i++) set(i, defaultValue);
        }
    }
}
