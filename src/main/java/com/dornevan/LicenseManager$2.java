package com.dornevan;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * The answer for proKeys/<key>: the key is valid when its node holds true. A refused or failed
 * read rejects it. Either callback may be null.
 */
public final class LicenseManager$2 implements ValueEventListener {
    public final LicenseManager manager;
    public final String key;
    public final Runnable onVerified;
    public final Runnable onRejected;

    public LicenseManager$2(LicenseManager manager, String key, Runnable onVerified, Runnable onRejected) {
        this.manager = manager;
        this.key = key;
        this.onVerified = onVerified;
        this.onRejected = onRejected;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        boolean valid = Boolean.TRUE.equals(snapshot.getValue());
        manager.onKeyChecked(key, valid, valid ? onVerified : onRejected);
    }

    @Override
    public void onCancelled(DatabaseError error) {
        manager.onKeyChecked(key, false, onRejected);
    }
}
