/*
 * Creates a FrameLayout as the activity's content and builds a VOD player for a fixed media id and
 * account with autoPlay on, so playback starts once the player is ready. Each callback event is
 * printed. One empty FrameLayout is added as a layer over the player. The player begins preparing
 * in its constructor and is held only in a local variable.
 */
package am.mediastre.mediastreamplatformsdkandroid.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import am.mediastre.mediastreamplatformsdkandroid.MediastreamLayer;
import am.mediastre.mediastreamplatformsdkandroid.MediastreamLayerManager;
import am.mediastre.mediastreamplatformsdkandroid.MediastreamPlayer;
import am.mediastre.mediastreamplatformsdkandroid.MediastreamPlayerCallback;
import am.mediastre.mediastreamplatformsdkandroid.MediastreamPlayerConfig;

/**
 * The library as an app uses it: a player in a FrameLayout, with a callback and one layer.
 */
public class ExampleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        setContentView(container);

        // Id, type and account feed the stream URL and tracking; MediastreamPlayerTest shows the
        // resulting URL shape.
        MediastreamPlayerConfig config = new MediastreamPlayerConfig("5d3b1bd4d6d5e80720c4c6d6",
                MediastreamPlayerConfig.PlayerType.VOD, "example-account");
        config.autoPlay = true;

        MediastreamPlayer player = new MediastreamPlayer(this, container, config, new MediastreamPlayerCallback() {
            public void onPlay() { System.out.println("onPlay"); }
            public void onPause() { System.out.println("onPause"); }
            public void onReady() { System.out.println("onReady"); }
            public void onEnd() { System.out.println("onEnd"); }
            public void onError(Exception e) { System.out.println("onError: " + e); }
        });

        player.addLayer(new MediastreamLayer() {
            public FrameLayout createView(MediastreamLayerManager manager) {
                // Uses the container's context, so the layer view is created for the same
                // activity.
                return new FrameLayout(manager.getContainer().getContext());
            }

            public void onLayerDisplayed(MediastreamLayerManager manager) {
                // Runs after the layer's view is in the container.
                System.out.println("layer shown");
            }
        });
    }
}
