package com.dornevan;

/** The shell screen that a new history entry is saved to (AdbCommandClickListener action 0). */
public final class AdbCommandSaver {
    public final AdbActivity activity;

    public AdbCommandSaver(AdbActivity activity) {
        this.activity = activity;
    }
}
