package com.dornevan;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * ActiveSavParser — parses BGMI/PUBG Mobile active.sav (UE4 GVAS format).
 * Supports reading and writing Bool, Int, Float and Str properties;
 * other types are skipped.
 *
 * GVAS FString: [int32 len] [bytes]  (negative len = UTF-16)
 */
public class ActiveSavParser {

    // ── Property types ────────────────────────────────────────────────────
    public static final int TYPE_BOOL  = 0;
    public static final int TYPE_INT   = 1;
    public static final int TYPE_FLOAT = 2;
    public static final int TYPE_STR   = 3;
    public static final int TYPE_SKIP  = 4;  // array, map, struct, etc.

    // ── Label tables ──────────────────────────────────────────────────────
    public static final String[] LABELS_FPS = {
            "15 FPS", "Power Saving", "Medium", "High", "Ultra", "Extreme", "Extreme+", "Ultra Extreme"
    };
    public static final String[] LABELS_QUALITY = {
            "Super Smooth", "Smooth", "Balanced", "HD", "HDR", "Ultra HDR"
    };
    public static final String[] LABELS_STYLE = {
            "Classic", "Colorful", "Realistic", "Soft", "Movie"
    };
    public static final String[] LABELS_GRAPHIC_FAVOR = {
            "Better Graphics", "Balanced", "Better Frame Rate", "Custom", "Combat FPS"
    };
    /**
     * This is the same array object as LABELS_QUALITY, not a copy.
     */
    public static final String[] LABELS_GF_QUALITY = LABELS_QUALITY;
    public static final String[] LABELS_ENHANCED_LOBBY = { "Enabled", "Disabled" };
    public static final String[] LABELS_GYRO = { "Off", "Always On", "Scope Only", "While Firing" };

    /** Ordered list of properties listed first by getAllProperties(). */
    public static final String[] DISPLAY_PROPS = {
        "FPSLevel",
        "BattleFPS",
        "LobbyFPS",
        "MainCityFPS",
        "FPSFineTuneSwitch",
        "FPSFineTuneNum",
        "BattleRenderQuality",
        "LobbyRenderQuality",
        "ManorRenderQuality",
        "MainCityRenderQuality",
        "BattleRenderStyle",
        "LobbyRenderStyle",
        "GraphicFavor",
        "GFBestQLobby",
        "GFBestQBattle",
        "nEnhancedLobbyQuality",
        "Gyroscope",
        "HasGraphicsSeparateConfig",
        "DeviceAutoAdaptEX",
        "ScreenLightness",
        "AimAssist",
        "FireMode",
        "OldMarkStyle",
        "SoundVisualizationType",
        "bHasMapCBToES",
        "bLbsNear",
        "bLbsWarZone",
        "bLbsMain",
        "bLbsChat",
        "bResetDeathPlaybackSwitch",
        "LocalHideMetroArmor",
        "GameVersion"
    };

    // ── Internal storage ──────────────────────────────────────────────────
    private final List<PropertyItem> props = new ArrayList<>();
    /**
     * LinkedHashMap keeps first-seen insertion order for the map's own iteration.
     */
    private final Map<String, PropertyItem> propMap = new LinkedHashMap<>();

    // Raw file bytes (mutable, for writes)
    private byte[] rawData;

    // Offset of the "None" name that ended the last parse (0 if parsing stopped otherwise)
    private int noneAt;

    // ── Constructor ───────────────────────────────────────────────────────

    public ActiveSavParser(byte[] data) throws IOException {
        // Copied so that setters never change the caller's array.
        this.rawData = Arrays.copyOf(data, data.length);
        parse();
    }

    // ── Public API ────────────────────────────────────────────────────────

    /**
     * Get the integer value for a named property.
     * Returns 0 if the property doesn't exist or isn't an Int.
     */
    public int getInt(String name) {
        PropertyItem item = propMap.get(name);
        // A missing name, a wrong type and a stored 0 all return 0 and cannot be told apart. The
        // other getters behave the same way with 0f, false and "".
        if (item == null || item.type != TYPE_INT) return 0;
        return item.rawValue;
    }

