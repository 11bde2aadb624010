package com.dornevan;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * OnClickListener implementations for AboutActivity.
 * Action 0: close the screen
 * Actions 1-4: open a YouTube channel
 * Otherwise: open the support mail
 */
public final class AboutClickListener implements View.OnClickListener {
    public final int action;
    public final AboutActivity activity;

    public AboutClickListener(AboutActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // default is written first, but a switch matches labels regardless of order. It runs only
        // for values outside 0–4.
        switch (action) {
            default:
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("mailto:support@mail.example"));
                this.activity.startActivity(intent);
                break;
            // Actions 1–4 each open one fixed channel page with ACTION_VIEW.
            case 4:
                Intent channelFour = new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtube.com/@creator-four"));
                this.activity.startActivity(channelFour);
                break;
            case 3:
                Intent channelThree = new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtube.com/@creator-three"));
                this.activity.startActivity(channelThree);
                break;
            case 2:
                Intent channelTwo = new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtube.com/@creator-two"));
                this.activity.startActivity(channelTwo);
                break;
            case 1:
                Intent channelOne = new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtube.com/@creator-one"));
                this.activity.startActivity(channelOne);
                break;
            case 0:
                // overridePendingTransition must come right after finish() to replace the closing
                // animation.
                activity.finish();
                activity.overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
                break;
        }
    }
}
