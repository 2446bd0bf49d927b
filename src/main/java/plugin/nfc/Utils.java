/*
 * Translates between NDEF TNF codes or record type bytes and readable names, and builds an
 * NdefMessage from a table of record descriptions. The name pairs match in both directions for
 * known values, but unknown values do not round-trip: tnfToString(9) gives "unknown(9)", which
 * stringToTnf maps to TNF_UNKNOWN, not 9.
 */
package plugin.nfc;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.TreeMap;

class Utils extends LuaUtils {
    /**
     * Unlisted codes keep their number, e.g. 9 becomes "unknown(9)", unlike plain "unknown" for
     * TNF_UNKNOWN.
     */
    static String tnfToString(int tnf) {
        switch (tnf) {
            case NdefRecord.TNF_EMPTY:
                return "empty";
            case NdefRecord.TNF_WELL_KNOWN:
                return "well known";
            case NdefRecord.TNF_MIME_MEDIA:
                return "mime media";
            case NdefRecord.TNF_ABSOLUTE_URI:
                return "absolute uri";
            case NdefRecord.TNF_EXTERNAL_TYPE:
                return "external type";
            case NdefRecord.TNF_UNKNOWN:
                return "unknown";
            case NdefRecord.TNF_UNCHANGED:
                return "unchanged";
        }
        return "unknown(" + tnf + ")";
    }
    
    static short stringToTnf(String tnf) {
        // A null argument makes this String switch throw NullPointerException; unmatched names
        // fall back to TNF_UNKNOWN.
        switch(tnf) {
            case "empty":
                return NdefRecord.TNF_EMPTY;
            case "well known":
                return NdefRecord.TNF_WELL_KNOWN;
            case "mime media":
                return NdefRecord.TNF_MIME_MEDIA;
            case "absolute uri":
                return NdefRecord.TNF_ABSOLUTE_URI;
            case "external type":
                return NdefRecord.TNF_EXTERNAL_TYPE;
            case "unknown":
                return NdefRecord.TNF_UNKNOWN;
            case "unchanged":
                return NdefRecord.TNF_UNCHANGED;
        }
        return NdefRecord.TNF_UNKNOWN;
    }
    
    /**
     * Returns null for unmatched names, which hashtableToNdefMessage then passes on as the record
     * type.
     */
    static byte[] stringToNdefType(String type) {
        switch(type) {
            case "alternative carrier":
                return NdefRecord.RTD_ALTERNATIVE_CARRIER;
            case "handover carrier":
                return NdefRecord.RTD_HANDOVER_CARRIER;
            case "handover request":
                return NdefRecord.RTD_HANDOVER_REQUEST;
            case "handover select":
                return NdefRecord.RTD_HANDOVER_SELECT;
            case "smart poster":
                return NdefRecord.RTD_SMART_POSTER;
            case "text":
                return NdefRecord.RTD_TEXT;
            case "uri":
                return NdefRecord.RTD_URI;
        }
        return null;
    }

    static String ndefTypeToString(byte[] type) {
        if (Arrays.equals(type, NdefRecord.RTD_ALTERNATIVE_CARRIER)) {
            return "alternative carrier";
        } else if (Arrays.equals(type, NdefRecord.RTD_HANDOVER_CARRIER)) {
            return "handover carrier";
        } else if (Arrays.equals(type, NdefRecord.RTD_HANDOVER_REQUEST)) {
            return "handover request";
        } else if (Arrays.equals(type, NdefRecord.RTD_HANDOVER_SELECT)) {
            return "handover select";
        } else if (Arrays.equals(type, NdefRecord.RTD_SMART_POSTER)) {
            return "smart poster";
        } else if (Arrays.equals(type, NdefRecord.RTD_TEXT)) {
            return "text";
        } else if (Arrays.equals(type, NdefRecord.RTD_URI)) {
            return "uri";
        }
        // Unmatched bytes are decoded with the platform default charset inside the label.
        return "unknown (" + new String(type) + ")";
    }
    
    /**
     * Each value must be a Hashtable with String keys. Records appear in ascending key order.
     */
    @SuppressWarnings("unchecked")
    static NdefMessage hashtableToNdefMessage(Hashtable<Object, Object> records) {
        ArrayList<NdefRecord> ndefRecords = new ArrayList<>();
        
        // The TreeMap copy sorts by key, so keys must be mutually comparable or construction
        // throws ClassCastException.
        for (Object record: new TreeMap<>(records).values()) {
            Hashtable<String, Object> r = (Hashtable<String, Object>) record;
            
            // The raw keys take precedence over the named ones; "rawTnf" must be a Double, e.g.
            // 1.0 becomes 1.
            short tnf = NdefRecord.TNF_UNKNOWN;
            if (r.containsKey("rawTnf"))
                tnf = ((Double)r.get("rawTnf")).shortValue();
            else if (r.containsKey("tnf"))
                tnf = stringToTnf((String)r.get("tnf"));
            
            byte[] type = null;
            if (r.containsKey("rawType"))
                type = (byte[])r.get("rawType");
            else if (r.containsKey("type"))
                type = stringToNdefType((String)r.get("type"));
                
            byte[] id = null;
            if (r.containsKey("id"))
                id = (byte[])r.get("id");
            
            byte[] payload = null;
            if (r.containsKey("payload"))
                payload = (byte[])r.get("payload");
            
            // NdefRecord's constructor checks the tnf, type, id and payload together and throws
            // IllegalArgumentException for invalid combinations, aborting the whole conversion.
            ndefRecords.add(new NdefRecord(tnf, type, id, payload));
        }
        
        // An empty input table yields null rather than a message with no records.
        if (ndefRecords.size() > 0) {
            return new NdefMessage(ndefRecords.toArray(new NdefRecord[0]));
        }
        return null;
    }
}