    /**
     * Get the float value for a named property.
     */
    public float getFloat(String name) {
        PropertyItem item = propMap.get(name);
        if (item == null || item.type != TYPE_FLOAT) return 0f;
        return item.floatValue;
    }

    /**
     * Get the bool value for a named property.
     */
    public boolean getBool(String name) {
        PropertyItem item = propMap.get(name);
        if (item == null || item.type != TYPE_BOOL) return false;
        return item.boolValue;
    }

    /**
     * Get the string value for a named property.
     */
    public String getString(String name) {
        PropertyItem item = propMap.get(name);
        if (item == null || item.type != TYPE_STR) return "";
        return item.label;
    }

    /**
     * Set the bool value for a named property (updates both parsed value and raw bytes).
     */
    public boolean setBool(String name, boolean value) {
        PropertyItem item = propMap.get(name);
        if (item == null || item.type != TYPE_BOOL) return false;
        // -1 means no writable byte offset was recorded for this item.
        if (item.intValue < 0) return false;
        item.boolValue = value;
        // Overwrites the single value byte in place, so no offsets shift and no reparse is needed.
        rawData[item.intValue] = (byte) (value ? 1 : 0);
        return true;
    }

    /**
     * Set the integer value for a named property (updates both parsed value and raw bytes).
     */
    public boolean setInt(String name, int value) {
        PropertyItem item = propMap.get(name);
        if (item == null || item.type != TYPE_INT) return false;
        if (item.intValue < 0) return false;
        item.rawValue = value;
        // Writes 4 bytes in place at the recorded offset, so the file size is unchanged.
        writeInt32LE(rawData, item.intValue, value);
        return true;
    }

    /**
     * Set the float value for a named property.
     */
    public boolean setFloat(String name, float value) {
        PropertyItem item = propMap.get(name);
        if (item == null || item.type != TYPE_FLOAT) return false;
        if (item.intValue < 0) return false;
        item.floatValue = value;
        writeFloat32LE(rawData, item.intValue, value);
        return true;
    }

    /**
     * Set a string value, replacing the old FString (the data is resized and reparsed).
     */
    public boolean setStr(String name, String value) {
        PropertyItem item = propMap.get(name);
        if (item == null || item.type != TYPE_STR) return false;
        // spinnerIndex is the byte offset of the value's FString length header. Only StrProperty
        // items set it; -1 means there is no string to replace.
        if (item.spinnerIndex < 0) return false;
        try {
            // Read old string length
            int oldLen = readInt32LE(rawData, item.spinnerIndex);
            // Converts the stored length to a byte count. A positive length counts UTF-8 bytes
            // including the trailing NUL. A negative length counts UTF-16 code units, so -6 covers
            // 12 bytes.
            int oldByteLen = oldLen == 0 ? 0 : (oldLen > 0 ? oldLen : -oldLen * 2);
            int strEnd = item.spinnerIndex + 4 + oldByteLen;
            // Build new string data
            byte[] newStrBytes = (value + "\0").getBytes("UTF-8");
            int newLen = newStrBytes.length;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bos.write(rawData, 0, item.spinnerIndex);
            // Write new FString header
            bos.write(new byte[]{(byte) newLen, (byte)(newLen>>8), (byte)(newLen>>16), (byte)(newLen>>24)});
            bos.write(newStrBytes);
            bos.write(rawData, strEnd, rawData.length - strEnd);
            rawData = bos.toByteArray();
            // Keep the property's int64 size field in step with the new FString length
            long oldSize = readInt64LE(rawData, item.intValue);
            java.nio.ByteBuffer.wrap(rawData, item.intValue, 8).order(java.nio.ByteOrder.LITTLE_ENDIAN).putLong(oldSize + newLen - oldByteLen);
            // Reparse
            props.clear();
            propMap.clear();
            parse();
            return true;
        } catch (Exception e) { return false; }
    }

