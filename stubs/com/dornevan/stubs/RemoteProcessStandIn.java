// Stand-in for a process of the Shizuku server (moe.shizuku.server.IRemoteProcess): a real
// bubblewrap process in the device folder (see DeviceStandIn), its stdin/stdout/stderr joined to the
// app's ParcelFileDescriptors through named pipes that are removed once both ends are open.
package com.dornevan.stubs;

import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import moe.shizuku.server.IRemoteProcess;

final class RemoteProcessStandIn extends IRemoteProcess.Stub {

    private final Process process;
    private final ParcelFileDescriptor in;
    private final ParcelFileDescriptor out;
    private final ParcelFileDescriptor err;
    private volatile boolean inTaken;

    RemoteProcessStandIn(List<String> command, File pipes) throws IOException {
        File dir = Files.createTempDirectory(pipes.toPath(), "p").toFile();
        File inPipe = new File(dir, "in"), outPipe = new File(dir, "out"), errPipe = new File(dir, "err");
        try {
            Process mkfifo = new ProcessBuilder("mkfifo", inPipe.getPath(), outPipe.getPath(), errPipe.getPath()).start();
            if (mkfifo.waitFor() != 0) throw new IOException("mkfifo failed");
            // Opened read-write, the app's end of stdin never waits for the process.
            in = ParcelFileDescriptor.open(inPipe, ParcelFileDescriptor.MODE_READ_WRITE);
            // The read ends of stdout/stderr open once the process has opened the write ends.
            CompletableFuture<ParcelFileDescriptor> outEnd = openReader(outPipe), errEnd = openReader(errPipe);
            Process started;
            try {
                started = new ProcessBuilder(command).redirectInput(inPipe).redirectOutput(outPipe)
                        .redirectError(errPipe).start();
            } catch (IOException e) {
                // Releases the readers waiting for a writer.
                new RandomAccessFile(outPipe, "rw").close();
                new RandomAccessFile(errPipe, "rw").close();
                in.close();
                throw e;
            }
            process = started;
            out = outEnd.get(30, TimeUnit.SECONDS);
            err = errEnd.get(30, TimeUnit.SECONDS);
            process.onExit().thenRun(() -> {
                if (!inTaken) closeQuietly(in);
            });
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        } finally {
            inPipe.delete();
            outPipe.delete();
            errPipe.delete();
            dir.delete();
        }
    }

    private static CompletableFuture<ParcelFileDescriptor> openReader(File pipe) {
        CompletableFuture<ParcelFileDescriptor> end = new CompletableFuture<>();
        new Thread(() -> {
            try {
                end.complete(ParcelFileDescriptor.open(pipe, ParcelFileDescriptor.MODE_READ_ONLY));
            } catch (Exception e) {
                end.completeExceptionally(e);
            }
        }).start();
        return end;
    }

    @Override
    public ParcelFileDescriptor getOutputStream() {
        inTaken = true;
        return in;
    }

    @Override
    public ParcelFileDescriptor getInputStream() {
        return out;
    }

    @Override
    public ParcelFileDescriptor getErrorStream() {
        return err;
    }

    @Override
    public int waitFor() {
        try {
            return process.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1;
        }
    }

    @Override
    public int exitValue() {
        return process.exitValue();
    }

    @Override
    public void destroy() {
        process.destroyForcibly();
    }

    @Override
    public boolean alive() {
        return process.isAlive();
    }

    @Override
    public boolean waitForTimeout(long timeout, String unit) {
        try {
            return process.waitFor(timeout, TimeUnit.valueOf(unit));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    private static void closeQuietly(ParcelFileDescriptor pfd) {
        try {
            pfd.close();
        } catch (IOException ignored) {
        }
    }
}
