/* Stand-in for the Tapjoy SDK (com.tapjoy, not on Maven Central): only the members the app calls; no real ads. */
package com.tapjoy;

/** A placement whose ad is always ready: it is requested, shown and dismissed at once through the listener. */
public class TJPlacement {
    private final TJPlacementListener listener;

    TJPlacement(TJPlacementListener listener) {
        this.listener = listener;
    }

    public void requestContent() {
        listener.onRequestSuccess(this);
        listener.onContentReady(this);
    }

    public void showContent() {
        listener.onContentShow(this);
        listener.onContentDismiss(this);
    }
}
