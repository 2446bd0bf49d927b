// Stands in for the engine's Lua bridge: a plain value stack, where a table is a Hashtable, a Lua
// string a String or a byte[] and nil is null. Each call of a function gets a new LuaState.
package com.naef.jnlua;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Hashtable;

public class LuaState {
    private final ArrayList<Object> stack = new ArrayList<>();

    public LuaState() {
    }

    public void pushNil() {
        stack.add(null);
    }

    public void pushString(String s) {
        stack.add(s);
    }

    public void pushByteArray(byte[] b) {
        stack.add(b);
    }

    public void pushJavaObject(Object object) {
        stack.add(object);
    }

    /**
     * Positive indexes count from the bottom, starting at 1, negative ones from the top, starting
     * at -1. An index outside the stack reads as nil.
     */
    public <T> T toJavaObject(int index, Class<T> type) {
        int i = index > 0 ? index - 1 : stack.size() + index;
        Object value = i >= 0 && i < stack.size() ? stack.get(i) : null;
        // A value of another type reads as null in this stub, where JNLua's toJavaObject throws
        // ClassCastException.
        return type.isInstance(value) ? type.cast(value) : null;
    }

    public String toString(int index) {
        byte[] bytes = toJavaObject(index, byte[].class);
        // A number gives null in this stub, where JNLua's toString converts it to a string as
        // lua_tolstring does.
        return bytes != null ? new String(bytes, StandardCharsets.UTF_8) : toJavaObject(index, String.class);
    }

    public byte[] toByteArray(int index) {
        String s = toJavaObject(index, String.class);
        return s != null ? s.getBytes(StandardCharsets.UTF_8) : toJavaObject(index, byte[].class);
    }

    /**
     * Leaves the module's table, from each function's name to the function, on the stack.
     */
    public void register(String moduleName, NamedJavaFunction[] functions) {
        Hashtable<Object, Object> module = new Hashtable<>();
        for (NamedJavaFunction function : functions) {
            module.put(function.getName(), function);
        }
        stack.add(module);
    }
}
