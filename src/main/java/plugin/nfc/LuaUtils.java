/*
 * Package-private holder of one static logging helper, with no state.
 */
package plugin.nfc;

class LuaUtils {
    /**
     * Prints the message to standard output, which on a device reaches the log too.
     */
    static void log(String message) {
        System.out.println(message);
    }
}
