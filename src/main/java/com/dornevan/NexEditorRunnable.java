package com.dornevan;

/**
 * Runnable that runs one of the NexEditorFragment actions, selected by {@code action}.
 */
public final class NexEditorRunnable implements Runnable {
    /**
     * Codes 0–15 map to NexEditorFragment static methods. Any other value, including negatives,
     * runs runPendingAction, so codes must match wherever instances are built.
     */
    public final int action;
    public final NexEditorFragment fragment;

    /**
     * The fragment is held until run() executes and is passed to every handler.
     */
    public NexEditorRunnable(NexEditorFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // The order of the cases does not matter. Each one breaks, so nothing falls through.
        switch (action) {
            case 15:
                NexEditorFragment.writeSerializedToGame(fragment);
                break;
            case 14:
                NexEditorFragment.runLoadDefaultSav(fragment);
                break;
            case 13:
                NexEditorFragment.onDefaultSavNotFound(fragment);
                break;
            case 12:
                NexEditorFragment.resetAdShowingAfterPresetOptions(fragment);
                break;
            case 11:
                NexEditorFragment.onPermissionDenied(fragment);
                break;
            case 10:
                NexEditorFragment.runAutoLoadDefault(fragment);
                break;
            case 9:
                NexEditorFragment.onDefaultLoadFailed(fragment);
                break;
            case 8:
                NexEditorFragment.onDecodeFailed(fragment);
                break;
            case 7:
                NexEditorFragment.onSaveZipNotice(fragment);
                break;
            case 6:
                NexEditorFragment.onSaveZipSuccess(fragment);
                break;
            case 5:
                NexEditorFragment.resetAdShowing(fragment);
                break;
            case 4:
                NexEditorFragment.showPrimaryFallbackToast(fragment);
                break;
            case 3:
                NexEditorFragment.onSerializeError(fragment);
                break;
            case 2:
                NexEditorFragment.runSaveSavAsZip(fragment);
                break;
            case 1:
                NexEditorFragment.checkLicenseAndPreloadAd(fragment);
                break;
            case 0:
                NexEditorFragment.clearAdShowingAfterConfirm(fragment);
                break;
            default:
                NexEditorFragment.runPendingAction(fragment);
                break;
        }
    }
}
