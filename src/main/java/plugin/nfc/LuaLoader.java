/*
 * Registers the Lua functions encode and decode, which convert between a Lua array of record
 * tables and the bytes of an NDEF message using Android's NdefMessage and NdefRecord. The engine
 * calls invoke with the module name at index 1. Each function then reads its one argument at index
 * 1 and pushes exactly one result.
 */
package plugin.nfc;

import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import com.ansca.corona.CoronaLua;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.util.Hashtable;

/**
 * The engine creates this class to load the plug-in and calls invoke() with the plug-in's name at
 * stack index 1.
 */
public class LuaLoader implements JavaFunction {
    @Override
    public int invoke(LuaState L) {
        NamedJavaFunction[] luaFunctions = new NamedJavaFunction[] {
            new EncodeWrapper(),
            new DecodeWrapper(),
        };
        // register leaves the module table on the stack, so returning 1 hands that table to the
        // engine as the loaded module.
        L.register(L.toString(1), luaFunctions);
        return 1;
    }

    /**
     * encode(records): records is a Lua array of record tables. Returns the message's bytes, or nil
     * for an empty table.
     */
    private static class EncodeWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "encode";
        }

        @Override
        public int invoke(LuaState L) {
            NdefMessage msg = Utils.hashtableToNdefMessage(CoronaLua.toHashtable(L, 1));
            // A null message from Utils.hashtableToNdefMessage becomes nil rather than an empty
            // byte string.
            if (msg != null) {
                L.pushByteArray(msg.toByteArray());
            } else {
                L.pushNil();
            }
            return 1;
        }
    }

    /**
     * decode(bytes): returns a Lua array of one table per record, or nil for a malformed message.
     */
    private static class DecodeWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "decode";
        }

        @Override
        public int invoke(LuaState L) {
            NdefMessage msg;
            try {
                msg = new NdefMessage(L.toByteArray(1));
            } catch (FormatException e) {
                // The error is logged and nil is returned, so a bad message reaches Lua as nil
                // instead of as a Java exception.
                Utils.log("Malformed NDEF message: " + e.getMessage());
                L.pushNil();
                return 1;
            }

            Hashtable<Object, Object> records = new Hashtable<>();
            for (NdefRecord record : msg.getRecords()) {
                Hashtable<Object, Object> r = new Hashtable<>();
                Hashtable<Object, Object> parsed = NdefPayloadParser.parse(record);
                // Parsed fields go in first, so the raw tnf, type, id and payload put after them
                // win over any keys of the same name.
                if (parsed != null) {
                    r.putAll(parsed);
                }
                r.put("tnf", Utils.tnfToString(record.getTnf()));
                r.put("type", Utils.ndefTypeToString(record.getType()));
                r.put("id", record.getId());
                r.put("payload", record.getPayload());
                // Keys run 1, 2, 3 in message order, which makes a Lua array; size()+1 is always
                // the next index because only this loop adds entries.
                records.put(records.size() + 1, r);
            }
            CoronaLua.pushHashtable(L, records);
            return 1;
        }
    }
}
