/*
 * Overlay layer contract: it builds its view for a layer manager and is told when it is displayed.
 */
package am.mediastre.mediastreamplatformsdkandroid;

import android.widget.FrameLayout;

public interface MediastreamLayer {

    FrameLayout createView(MediastreamLayerManager mediastreamLayerManager);

    void onLayerDisplayed(MediastreamLayerManager mediastreamLayerManager);

}
