// Stand-in for device system services that Robolectric's service manager lacks (gpu,
// SurfaceFlinger, activity, sensorservice, renderengine, gameboost, gamemanager, display): a local
// Binder in this process, see DeviceStandIn and README, "Stand-ins". It answers every call of its
// interface and keeps the call's arguments in the device folder, /data/system/binder/<service>/<code>.
package com.dornevan.stubs;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

final class SystemServiceStandIn extends Binder {

    private final File dir;
    private final String descriptor;

    SystemServiceStandIn(File root, String name, String descriptor) {
        this.dir = new File(root, "data/system/binder/" + name);
        this.descriptor = descriptor;
        attachInterface(null, descriptor);
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        if (code < IBinder.FIRST_CALL_TRANSACTION || code > IBinder.LAST_CALL_TRANSACTION) return false;
        // A call written for another interface is refused, as a real service does.
        try {
            data.enforceInterface(descriptor);
        } catch (SecurityException e) {
            return false;
        }
        List<String> args = new ArrayList<>();
        while (data.dataAvail() > 0) args.add(readArg(data));
        try {
            Files.createDirectories(dir.toPath());
            Files.write(new File(dir, String.valueOf(code)).toPath(),
                    String.join(" ", args).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            return false;
        }
        if (reply != null) reply.writeNoException();
        return true;
    }

    /** A string where one is, else an int, in text (a long shows as two ints). */
    private static String readArg(Parcel data) {
        int pos = data.dataPosition();
        if (data.dataAvail() > 4) {
            try {
                String s = data.readString();
                if (s != null && data.dataPosition() > pos) return s;
            } catch (RuntimeException ignored) {}
            data.setDataPosition(pos);
        }
        return String.valueOf(data.readInt());
    }
}
