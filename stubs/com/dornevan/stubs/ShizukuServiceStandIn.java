// Stand-in for the Shizuku server's binder (moe.shizuku.server.IShizukuService), a local Binder
// in this process: see DeviceStandIn and README, "Stand-ins". Processes run in the device folder.
package com.dornevan.stubs;

import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import moe.shizuku.server.IRemoteProcess;
import moe.shizuku.server.IShizukuApplication;
import moe.shizuku.server.IShizukuService;
import moe.shizuku.server.IShizukuServiceConnection;

final class ShizukuServiceStandIn extends IShizukuService.Stub {

    private static final String DESCRIPTOR = "moe.shizuku.server.IShizukuService";

    private volatile boolean granted = true;
    volatile boolean allowOnRequest = true;
    private IShizukuApplication application;

    @Override
    public int getVersion() {
        return 13;
    }

    @Override
    public int getUid() {
        return DeviceStandIn.SHELL_UID;
    }

    /** The shell user holds the permissions the app asks about here. */
    @Override
    public int checkPermission(String permission) {
        return 0;
    }

    @Override
    public IRemoteProcess newProcess(String[] cmd, String[] env, String dir) {
        enforceGranted();
        try {
            return new RemoteProcessStandIn(DeviceStandIn.sandbox(cmd, env, dir), DeviceStandIn.pipes());
        } catch (java.io.IOException e) {
            throw new IllegalStateException("sandboxed process failed to start: " + e, e);
        }
    }

    @Override
    public String getSELinuxContext() {
        return "u:r:shell:s0";
    }

    @Override
    public String getSystemProperty(String name, String defaultValue) {
        enforceGranted();
        File file = property(name);
        try {
            return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : defaultValue;
        } catch (java.io.IOException e) {
            return defaultValue;
        }
    }

    @Override
    public void setSystemProperty(String name, String value) {
        enforceGranted();
        try {
            Files.write(property(name).toPath(), value.getBytes(StandardCharsets.UTF_8));
        } catch (java.io.IOException e) {
            throw new IllegalStateException("setprop " + name + " failed: " + e);
        }
    }

    @Override
    public int addUserService(IShizukuServiceConnection connection, Bundle args) {
        throw new UnsupportedOperationException("user services are not part of the stand-in");
    }

    @Override
    public int removeUserService(IShizukuServiceConnection connection, Bundle args) {
        throw new UnsupportedOperationException("user services are not part of the stand-in");
    }

    /** The user answers at once (setUserAnswer); the result goes to the app's listeners. */
    @Override
    public void requestPermission(int requestCode) throws RemoteException {
        if (!granted) granted = allowOnRequest;
        Bundle reply = new Bundle();
        reply.putBoolean("shizuku:request-permission-reply-allowed", granted);
        if (application != null) application.dispatchRequestPermissionResult(requestCode, reply);
    }

    @Override
    public boolean checkSelfPermission() {
        return granted;
    }

    @Override
    public boolean shouldShowRequestPermissionRationale() {
        return false;
    }

    /** The app attaches when it receives the binder; the reply tells it uid, version and permission. */
    @Override
    public void attachApplication(IShizukuApplication application, Bundle args) throws RemoteException {
        this.application = application;
        bind();
    }

    @Override
    public void exit() {
        DeviceStandIn.stop();
    }

    @Override
    public void attachUserService(IBinder binder, Bundle options) {
        throw new UnsupportedOperationException("user services are not part of the stand-in");
    }

    @Override
    public void dispatchPackageChanged(Intent intent) {
    }

    @Override
    public boolean isHidden(int uid) {
        return false;
    }

    @Override
    public void dispatchPermissionConfirmationResult(int requestUid, int requestPid, int requestCode, Bundle data) {
    }

    @Override
    public int getFlagsForUid(int uid, int mask) {
        return granted ? 1 << 1 : 0;
    }

    @Override
    public void updateFlagsForUid(int uid, int mask, int value) {
        setGranted((value & (1 << 1)) != 0);
    }

    void setGranted(boolean granted) {
        this.granted = granted;
        try {
            if (application != null) bind();
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Transaction 1 is Shizuku's remote transact (ShizukuBinderWrapper): the target binder, its code
     * and flags, then the original data, which is passed on as the shell user would.
     */
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1) return super.onTransact(code, data, reply, flags);
        data.enforceInterface(DESCRIPTOR);
        enforceGranted();
        IBinder target = data.readStrongBinder();
        int targetCode = data.readInt();
        int targetFlags = data.readInt();
        Parcel forwarded = Parcel.obtain();
        long identity = Binder.clearCallingIdentity();
        try {
            forwarded.appendFrom(data, data.dataPosition(), data.dataAvail());
            forwarded.setDataPosition(0);
            target.transact(targetCode, forwarded, reply, targetFlags);
        } finally {
            Binder.restoreCallingIdentity(identity);
            forwarded.recycle();
        }
        return true;
    }

    private void bind() throws RemoteException {
        Bundle reply = new Bundle();
        reply.putInt("shizuku:attach-reply-uid", DeviceStandIn.SHELL_UID);
        reply.putInt("shizuku:attach-reply-version", 13);
        reply.putInt("shizuku:attach-reply-patch-version", 5);
        reply.putString("shizuku:attach-reply-secontext", "u:r:shell:s0");
        reply.putBoolean("shizuku:attach-reply-permission-granted", granted);
        reply.putBoolean("shizuku:attach-reply-should-show-request-permission-rationale", false);
        application.bindApplication(reply);
    }

    private void enforceGranted() {
        if (!granted) throw new SecurityException("Permission Denial: the app has not been granted Shizuku permission");
    }

    private static File property(String name) {
        if (name.isEmpty() || name.contains("/") || name.startsWith(".")) throw new IllegalArgumentException("bad property name: " + name);
        return new File(DeviceStandIn.root(), "data/property/" + name);
    }
}
