package com.dornevan;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import actions.IndexedAction;
import request.UploadRequest;
import scheduling.RescheduleTask;
import storage.EventStore;
import storage.StoreGuard;
import sync.CriticalGuard;
import sync.GuardException;
import upload.UploadRunner;
import work.WorkScheduler;

/**
 * Runs after a command or upload step. Mode 0 reports an AdbActivity command result; every other
 * mode drives one upload attempt, and extra must then be a Runnable.
 */
public final class CommandFinishedRunnable implements Runnable {
    public final int mode;
    public final Object target;
    public final Object subject;
    public final int number;
    public final Object extra;

    public CommandFinishedRunnable(Object target, Object subject, int number, Object extra, int mode) {
        this.mode = mode;
        this.target = target;
        this.subject = subject;
        this.number = number;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                AdbActivity activity = (AdbActivity) this.target;
                String command = (String) this.subject;
                String output = (String) this.extra;
                // number is the command's exit status or count as AdbActivity reads it; it is
                // passed unchanged with the output.
                AdbActivity.finishRun(activity, command, this.number, output);
                return;
            }
            default: {
                UploadRunner runner = (UploadRunner) this.target;
                UploadRequest request = (UploadRequest) this.subject;
                int attempt = this.number;
                Runnable callback = (Runnable) this.extra;
                // A GuardException from either guarded call skips the upload and schedules the
                // same request with attempt + 1.
                try {
                    ((StoreGuard) ((CriticalGuard) runner.guard)).runCritical(new IndexedAction((EventStore) runner.store, 13));
                    // getActiveNetworkInfo returns null when there is no active network, so the
                    // null check comes first.
                    NetworkInfo activeNetworkInfo = ((ConnectivityManager) ((Context) runner.context).getSystemService("connectivity")).getActiveNetworkInfo();
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                        runner.upload(request, attempt);
                    } else {
                        // no connection: reschedule inside the guarded section
                        ((StoreGuard) ((CriticalGuard) runner.guard)).runCritical(new RescheduleTask(runner, request, attempt));
                    }
                } catch (GuardException e) {
                    ((WorkScheduler) runner.scheduler).schedule(request, attempt + 1, false);
                } finally {
                    // The callback runs whether the upload ran, was rescheduled or the guard
                    // failed, so the caller is always told the step ended.
                    callback.run();
                }
                return;
            }
        }
    }
}
