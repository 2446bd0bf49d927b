// Stands in for the engine's Lua bridge: in the stand-in LuaState a Lua table already is a
// Hashtable, so both directions hand it on as it is.
package com.ansca.corona;

import com.naef.jnlua.LuaState;

import java.util.Hashtable;

public final class CoronaLua {
    private CoronaLua() {
    }

    @SuppressWarnings("unchecked")
    public static Hashtable<Object, Object> toHashtable(LuaState L, int index) {
        return L.toJavaObject(index, Hashtable.class);
    }

    public static void pushHashtable(LuaState L, Hashtable<Object, Object> table) {
        L.pushJavaObject(table);
    }
}
