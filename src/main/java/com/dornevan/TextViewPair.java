package com.dornevan;

import android.widget.TextView;

/**
 * Holder for two TextViews.
 */
public final class TextViewPair {
    /**
     * Both fields are public and mutable, and stay null until the creator assigns them.
     */
    public TextView first;
    public TextView second;
}
