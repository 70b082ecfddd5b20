/*
 * Keeps the player's container and adds each layer's view to it, then calls onLayerDisplayed, so
 * the layer runs with its view already attached.
 */
package am.mediastre.mediastreamplatformsdkandroid;

import android.widget.FrameLayout;

/**
 * Shows layers over the player, in the player's container.
 */
public class MediastreamLayerManager {
    private FrameLayout container;

    public MediastreamLayerManager(FrameLayout container) {
        this.container = container;
    }

    public FrameLayout getContainer() {
        return container;
    }

    public void addLayer(MediastreamLayer layer) {
        container.addView(layer.createView(this));
        layer.onLayerDisplayed(this);
    }
}
