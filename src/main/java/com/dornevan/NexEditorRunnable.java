package com.dornevan;

/**
 * Runnable that runs one of the NexEditorFragment actions, selected by {@code action}.
 */
public final class NexEditorRunnable implements Runnable {
    /**
     * Codes 0–15 run NexEditorFragment actions. Any other value, including negatives,
     * runs the rewarded write, so codes must match wherever instances are built.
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
                fragment.writeSerializedToGame();
                break;
            case 14:
                fragment.runLoadDefaultSav();
                break;
            case 13:
                fragment.toast(SketchApplication.str(R.string.default_sav_not_found_2));
                break;
            case 12:
                fragment.isAdShowing = false;
                break;
            case 11:
                fragment.toast(SketchApplication.str(R.string.import_failed_permission_denied));
                break;
            case 10:
                fragment.runAutoLoadDefault();
                break;
            case 9:
                if (fragment.isAdded())
                    fragment.toast(SketchApplication.str(R.string.open_a_file_to_begin));
                break;
            case 8:
                fragment.toast(SketchApplication.str(R.string.import_failed_invalid_file));
                break;
            case 7:
                fragment.toast(SketchApplication.str(R.string.save_failed_check_storage_permission));
                break;
            case 6:
                fragment.toast(SketchApplication.str(R.string.saved_to_downloads_dornevan_pro_sav));
                break;
            case 5:
                fragment.isAdShowing = false;
                break;
            case 4:
                fragment.toast(SketchApplication.str(R.string.primary_apply_failed_trying_fallback));
                break;
            case 3:
                fragment.toast(SketchApplication.str(R.string.error_failed_to_serialize_file));
                break;
            case 2:
                fragment.runSaveSavAsZip();
                break;
            case 1:
                fragment.checkLicenseAndPreloadAd();
                break;
            case 0:
                fragment.isAdShowing = false;
                break;
            default:
                // The reward callback of the confirmed write (handleConfirmedWriteClick).
                fragment.isAdShowing = false;
                fragment.doWriteToGame();
                break;
        }
    }
}
