import com.ansca.corona.CoronaLua;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;
import java.util.TreeMap;

/**
 * Does the engine's part: loads plugin.nfc, encodes one text record (language "en") for each
 * argument, decodes the bytes that came back and prints the decoded records, one a line.
 */
public class Example {
    public static void main(String[] args) throws Exception {
        LuaState L = new LuaState();
        L.pushString("plugin.nfc");
        JavaFunction loader = (JavaFunction) Class.forName("plugin.nfc.LuaLoader").getDeclaredConstructor().newInstance();
        loader.invoke(L);
        Hashtable<Object, Object> nfc = CoronaLua.toHashtable(L, -1);

        Hashtable<Object, Object> records = new Hashtable<>();
        for (String word : args) {
            Hashtable<Object, Object> record = new Hashtable<>();
            record.put("tnf", "well known");
            record.put("type", "text");
            record.put("payload", ("\u0002en" + word).getBytes(StandardCharsets.UTF_8));
            records.put(records.size() + 1, record);
        }
        LuaState encode = new LuaState();
        CoronaLua.pushHashtable(encode, records);
        ((JavaFunction) nfc.get("encode")).invoke(encode);
        byte[] bytes = encode.toByteArray(-1);
        if (bytes == null) {
            System.out.println("encode gave nil: give one or more words");
            return;
        }

        LuaState decode = new LuaState();
        decode.pushByteArray(bytes);
        ((JavaFunction) nfc.get("decode")).invoke(decode);
        for (Map.Entry<Object, Object> entry : new TreeMap<>(CoronaLua.toHashtable(decode, -1)).entrySet()) {
            TreeMap<Object, Object> record = new TreeMap<>((Map<?, ?>) entry.getValue());
            record.replaceAll((key, value) -> value instanceof byte[] ? Arrays.toString((byte[]) value) : value);
            System.out.println(entry.getKey() + " " + record);
        }
    }
}
