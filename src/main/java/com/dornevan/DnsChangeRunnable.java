/*
 * Runnable that forwards to DnsChanger: branch 0 applies DNS settings and any other branch resets
 * them, both using the context and listener captured at construction.
 */
package com.dornevan;

import android.content.Context;

public final class DnsChangeRunnable implements Runnable {
    public final int branch;
    public final Context context;
    public final DnsChanger.DNSListener listener;

    public DnsChangeRunnable(Context context, DnsChanger.DNSListener listener, int branch) {
        this.branch = branch;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final void run() {
        switch (this.branch) {
            case 0: {
                DnsChanger.applyDns(this.context, this.listener);
                break;
            }
            default: {
                DnsChanger.resetDns(this.context, this.listener);
                break;
            }
        }
    }
}
