package com.dornevan;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

/** The main screen's pages, in the tab bar's order: Home, Fusion, Nex Editor, Perf Lab. */
public class FFragmentAdapter extends FragmentStateAdapter {

    public FFragmentAdapter(@NonNull FragmentActivity activity) {
        super(activity);
    }

    @Override
    public int getItemCount() {
        return 4;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        switch (position) {
            case 0:
                return new FiveFragmentActivity();
            case 1:
                return new OneFragmentActivity();
            case 2:
                return new NexEditorFragment();
            default:
                return new ThreeFragmentActivity();
        }
    }
}
