// Stand-in for the Tapjoy SDK's placement: a requested placement reports its content ready;
// showing it reports shown, then dismissed, after which the content is used up. Nothing is
// displayed.
package com.tapjoy;

import android.content.Context;

public class TJPlacement {
    private final TJPlacementListener listener;
    private boolean contentReady;

    public TJPlacement(Context context, String placementName, TJPlacementListener listener) {
        this.listener = listener;
    }

    public boolean isContentReady() {
        return contentReady;
    }

    public void requestContent() {
        listener.onRequestSuccess(this);
        contentReady = true;
        listener.onContentReady(this);
    }

    public void showContent() {
        listener.onContentShow(this);
        contentReady = false;
        listener.onContentDismiss(this);
    }
}
