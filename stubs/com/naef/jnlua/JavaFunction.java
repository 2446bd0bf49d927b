// Stands in for the engine's Lua bridge: a Java function that Lua can call.
package com.naef.jnlua;

public interface JavaFunction {
    /**
     * Reads the arguments from the stack, pushes the results and returns how many it pushed.
     */
    int invoke(LuaState L);
}
