package com.dornevan;

/** A single save-file property shown in the editor. */
public final class PropertyItem {
    /**
     * The parser reads and writes this property by key. rawValue must change together with the
     * parser value.
     */
    public String key;
    public int type;
    public int minValue;
    public int maxValue;
    public boolean boolValue;
    /** Current raw integer value of this property in the save file. */
    public int rawValue;
    public float floatValue;
    /** Byte offset of the value in the save data; -1 when the parser cannot write it. */
    public int intValue;
    /** Byte offset of a StrProperty's value FString; -1 for other types. */
    public int spinnerIndex;
    public String label;
}
