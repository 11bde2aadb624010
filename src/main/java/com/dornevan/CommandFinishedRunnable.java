package com.dornevan;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;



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
                // The transport runtime's own upload step (Uploader's upload lambda, merged into
                // this class by the shrinker): clean up the event store, then upload if a network
                // is up or reschedule with attempt + 1, and always run the callback. Uploader's
                // fields are private, so the step runs through its public upload().
                ((Uploader) this.target).upload((TransportContext) this.subject, this.number, (Runnable) this.extra);
                return;
            }
        }
    }
}