    /**
     * Get raw byte data of the file (with any modifications applied).
     */
    public byte[] toBytes() {
        // Returns a copy so later edits by the caller do not reach rawData.
        return Arrays.copyOf(rawData, rawData.length);
    }

    /**
     * Get the DISPLAY_PROPS properties in order, then the remaining non-skipped ones.
     */
    public List<PropertyItem> getAllProperties() {
        // Return DISPLAY_PROPS in order first, then remaining
        List<PropertyItem> ordered = new ArrayList<>();
        Set<String> added = new LinkedHashSet<>();
        for (String name : DISPLAY_PROPS) {
            PropertyItem item = propMap.get(name);
            if (item != null) {
                ordered.add(item);
                added.add(name);
            }
        }
        for (PropertyItem item : props) {
            // DISPLAY_PROPS entries are listed whatever their type. The rest skip TYPE_SKIP items
            // and any name already listed, so a duplicate of a display name is not shown twice.
            if (!added.contains(item.key) && item.type != TYPE_SKIP) {
                ordered.add(item);
            }
        }
        return ordered;
    }

    /**
     * Check if a property exists.
     */
    public boolean hasProperty(String name) {
        return propMap.containsKey(name);
    }

    /**
     * Create a new bool property at the end of the property list (before None terminator).
     */
    public boolean createBoolProperty(String key, boolean value) {
        if (propMap.containsKey(key)) return setBool(key, value);
        try {
            // Find "None\0" terminator and insert before it
            byte[] noneBytes = "None\0".getBytes("UTF-8");
            int insertAt = -1;
            // The bound keeps the 4-byte length 05 00 00 00 plus the 5 bytes "None\0" inside the
            // array. The first match from the end of the parsed top-level list is the insertion point.
            outer:
            for (int i = noneAt; i <= rawData.length - 9; i++) {
                // "None" name block: int32(5) + "None\0"(5) = bytes: 05 00 00 00 N o n e \0
                if (rawData[i]==5 && rawData[i+1]==0 && rawData[i+2]==0 && rawData[i+3]==0) {
                    boolean match = true;
                    for (int k=0; k<noneBytes.length; k++)
                        if (rawData[i+4+k]!=noneBytes[k]) { match=false; break; }
                    if (match) { insertAt=i; break outer; }
                }
            }
            if (insertAt < 0) return false;

            // Build new property block
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            writeFString(bos, key);
            writeFString(bos, "BoolProperty");
            // size(8) + value(1) + hasGuid(1)
            bos.write(new byte[]{0,0,0,0,0,0,0,0}); // size = 0 (bool)
            bos.write(value ? 1 : 0); // bool value
            bos.write(0); // no GUID
            byte[] newBlock = bos.toByteArray();

            // Insert before None
            ByteArrayOutputStream full = new ByteArrayOutputStream(rawData.length+newBlock.length);
            full.write(rawData, 0, insertAt);
            full.write(newBlock);
            full.write(rawData, insertAt, rawData.length-insertAt);
            rawData = full.toByteArray();
            // Reparse
            props.clear(); propMap.clear(); parse();
            // Reports success only if the reparse actually picks up the inserted block as a
            // property.
            return propMap.containsKey(key);
        } catch (Exception e) { return false; }
    }

    /**
     * Create a new int property at the end of the property list (before None terminator).
     */
    public boolean createIntProperty(String key, int value) {
        if (propMap.containsKey(key)) return setInt(key, value);
        try {
            byte[] noneBytes = "None\0".getBytes("UTF-8");
            int insertAt = -1;
            outer:
            for (int i = noneAt; i <= rawData.length - 9; i++) {
                if (rawData[i]==5 && rawData[i+1]==0 && rawData[i+2]==0 && rawData[i+3]==0) {
                    boolean match = true;
                    for (int k=0; k<noneBytes.length; k++)
                        if (rawData[i+4+k]!=noneBytes[k]) { match=false; break; }
                    if (match) { insertAt=i; break outer; }
                }
            }
            if (insertAt < 0) return false;

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            writeFString(bos, key);
            writeFString(bos, "IntProperty");
            // The layout is size 4, then the hasGuid byte, then the int32, which is the order
            // parse() reads for IntProperty.
            bos.write(new byte[]{4,0,0,0,0,0,0,0}); // size = 4
            bos.write(0); // no GUID
            byte[] intBytes = new byte[4];
            java.nio.ByteBuffer.wrap(intBytes).order(java.nio.ByteOrder.LITTLE_ENDIAN).putInt(value);
            bos.write(intBytes);
            byte[] newBlock = bos.toByteArray();

            ByteArrayOutputStream full = new ByteArrayOutputStream(rawData.length+newBlock.length);
            full.write(rawData, 0, insertAt);
            full.write(newBlock);
            full.write(rawData, insertAt, rawData.length-insertAt);
            rawData = full.toByteArray();
            props.clear(); propMap.clear(); parse();
            return propMap.containsKey(key);
        } catch (Exception e) { return false; }
    }

