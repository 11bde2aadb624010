package com.dornevan;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Safety filter for addon scripts and web UI commands: refuses commands that wipe storage or the
 * system, write raw partitions, or reboot into a flashing mode.
 */
public final class TurboShellGuard {

    public static final class GuardResult {
        public final boolean blocked;
        public final String reason;

        GuardResult(boolean blocked, String reason) {
            this.blocked = blocked;
            this.reason = reason;
        }
    }

    private static final String[][] RULES = {
            {"rm\\s+(-[a-z]*\\s+)*(/|/\\*|/system\\S*|/vendor\\S*|/data/?|/data/\\*|/sdcard/?|/storage/emulated/0/?)(\\s|;|&|\\||$)", "deletes system or user storage"},
            {"\\bdd\\b[^;&|]*\\bof=/dev/", "writes a raw device"},
            {"\\bmkfs(\\.\\w+)?\\b|\\bmke2fs\\b", "formats a filesystem"},
            {"/dev/block/", "touches a block device"},
            {"\\bmount\\b[^;&|]*-o\\s*\\S*remount", "remounts a partition"},
            {"\\breboot\\s+(bootloader|recovery|edl|download|fastboot)", "reboots into a flashing mode"},
            {"\\bpm\\s+uninstall\\b[^;&|]*\\bcom\\.dornevan\\b", "removes this app"},
            {":\\(\\)\\s*\\{\\s*:\\|:&\\s*\\};:", "fork bomb"},
    };
    private static final Pattern[] PATTERNS = new Pattern[RULES.length];

    static {
        for (int i = 0; i < RULES.length; i++) {
            PATTERNS[i] = Pattern.compile(RULES[i][0]);
        }
    }

    public static GuardResult check(String cmd) {
        String text = cmd == null ? "" : cmd.toLowerCase(Locale.ROOT);
        for (int i = 0; i < PATTERNS.length; i++) {
            if (PATTERNS[i].matcher(text).find()) {
                return new GuardResult(true, RULES[i][1]);
            }
        }
        return new GuardResult(false, null);
    }

    /** A script is checked line by line; comment lines are skipped. */
    public static GuardResult scanScript(String content) {
        for (String line : content.split("\n")) {
            GuardResult r = line.trim().startsWith("#") ? new GuardResult(false, null) : check(line);
            if (r.blocked) {
                return r;
            }
        }
        return new GuardResult(false, null);
    }
}
