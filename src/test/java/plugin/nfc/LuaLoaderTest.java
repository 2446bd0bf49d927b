package plugin.nfc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import com.ansca.corona.CoronaLua;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;

import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

import org.junit.Test;

/**
 * Calls the plug-in as the engine does: LuaLoader with the name at index 1, then each function
 * with its argument at index 1.
 */
public class LuaLoaderTest {
    private static final byte[] NONE = new byte[0];

    private static LuaState call(String name, Object argument) {
        LuaState loader = new LuaState();
        loader.pushString("plugin.nfc");
        assertEquals(1, new LuaLoader().invoke(loader));
        LuaState L = new LuaState();
        L.pushJavaObject(argument);
        assertEquals(1, ((JavaFunction) CoronaLua.toHashtable(loader, -1).get(name)).invoke(L));
        return L;
    }

    private static byte[] encode(Hashtable<Object, Object> records) {
        return call("encode", records).toByteArray(-1);
    }

    private static Hashtable<Object, Object> decode(byte[] message) {
        return CoronaLua.toHashtable(call("decode", message), -1);
    }

    @SuppressWarnings("unchecked")
    private static Hashtable<Object, Object> firstRecord(byte[] message) {
        return (Hashtable<Object, Object>) decode(message).get(1);
    }

    private static Hashtable<Object, Object> decodeOne(NdefRecord record) {
        return firstRecord(new NdefMessage(record).toByteArray());
    }

    private static Hashtable<Object, Object> table(Object... keysAndValues) {
        Hashtable<Object, Object> t = new Hashtable<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            t.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return t;
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static NdefRecord wellKnown(byte[] type, String payload) {
        return new NdefRecord(NdefRecord.TNF_WELL_KNOWN, type, NONE, bytes(payload));
    }

    @Test
    public void encodeWritesTheRecordAsAnNdefMessage() {
        byte[] message = encode(table(1, table("tnf", "well known", "type", "text", "id", bytes("7"), "payload", bytes("\u0002enhi"))));

        // Header: message begin, message end, short record, ID length present, TNF 1.
        assertArrayEquals(new byte[] { (byte) 0xD9, 1, 5, 1, 'T', '7', 2, 'e', 'n', 'h', 'i' }, message);
    }

    @Test
    public void decodeReadsATextRecord() {
        Hashtable<Object, Object> record = decodeOne(wellKnown(NdefRecord.RTD_TEXT, "\u0002enhello"));

        assertEquals("well known", record.get("tnf"));
        assertEquals("text", record.get("type"));
        assertArrayEquals(NONE, (byte[]) record.get("id"));
        assertArrayEquals(bytes("\u0002enhello"), (byte[]) record.get("payload"));
        assertEquals("UTF-8", record.get("encoding"));
        assertEquals("en", record.get("language"));
        assertEquals("hello", record.get("text"));
    }

    @Test
    public void decodeReadsAWellKnownUriWithItsPrefix() {
        Hashtable<Object, Object> record = decodeOne(wellKnown(NdefRecord.RTD_URI, "\u0004example.com"));

        assertEquals("uri", record.get("type"));
        assertEquals("https://example.com", record.get("uri"));
        // A reserved identifier code adds no prefix.
        assertEquals("example.com", decodeOne(wellKnown(NdefRecord.RTD_URI, "\u0024example.com")).get("uri"));
    }

    @Test
    public void decodeReadsAnAbsoluteUriFromThePayload() {
        Hashtable<Object, Object> record = decodeOne(new NdefRecord(NdefRecord.TNF_ABSOLUTE_URI, NONE, NONE, bytes("urn:x:1")));

        assertEquals("absolute uri", record.get("tnf"));
        assertEquals("urn:x:1", record.get("uri"));
    }

    @Test
    public void decodeReadsASmartPoster() {
        NdefMessage poster = new NdefMessage(new NdefRecord[] {
            wellKnown(NdefRecord.RTD_TEXT, "\u0002enShop"),
            wellKnown(NdefRecord.RTD_URI, "\u0003shop.test"),
            wellKnown(bytes("act"), "\u0001"),
            wellKnown(bytes("t"), "text/html"),
        });
        Hashtable<Object, Object> record = decodeOne(new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_SMART_POSTER, NONE, poster.toByteArray()));

        assertEquals("smart poster", record.get("type"));
        assertEquals(table(1, table("encoding", "UTF-8", "language", "en", "text", "Shop")), record.get("titles"));
        assertEquals("http://shop.test", record.get("uri"));
        assertEquals("save for later", record.get("action"));
        assertEquals("text/html", record.get("mimeType"));

        byte[] reserved = new NdefMessage(wellKnown(NdefRecord.RTD_URI, "\u0024shop.test")).toByteArray();
        assertEquals("shop.test", decodeOne(new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_SMART_POSTER, NONE, reserved)).get("uri"));
    }

    @Test
    public void encodeKeepsTheRecordOrder() {
        Hashtable<Object, Object> records = new Hashtable<>();
        for (String word : new String[] { "one", "two", "three" }) {
            records.put(records.size() + 1, table("tnf", "well known", "type", "text", "payload", bytes("\u0002en" + word)));
        }
        Hashtable<Object, Object> decoded = decode(encode(records));

        assertEquals("one", ((Hashtable<?, ?>) decoded.get(1)).get("text"));
        assertEquals("two", ((Hashtable<?, ?>) decoded.get(2)).get("text"));
        assertEquals("three", ((Hashtable<?, ?>) decoded.get(3)).get("text"));
    }

    @Test
    public void anEmptyTableOrAMalformedMessageGivesNil() {
        assertNull(encode(table()));
        assertNull(decode(new byte[] { (byte) 0xD1, 1, 9, 'T' }));
    }

    @Test
    public void rawTnfAndRawTypeTakePrecedence() {
        byte[] message = encode(table(1, table("rawTnf", 4.0, "tnf", "well known", "rawType", bytes("a.b:c"), "type", "text", "payload", NONE)));
        Hashtable<Object, Object> record = firstRecord(message);

        assertEquals("external type", record.get("tnf"));
        assertEquals("unknown (a.b:c)", record.get("type"));
    }

    @Test
    public void unknownTnfAndTypeNamesGiveAnUnknownRecord() {
        Hashtable<Object, Object> record = firstRecord(encode(table(1, table("tnf", "bogus", "type", "bogus", "payload", bytes("x")))));

        assertEquals("unknown", record.get("tnf"));
        assertEquals("unknown ()", record.get("type"));
    }

    @Test
    public void textWhoseLanguageLengthOverrunsThePayloadDecodesNoText() {
        Hashtable<Object, Object> record = decodeOne(wellKnown(NdefRecord.RTD_TEXT, "\u0005en"));

        assertEquals("text", record.get("type"));
        assertFalse(record.containsKey("encoding"));
        assertFalse(record.containsKey("text"));
    }

    @Test
    public void textWithStatusBit7IsUtf16() {
        byte[] text = "h\u00e9".getBytes(StandardCharsets.UTF_16BE);
        byte[] payload = new byte[3 + text.length];
        payload[0] = (byte) 0x82;
        payload[1] = 'e';
        payload[2] = 'n';
        System.arraycopy(text, 0, payload, 3, text.length);
        Hashtable<Object, Object> record = decodeOne(new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, NONE, payload));

        assertEquals("UTF-16", record.get("encoding"));
        assertEquals("h\u00e9", record.get("text"));
    }
}