    /**
     * Create a new float property before the first None terminator, like createIntProperty.
     */
    public boolean createFloatProperty(String key, float value) {
        if (propMap.containsKey(key)) return setFloat(key, value);
        if (!createIntProperty(key, Float.floatToIntBits(value))) return false;
        // Same block layout as an IntProperty (size 4, hasGuid, 4 value bytes): only the type
        // name differs, so the inserted "IntProperty" FString is swapped for "FloatProperty".
        try {
            int at = propMap.get(key).intValue - 1 - 8 - 16;
            ByteArrayOutputStream full = new ByteArrayOutputStream(rawData.length + 2);
            full.write(rawData, 0, at);
            writeFString(full, "FloatProperty");
            full.write(rawData, at + 16, rawData.length - at - 16);
            rawData = full.toByteArray();
            props.clear(); propMap.clear(); parse();
            return propMap.containsKey(key) && propMap.get(key).type == TYPE_FLOAT;
        } catch (Exception e) { return false; }
    }

    /**
     * Delete a named property from rawData.
     * Returns true if found and deleted.
     */
    public boolean deleteProperty(String name) {
        PropertyItem target = propMap.get(name);
        if (target == null) return false;
        try {
            // Find the start of this property block in rawData:
            // the first occurrence of the property name FString.
            // Property block: [FString name][FString type][int64 size][type-specific data]
            byte[] nameFstr = (name + "\0").getBytes("UTF-8");
            int nameLen = nameFstr.length;
            byte[] nameHdr = new byte[]{(byte)nameLen,(byte)(nameLen>>8),(byte)(nameLen>>16),(byte)(nameLen>>24)};
            int blockStart = -1;
            // This takes the first FString anywhere in the data whose text equals the name. The
            // bound keeps the 4-byte header plus the name inside the array.
            for (int i = 0; i <= rawData.length - 4 - nameLen; i++) {
                if (rawData[i]==nameHdr[0]&&rawData[i+1]==nameHdr[1]&&rawData[i+2]==nameHdr[2]&&rawData[i+3]==nameHdr[3]) {
                    boolean m=true;
                    for(int k=0;k<nameLen;k++) if(rawData[i+4+k]!=nameFstr[k]){m=false;break;}
                    if(m){blockStart=i;break;}
                }
            }
            if (blockStart < 0) return false;

            // Find end of block: the name FString of the next parsed property,
            // or else the "None" terminator
            int blockEnd = -1;
            boolean foundName = false;
            for (PropertyItem item : props) {
                // The first item after the target serves as the end marker and ends the search
                // whether or not its name is found.
                if (foundName) {
                    // Find next property by its name FString
                    byte[] nextName = (item.key + "\0").getBytes("UTF-8");
                    int nl = nextName.length;
                    byte[] nh = new byte[]{(byte)nl,(byte)(nl>>8),(byte)(nl>>16),(byte)(nl>>24)};
                    // The search starts 4 bytes past the target's own header, so the target's name
                    // cannot match here.
                    for(int i=blockStart+4;i<=rawData.length-4-nl;i++) {
                        if(rawData[i]==nh[0]&&rawData[i+1]==nh[1]&&rawData[i+2]==nh[2]&&rawData[i+3]==nh[3]){
                            boolean m=true;
                            for(int k=0;k<nl;k++) if(rawData[i+4+k]!=nextName[k]){m=false;break;}
                            if(m){blockEnd=i;break;}
                        }
                    }
                    break;
                }
                if (item.key.equals(name)) foundName = true;
            }
            // If no following property was located, the block runs up to the first "None" FString
            // after the target.
            if (blockEnd < 0) {
                // Fall back: find "None\0" terminator
                byte[] noneNameBytes = "None\0".getBytes("UTF-8");
                int nn = noneNameBytes.length;
                for(int i=blockStart+4;i<=rawData.length-4-nn;i++) {
                    if(rawData[i]==5&&rawData[i+1]==0&&rawData[i+2]==0&&rawData[i+3]==0){
                        boolean m=true;
                        for(int k=0;k<nn;k++) if(rawData[i+4+k]!=noneNameBytes[k]){m=false;break;}
                        if(m){blockEnd=i;break;}
                    }
                }
            }
            if (blockEnd < 0 || blockEnd <= blockStart) return false;

            // Remove bytes between blockStart and blockEnd
            ByteArrayOutputStream bos = new ByteArrayOutputStream(rawData.length-(blockEnd-blockStart));
            bos.write(rawData, 0, blockStart);
            bos.write(rawData, blockEnd, rawData.length-blockEnd);
            rawData = bos.toByteArray();

            // Reparse
            props.clear(); propMap.clear(); parse();
            // This is true only if no property of that name remains after reparsing. A later
            // duplicate makes it report false even though bytes were removed.
            return !propMap.containsKey(name);
        } catch (Exception e) { return false; }
    }

