/*
 * Switches game mode on through a Binder transaction and falls back to system properties.
 * enableGameMode and disableGameMode first call trySetGameMode with the performance or standard
 * mode. Only when that returns false do they write three properties through SystemProperties.set,
 * and they throw if any of those writes failed.
 */
package com.dornevan;

import android.os.IBinder;
import android.os.Parcel;
import android.util.Log;

public class GameManagerBinder {

    private static final String TAG = "GameManagerBinder";

    // IGameManagerService transaction kodları
    private static final int CODE_GET_GAME_MODE     = 1;
    private static final int CODE_SET_GAME_MODE     = 2;
    private static final int CODE_GET_AVAILABLE     = 3;

    public static final int GAME_MODE_UNSUPPORTED  = 0;
    public static final int GAME_MODE_STANDARD     = 1;
    public static final int GAME_MODE_PERFORMANCE  = 2;
    public static final int GAME_MODE_BATTERY      = 3;

    private final IBinder binder;

    public GameManagerBinder(IBinder service) {
        this.binder = service;
    }

    public void enableGameMode() throws Exception {
        if (binder == null) throw new Exception("Binder is null");

        // Standart AIDL approach — IGameManagerService
        if (trySetGameMode(GAME_MODE_PERFORMANCE)) return;

        // Fallback: Shell-based
        boolean failed = false;
        // Each property is tried on its own so one failure does not skip the rest, and failed
        // records whether any of them threw.
        try { SystemProperties.set("debug.hwui.render_thread", "1"); } catch (Throwable t) { failed = true; }
        try { SystemProperties.set("persist.sys.gamemode", "1");     } catch (Throwable t) { failed = true; }
        try { SystemProperties.set("persist.sys.performance", "1");  } catch (Throwable t) { failed = true; }
        if (failed) throw new Exception("GameMode: shell fallback failed");
        Log.d(TAG, "GameMode: shell fallback applied");
    }

    public void disableGameMode() throws Exception {
        // Uses the same binder check and fallback as enableGameMode, but requests standard mode,
        // writes 0 to the properties and logs nothing when the fallback succeeds.
        if (binder == null) throw new Exception("Binder is null");
        if (trySetGameMode(GAME_MODE_STANDARD)) return;

        boolean failed = false;
        try { SystemProperties.set("debug.hwui.render_thread", "0"); } catch (Throwable t) { failed = true; }
        try { SystemProperties.set("persist.sys.gamemode", "0");     } catch (Throwable t) { failed = true; }
        try { SystemProperties.set("persist.sys.performance", "0");  } catch (Throwable t) { failed = true; }
        if (failed) throw new Exception("GameMode: shell fallback failed");
    }

    private boolean trySetGameMode(int mode) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("android.app.IGameManagerService");
            // The layout is the interface token, a fixed package name, the mode, then an int 0; it
            // must match what the receiver reads.
            data.writeString("com.tencent.ig");
            data.writeInt(mode);
            data.writeInt(0);
            boolean ok = binder.transact(CODE_SET_GAME_MODE, data, reply, 0);
            // readException throws when the reply holds a remote error, and the catch below turns
            // that into false.
            if (ok) reply.readException();
            if (ok) Log.d(TAG, "IGameManagerService setGameMode=" + mode + " success");
            // True means the transaction was delivered and the reply carried no exception.
            return ok;
        } catch (Exception e) {
            Log.w(TAG, "setGameMode failed: " + e.getMessage());
            return false;
        } finally {
            data.recycle();
            reply.recycle();
        }
    }
}
