package com.dornevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** Round trip through the parser on a save the test builds: edits change only what they name. */
public class ActiveSavParserTest {

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    private void i32(int v) { out.writeBytes(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(v).array()); }
    private void fs(String s) { byte[] b = (s + "\0").getBytes(StandardCharsets.UTF_8); i32(b.length); out.writeBytes(b); }
    private void tag(String name, String type, long size) {
        fs(name); fs(type);
        out.writeBytes(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(size).array());
    }
    private void intProp(String n, int v) { tag(n, "IntProperty", 4); out.write(0); i32(v); }
    private void floatProp(String n, float v) { tag(n, "FloatProperty", 4); out.write(0); i32(Float.floatToIntBits(v)); }
    private void boolProp(String n, boolean v) { tag(n, "BoolProperty", 0); out.write(v ? 1 : 0); out.write(0); }
    private void strProp(String n, String v) { tag(n, "StrProperty", v.length() + 5); out.write(0); fs(v); }

    private void nameProp(String n, String v) { tag(n, "NameProperty", v.length() + 5); out.write(0); fs(v); }
    /** A struct (type name, struct guid, hasGuid) holding one int property and its own None: 39 + 9 bytes. */
    private void structProp(String n) { tag(n, "StructProperty", 48); fs("Vector"); out.writeBytes(new byte[17]); intProp("Inner", 1); fs("None"); }

    private void header() {
        out.writeBytes("GVAS".getBytes(StandardCharsets.US_ASCII));
        i32(2); i32(522); out.writeBytes(new byte[] {4, 0, 26, 0, 2, 0}); i32(0);
        fs("++UE4+Release-4.26"); i32(3); i32(0); fs("/Script/Game.ActiveSaveGame");
    }

    private byte[] makeSave() {
        header();
        intProp("FPSLevel", 6); intProp("BattleFPS", 6); boolProp("FPSFineTuneSwitch", false);
        intProp("BattleRenderQuality", 5); floatProp("ScreenLightness", 1.0f);
        strProp("GameVersion", "1.0.0"); intProp("Gyroscope", 0);
        fs("None"); i32(0);
        return out.toByteArray();
    }

    @Test
    public void editsSurviveWriteAndKeepEveryOtherProperty() throws Exception {
        ActiveSavParser p = new ActiveSavParser(makeSave());
        assertEquals(7, p.getAllProperties().size());
        assertTrue(p.setInt("FPSLevel", 8));
        assertTrue(p.setBool("FPSFineTuneSwitch", true));
        assertTrue(p.setFloat("ScreenLightness", 1.5f));
        assertTrue(p.setStr("GameVersion", "2.10.1"));
        assertTrue(p.createIntProperty("GFBestQBattle", 4));
        assertTrue(p.createFloatProperty("GyroSensitivity", 0.75f));
        assertTrue(p.deleteProperty("Gyroscope"));

        ActiveSavParser back = new ActiveSavParser(p.toBytes());
        assertEquals(8, back.getInt("FPSLevel"));
        assertTrue(back.getBool("FPSFineTuneSwitch"));
        assertEquals(1.5f, back.getFloat("ScreenLightness"), 0f);
        assertEquals("2.10.1", back.getString("GameVersion"));
        assertEquals(4, back.getInt("GFBestQBattle"));
        assertEquals(0.75f, back.getFloat("GyroSensitivity"), 0f);
        assertFalse(back.hasProperty("Gyroscope"));
        // untouched properties keep their values
        assertEquals(6, back.getInt("BattleFPS"));
        assertEquals(5, back.getInt("BattleRenderQuality"));
        assertEquals(8, back.getAllProperties().size());
    }

    @Test
    public void skippedTypesAndNestedStructsStayIntactThroughEdits() throws Exception {
        header();
        intProp("FPSLevel", 6); nameProp("Quality", "High"); strProp("GameVersion", "1.0.0");
        structProp("Colour"); intProp("Gyroscope", 2);
        fs("None"); i32(0);
        ActiveSavParser p = new ActiveSavParser(out.toByteArray());
        assertEquals("a Name's hasGuid byte is skipped", 2, p.getInt("Gyroscope"));
        assertTrue(p.createIntProperty("GFBestQBattle", 4));
        assertTrue(p.setStr("GameVersion", "2.10.1"));
        assertTrue(p.deleteProperty("FPSLevel"));

        byte[] bytes = p.toBytes();
        ActiveSavParser back = new ActiveSavParser(bytes);
        assertTrue(back.hasProperty("Quality") && back.hasProperty("Colour"));
        assertFalse(back.hasProperty("FPSLevel"));
        assertEquals(4, back.getInt("GFBestQBattle"));
        assertEquals(2, back.getInt("Gyroscope"));
        assertEquals("2.10.1", back.getString("GameVersion"));
        // the StrProperty's size field counts the new FString: 4 + "2.10.1\0"
        int at = new String(bytes, StandardCharsets.ISO_8859_1).indexOf("StrProperty\0") + 12;
        assertEquals(11L, ByteBuffer.wrap(bytes, at, 8).order(ByteOrder.LITTLE_ENDIAN).getLong());
    }

    @Test
    public void bundledDefaultSaveHoldsThePageProperties() throws Exception {
        ActiveSavParser p = new ActiveSavParser(
                java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("src/main/assets/Active.sav")));
        for (String key : new String[] {"FPSLevel", "FPSFineTuneNum", "BattleRenderQuality", "LobbyRenderStyle",
                "GraphicFavor", "GFBestQLobby", "Gyroscope", "HasGraphicsSeparateConfig", "ScreenLightness"})
            assertTrue(key, p.hasProperty(key));
        assertEquals(1.0f, p.getFloat("ScreenLightness"), 0f);
    }
}