    // ── Parsing ───────────────────────────────────────────────────────────

    private int findFirstPropStart() {
        // Walk the GVAS header to calculate the exact position
        try {
            if (rawData.length > 4 && rawData[0]=='G' && rawData[1]=='V' && rawData[2]=='A' && rawData[3]=='S') {
                // skip magic and the fixed-size version fields, then the branch FString
                int[] posArr = {4 + 4 + 14};
                readFString(posArr); // branch
                // Skips 4 bytes between the branch string and the custom version count.
                posArr[0] += 4;
                int cvCount = readInt32LE(rawData, posArr[0]); // custom version count
                posArr[0] += 4;
                for (int i = 0; i < cvCount; i++) {
                    // Each custom version entry is a fixed 20 bytes.
                    posArr[0] += 20; // one custom version entry
                }
                readFString(posArr); // save game class name
                // The header walk is used only if it lands on something shaped like a property
                // name; otherwise the name search below decides.
                if (looksLikePropertyList(posArr[0])) return posArr[0];
            }
        } catch (Exception ignored) {}

        // Heuristic: earliest known property name stored as an FString
        // Property names are FStrings: [int32 len][bytes]
        String[] knownProps = {"AimAssist","FPSLevel","BattleFPS","LobbyFPS","Gyroscope",
            "FPSFineTuneSwitch","BattleRenderQuality","LobbyRenderQuality",
            "GraphicFavor","MainCityFPS","nEnhancedLobbyQuality","FireMode","ScreenLightness","WallFeedBack"};
        int bestPos = Integer.MAX_VALUE;
        for (String pn : knownProps) {
            try {
                byte[] fstr = (pn + "\0").getBytes("UTF-8");
                int idx = indexOf(rawData, fstr);
                // An idx of at least 4 leaves room for a length header. The header must equal the
                // FString's byte length, including the NUL, to count. Only the first occurrence of
                // each name is checked, and the earliest confirmed one wins.
                if (idx >= 4) {
                    int candidateHdrStart = idx - 4;
                    int lenVal = readInt32LE(rawData, candidateHdrStart);
                    if (lenVal == fstr.length && candidateHdrStart < bestPos) {
                        bestPos = candidateHdrStart;
                    }
                }
            } catch (Exception ignored) {}
        }
        // -1 makes parse() throw, so a file with no recognizable property list cannot be
        // constructed.
        return bestPos == Integer.MAX_VALUE ? -1 : bestPos;
    }

