/*
 * Carries a name and bytes to one of two NexEditorFragment callbacks for later execution. The two
 * constructors differ only in argument order, and that order sets the kind: name first leads to
 * the pipe write result, and bytes first to the decoded import.
 */
package com.dornevan;

public final class FileWriteTask implements Runnable {
    public final int kind;
    public final NexEditorFragment fragment;
    public final String name;
    public final byte[] data;

    public FileWriteTask(NexEditorFragment fragment, String name, byte[] data) {
        kind = 0;
        this.fragment = fragment;
        this.name = name;
        this.data = data;
    }

    public FileWriteTask(NexEditorFragment fragment, byte[] data, String name) {
        kind = 1;
        this.fragment = fragment;
        this.data = data;
        this.name = name;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                fragment.onPipeWriteResult(name, data);
                break;
            default:
                fragment.onDecodedImport(data, name);
                break;
        }
    }
}
