/*
 * Holds one mutable value. getInstance returns the same untyped instance to every caller, so they
 * all share its value.
 */
package com.teldalix.daokoudai.task;

/**
 * 把基本类型包装成引用类型，子线程修改可以间接修改调用线程的基本类型。
 * 数组元素可以实现间接修改，ValueHolder实际上就是数组的变形。
 */
public class ValueHolder<T> {

    private static final ValueHolder ourInstance = new ValueHolder();

    public static ValueHolder getInstance() {
        return ourInstance;
    }

    private T value;

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

}