    private boolean looksLikePropertyList(int pos) {
        if (pos + 8 > rawData.length) return false;
        int len = readInt32LE(rawData, pos);
        // Accepts name lengths from 1 to 64 bytes only.
        if (len <= 0 || len > 64) return false;
        int end = pos + 4 + len;
        if (end > rawData.length) return false;
        // The last byte is left out as the NUL terminator. Every other byte must be printable
        // ASCII, 0x20 to 0x7E.
        for (int i = pos + 4; i < end - 1; i++) {
            int b = rawData[i] & 0xFF;
            if (b < 0x20 || b > 0x7E) return false;
        }
        return true;
    }

    private void parse() throws IOException {
        int startPos = findFirstPropStart();
        if (startPos < 0) {
            throw new IOException("Not a valid BGMI/PUBG active.sav (property list not found)");
        }
        int pos = startPos;
        noneAt = 0;

        // Parsing also stops on a "None" name, an empty or unreadable name or type, or a size
        // field that runs past the end.
        while (pos < rawData.length - 10) {
            // Read property name
            int[] ppos = {pos};
            String name = readFString(ppos);
            if (name == null || name.isEmpty() || name.equals("None")) {
                if ("None".equals(name)) noneAt = pos;
                break;
            }
            pos = ppos[0];

            String type = readFString(ppos);
            if (type == null || type.isEmpty()) break;
            pos = ppos[0];

            if (pos + 8 > rawData.length) break;
            // The declared payload size is used only by the skipped types below. It is cast to int
            // when added to pos.
            long size = readInt64LE(rawData, pos);
            pos += 8;

            PropertyItem item = new PropertyItem();
            item.key = name;
            // intValue holds a byte offset into rawData, not the value itself. -1 marks types the
            // setters cannot write, and each setter checks it before touching rawData.
            item.intValue = -1;
            item.spinnerIndex = -1;

            switch (type) {
                case "IntProperty":
                    item.type = TYPE_INT;
                    // value: 1 byte hasGuid + [16 byte GUID if hasGuid] + int32
                    boolean intHasGuid = rawData[pos] != 0;
                    int intValueOffset = pos + 1 + (intHasGuid ? 16 : 0);
                    item.intValue = intValueOffset;
                    item.rawValue = readInt32LE(rawData, intValueOffset);
                    pos = intValueOffset + 4;
                    break;

                case "FloatProperty":
                    item.type = TYPE_FLOAT;
                    // value: 1 byte hasGuid + [16 byte GUID if hasGuid] + float32
                    boolean floatHasGuid = rawData[pos] != 0;
                    int floatValueOffset = pos + 1 + (floatHasGuid ? 16 : 0);
                    item.intValue = floatValueOffset;
                    item.floatValue = readFloat32LE(rawData, floatValueOffset);
                    pos = floatValueOffset + 4;
                    break;

                case "BoolProperty":
                    item.type = TYPE_BOOL;
                    // For a bool the value byte comes before the hasGuid byte, the reverse of the
                    // other types.
                    item.intValue = pos;
                    item.boolValue = rawData[pos] != 0;
                    pos++;
                    // BoolProperty: 1 byte value + 1 byte hasGuid + [16 byte GUID if hasGuid]
                    boolean boolHasGuid = rawData[pos] != 0;
                    pos++;
                    if (boolHasGuid) pos += 16;
                    break;

                case "StrProperty":
                    item.type = TYPE_STR;
                    int strSizePos = pos - 8;
                    // value: 1 byte hasGuid + [16 byte GUID if hasGuid] + FString
                    boolean strHasGuid = rawData[pos] != 0;
                    pos++;
                    if (strHasGuid) pos += 16;
                    item.spinnerIndex = pos;
                    // intValue holds the offset of the int64 size field, which setStr updates.
                    item.intValue = strSizePos;
                    int[] spos = {pos};
                    item.label = readFString(spos);
                    pos = spos[0];
                    break;

                case "EnumProperty":
                    item.type = TYPE_SKIP;
                    int[] enumPos = {pos};
                    // Reads the enum type name. The payload of size bytes follows the hasGuid byte
                    // and optional GUID.
                    readFString(enumPos);
                    // enum: 1 byte hasGuid + [16 byte GUID if hasGuid] + size bytes
                    boolean enumHasGuid = rawData[enumPos[0]] != 0;
                    pos = enumPos[0] + 1 + (enumHasGuid ? 16 : 0) + (int) size;
                    break;

                case "ByteProperty":
                    item.type = TYPE_SKIP;
                    int[] bp = {pos};
                    readFString(bp);
                    // byte: 1 byte hasGuid + [16 byte GUID if hasGuid] + size bytes
                    boolean byteHasGuid = rawData[bp[0]] != 0;
                    pos = bp[0] + 1 + (byteHasGuid ? 16 : 0) + (int) size;
                    break;

                case "ArrayProperty":
                    item.type = TYPE_SKIP;
                    int[] ap = {pos};
                    readFString(ap);
                    // array: 1 byte hasGuid + [16 byte GUID if hasGuid] + size bytes
                    boolean arrHasGuid = rawData[ap[0]] != 0;
                    pos = ap[0] + 1 + (arrHasGuid ? 16 : 0) + (int) size;
                    break;

                case "StructProperty":
                    item.type = TYPE_SKIP;
                    int[] sp = {pos};
                    readFString(sp);
                    // struct: 16 byte struct-guid + 1 byte hasGuid + [16 byte GUID if hasGuid] + size bytes
                    int structHasGuidPos = sp[0] + 16;
                    boolean structHasGuid = rawData[structHasGuidPos] != 0;
                    pos = structHasGuidPos + 1 + (structHasGuid ? 16 : 0) + (int) size;
                    break;

                case "MapProperty":
                    item.type = TYPE_SKIP;
                    int[] mp = {pos};
                    // Maps carry two type names before the hasGuid byte.
                    readFString(mp);   // key type
                    readFString(mp);   // value type
                    // map: 1 byte hasGuid + [16 byte GUID if hasGuid] + size bytes
                    boolean mapHasGuid = rawData[mp[0]] != 0;
                    pos = mp[0] + 1 + (mapHasGuid ? 16 : 0) + (int) size;
                    break;

                default:
                    item.type = TYPE_SKIP;
                    int[] dp = {pos};
                    if (type.equals("SetProperty")) readFString(dp); // inner type
                    // 1 byte hasGuid + [16 byte GUID if hasGuid] + size bytes
                    if (dp[0] < rawData.length) pos = dp[0] + 1 + (rawData[dp[0]] != 0 ? 16 : 0);
                    // Skip by size if valid
                    if (size > 0 && pos + size <= rawData.length) {
                        pos += (int) size;
                    }
                    break;
            }

            props.add(item);
            // When a name repeats, the first occurrence is the one getters and setters use. props
            // still keeps every occurrence in file order.
            if (!propMap.containsKey(name)) {
                propMap.put(name, item);
            }
        }
    }

