/*
 * Decodes one NDEF record into a Hashtable of readable fields, or returns null when nothing was
 * recognised. parse first fills two shared static lookup tables through init, then dispatches on
 * the record's TNF and type to the text, URI, absolute-URI or smart-poster helper. A smart
 * poster's payload is itself parsed as a nested NDEF message, and its records are decoded with the
 * same text and URI-prefix logic. Each helper writes keys into the table the caller passes in
 * rather than returning a value, so an empty table signals failure.
 */
package plugin.nfc;

import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Hashtable;

abstract class NdefPayloadParser {
    /**
     * Maps the first payload byte of a smart poster "act" record to a label; stays null until init
     * fills it.
     */
    private static Hashtable<Byte, String> SmartPosterActions = null;
    /**
     * Maps a URI record's first payload byte to the prefix prepended to the remaining bytes; codes
     * not present give an empty prefix through getOrDefault.
     */
    private static Hashtable<Byte, String> UriPrefixes = null;
    
    /**
     * Record type "act", recognised only inside a smart poster message.
     */
    private static final byte[] ACTION_TYPE = new byte[] { 
        (byte)'a', 
        (byte)'c', 
        (byte)'t' };
    
    /**
     * Record type "t" inside a smart poster, whose payload is read as a MIME type string.
     */
    private static final byte[] MIMETYPE_TYPE = new byte[] { 
        (byte)'t' };
    
    /**
     * Builds each table only while it is still null, so parse can call this on every record.
     */
    private static void init() {
        if (SmartPosterActions == null) {
            SmartPosterActions = new Hashtable<>();
            // The byte cast makes this key -1, which matches a payload byte of 0xff because Java
            // bytes are signed.
            SmartPosterActions.put((byte)(0xff), "unknown");
            SmartPosterActions.put((byte)(0x00), "do action");
            SmartPosterActions.put((byte)(0x01), "save for later");
            SmartPosterActions.put((byte)(0x02), "open for editing");
        }
        
        if (UriPrefixes == null) {
            UriPrefixes = new Hashtable<>();
            UriPrefixes.put((byte) 0x00, "");
            UriPrefixes.put((byte) 0x01, "http://www.");
            UriPrefixes.put((byte) 0x02, "https://www.");
            UriPrefixes.put((byte) 0x03, "http://");
            UriPrefixes.put((byte) 0x04, "https://");
            
            UriPrefixes.put((byte) 0x05, "tel:");
            UriPrefixes.put((byte) 0x06, "mailto:");
            UriPrefixes.put((byte) 0x07, "ftp://anonymous:anonymous@");
            UriPrefixes.put((byte) 0x08, "ftp://ftp.");
            UriPrefixes.put((byte) 0x09, "ftps://");
            UriPrefixes.put((byte) 0x0A, "sftp://");
            UriPrefixes.put((byte) 0x0B, "smb://");
            UriPrefixes.put((byte) 0x0C, "nfs://");
            UriPrefixes.put((byte) 0x0D, "ftp://");
            
            UriPrefixes.put((byte) 0x0E, "dav://");
            UriPrefixes.put((byte) 0x0F, "news:");
            UriPrefixes.put((byte) 0x10, "telnet://");
            UriPrefixes.put((byte) 0x11, "imap:");
            UriPrefixes.put((byte) 0x12, "rtsp://");
            UriPrefixes.put((byte) 0x13, "urn:");
            UriPrefixes.put((byte) 0x14, "pop:");
            UriPrefixes.put((byte) 0x15, "sip:");
            UriPrefixes.put((byte) 0x16, "sips:");
            UriPrefixes.put((byte) 0x17, "tftp:");
            
            UriPrefixes.put((byte) 0x18, "btspp://");
            UriPrefixes.put((byte) 0x19, "btl2cap://");
            UriPrefixes.put((byte) 0x1A, "btgoep://");
            UriPrefixes.put((byte) 0x1B, "tcpobex://");
            UriPrefixes.put((byte) 0x1C, "irdaobex://");
            UriPrefixes.put((byte) 0x1D, "file://");
            UriPrefixes.put((byte) 0x1E, "urn:epc:id:");
            UriPrefixes.put((byte) 0x1F, "urn:epc:tag:");
            UriPrefixes.put((byte) 0x20, "urn:epc:pat:");
            
            UriPrefixes.put((byte) 0x21, "urn:epc:raw:");
            UriPrefixes.put((byte) 0x22, "urn:epc:");
            UriPrefixes.put((byte) 0x23, "urn:nfc:");
        }
    }
    