    // ── Label helpers ─────────────────────────────────────────────────────

    public static String getDisplayValue(String propName, int rawValue) {
        String[] labels = getLabels(propName);
        if (labels == null) return String.valueOf(rawValue);
        // Stored values are 1-based except for Gyroscope. For example, BattleFPS 3 gives index 2,
        // "Medium", and Gyroscope 0 gives "Off". Out-of-range values are shown as the number.
        int idx = isZeroBased(propName) ? rawValue : rawValue - 1;
        if (idx >= 0 && idx < labels.length) return labels[idx];
        return String.valueOf(rawValue);
    }

    public static String[] getLabels(String propName) {
        switch (propName) {
            case "FPSLevel":
            case "BattleFPS":
            case "LobbyFPS":
            case "MainCityFPS":
                return LABELS_FPS;
            case "BattleRenderQuality":
            case "LobbyRenderQuality":
            case "ManorRenderQuality":
            case "MainCityRenderQuality":
                return LABELS_QUALITY;
            case "BattleRenderStyle":
            case "LobbyRenderStyle":
                return LABELS_STYLE;
            case "GraphicFavor":
                return LABELS_GRAPHIC_FAVOR;
            case "GFBestQLobby":
            case "GFBestQBattle":
                return LABELS_GF_QUALITY;
            case "nEnhancedLobbyQuality":
                return LABELS_ENHANCED_LOBBY;
            case "Gyroscope":
                return LABELS_GYRO;
            default:
                return null;
        }
    }

    public static boolean isZeroBased(String propName) {
        return "Gyroscope".equals(propName);
    }

    public static int indexFromRawValue(String propName, int rawValue) {
        return isZeroBased(propName) ? rawValue : rawValue - 1;
    }

    public static int spinnerIndexFromRawValue(String propName, int rawValue) {
        return indexFromRawValue(propName, rawValue);
    }

    public static int rawValueFromIndex(String propName, int index) {
        return isZeroBased(propName) ? index : index + 1;
    }

    public static int rawValueFromSpinnerIndex(String propName, int spinnerIndex) {
        return rawValueFromIndex(propName, spinnerIndex);
    }

    // ── Binary helpers ────────────────────────────────────────────────────

    /** Read an FString: [int32 len][bytes] (negative len = UTF-16) */
    private String readFString(int[] posRef) {
        int pos = posRef[0];
        // Returns null when the header or body would run past the end. A zero length yields "" and
        // still advances past the header.
        if (pos + 4 > rawData.length) return null;
        int len = readInt32LE(rawData, pos);
        pos += 4;
        if (len == 0) { posRef[0] = pos; return ""; }
        if (len < 0) {
            // UTF-16
            int byteLen = -len * 2;
            if (pos + byteLen > rawData.length) return null;
            try {
                // Negative lengths are decoded as UTF-16LE. NULs are stripped in both branches, so
                // the returned text has no terminator.
                String s = new String(rawData, pos, byteLen, "UTF-16LE").replace("\0", "");
                posRef[0] = pos + byteLen;
                return s;
            } catch (Exception e) { return null; }
        } else {
            if (pos + len > rawData.length) return null;
            try {
                String s = new String(rawData, pos, len, "UTF-8").replace("\0", "");
                posRef[0] = pos + len;
                return s;
            } catch (Exception e) { return null; }
        }
    }

    private void writeFString(ByteArrayOutputStream bos, String s) throws IOException {
        // Always encodes UTF-8 with a trailing NUL counted in the length. For example,
        // "BoolProperty" is written as length 13.
        byte[] bytes = (s + "\0").getBytes("UTF-8");
        int len = bytes.length;
        bos.write(new byte[]{(byte)len,(byte)(len>>8),(byte)(len>>16),(byte)(len>>24)});
        bos.write(bytes);
    }

    private static int readInt32LE(byte[] d, int pos) {
        return java.nio.ByteBuffer.wrap(d, pos, 4).order(java.nio.ByteOrder.LITTLE_ENDIAN).getInt();
    }

    private static long readInt64LE(byte[] d, int pos) {
        return java.nio.ByteBuffer.wrap(d, pos, 8).order(java.nio.ByteOrder.LITTLE_ENDIAN).getLong();
    }

    private static float readFloat32LE(byte[] d, int pos) {
        return java.nio.ByteBuffer.wrap(d, pos, 4).order(java.nio.ByteOrder.LITTLE_ENDIAN).getFloat();
    }

    private static void writeInt32LE(byte[] d, int pos, int val) {
        java.nio.ByteBuffer.wrap(d, pos, 4).order(java.nio.ByteOrder.LITTLE_ENDIAN).putInt(val);
    }

    private static void writeFloat32LE(byte[] d, int pos, float val) {
        java.nio.ByteBuffer.wrap(d, pos, 4).order(java.nio.ByteOrder.LITTLE_ENDIAN).putFloat(val);
    }

    private static int indexOf(byte[] data, byte[] pattern) {
        outer:
        for (int i = 0; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i+j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