    @SuppressWarnings("unchecked")
    private static void parsePoster(Hashtable<Object, Object> result, byte[] payload) {
        NdefMessage msg;
        try {
            msg = new NdefMessage(payload);
        } catch (FormatException e) {
            e.printStackTrace();
            return;
        }
        
        String action = null;
        String mime = null;
        String url = null;
        // Titles are keyed 1, 2, ... in record order, so two text records give keys 1 and 2.
        int titlesIndex = 1;
        Hashtable<Integer, Object> titles = new Hashtable<>();

        for (NdefRecord record : msg.getRecords()) {
            byte[] type = record.getType();
            byte[] data = record.getPayload();
            
            if (Arrays.equals(type, ACTION_TYPE)) {
                if (action == null && data.length > 0) {
                    // An unlisted action byte yields null, leaving action unset so a later "act"
                    // record can still supply it.
                    action = SmartPosterActions.get(data[0]);
                }
            } else if (Arrays.equals(type, MIMETYPE_TYPE)) {
                if (mime == null) {
                    mime = new String(record.getPayload(), StandardCharsets.UTF_8);
                }
            } else if (Arrays.equals(type, NdefRecord.RTD_TEXT)) { 
                Hashtable<Object, Object> title = new Hashtable<>();
                parseText(title, data);
                titles.put(titlesIndex++, title);
            } else if (Arrays.equals(type, NdefRecord.RTD_URI)) {
                if (url == null && data.length > 0) {
                    // A payload of only the code byte yields just the prefix, because the suffix
                    // has length zero.
                    url = UriPrefixes.getOrDefault(data[0], "");
                    url += new String(data, 1, data.length - 1, StandardCharsets.UTF_8);
                }
            }
        }

        // Keys are written only for fields found, so a missing key means no such record was
        // present.
        if (!titles.isEmpty()) {
            result.put("titles", titles);
        }
        if (action != null) {
            result.put("action", action);
        }
        if (mime != null) {
            result.put("mimeType", mime);
        }
        if (url != null) {
            result.put("uri", url);
        }
    }
    
    private static void parseText(Hashtable<Object, Object> result, byte[] payload) {
        // The status byte plus the language code must fit; for example status 0x02 needs at least
        // 3 bytes, and a shorter payload leaves result empty.
        if (payload.length == 0 || (payload[0] & 0x3F) + 1 > payload.length) {
            return;
        }
        // Status byte: bit 7 selects UTF-16, the low six bits hold the language code length
        String textEncoding = ((payload[0] & 0x80) == 0) ? "UTF-8" : "UTF-16";
        result.put("encoding", textEncoding);

        int languageCodeLength = payload[0] & 0x3F;
        try {
            String langCode = new String(payload, 1, languageCodeLength, StandardCharsets.US_ASCII);
            result.put("language", langCode);
            
            // For example {0x02,'e','n','h','i'} gives language "en" and text "hi". The text after
            // the language code is decoded with the charset named above.
            String text = new String(payload, languageCodeLength + 1, payload.length - languageCodeLength - 1, textEncoding);
            result.put("text", text);
        } catch (UnsupportedEncodingException e) {
            Utils.log("Unsupported encoding.");
        }
    }
    
    private static void parseWellKnownUri(Hashtable<Object, Object> result, byte[] payload) {
        if (payload.length == 0) {
            return;
        }
        // An empty payload adds no "uri" key, so parse returns null for it.
        result.put("uri", UriPrefixes.getOrDefault(payload[0], "") + new String(payload, 1, payload.length - 1, StandardCharsets.UTF_8));
    }
    
    private static void parseAbsoluteUri(Hashtable<Object, Object> result, byte[] payload) {
        // The whole payload is the URI; even an empty payload adds a key, so parse returns a
        // table.
        result.put("uri", new String(payload, StandardCharsets.UTF_8));
    }
    
    /**
     * Any other TNF or well-known type leaves result empty and yields null.
     */
    static Hashtable<Object, Object> parse(NdefRecord record) {
        init();
        
        short tnf = record.getTnf();
        byte[] type = record.getType();
        byte[] payload = record.getPayload();
        Hashtable<Object, Object> result = new Hashtable<>();
        
        if (tnf == NdefRecord.TNF_WELL_KNOWN) {
            if (Arrays.equals(type, NdefRecord.RTD_SMART_POSTER)) {
                parsePoster(result, payload);
            } else if (Arrays.equals(type, NdefRecord.RTD_TEXT)) {
                parseText(result, payload);
            } else if (Arrays.equals(type, NdefRecord.RTD_URI)) {
                parseWellKnownUri(result, payload);
            }
        } else if (tnf == NdefRecord.TNF_ABSOLUTE_URI) {
            parseAbsoluteUri(result, payload);
        }
        
        return (!result.isEmpty()) ? result : null;
    }
}
