/*
 * Drives MediastreamPlayer under Robolectric, whose ShadowMediaPlayer plays registered media on
 * the main looper as idle advances time. Tests cover the callback order for a built URL, onError
 * from a failing video, analytics pings sent to a LocalServer unless dnt is set, and layers added
 * to the container. Callback events are collected as strings in events for comparison.
 */
package am.mediastre.mediastreamplatformsdkandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import com.google.android.libraries.mediaframework.exoplayerextensions.Video;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MediastreamPlayerTest {
    private final List<String> events = new ArrayList<>();
    /**
     * One container shared by each player, so layer tests can compare the view's parent against
     * it.
     */
    private final FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());

    private MediastreamPlayer player(MediastreamPlayerConfig config) {
        return new MediastreamPlayer(RuntimeEnvironment.getApplication(), container, config, new MediastreamPlayerCallback() {
            public void onPlay() { events.add("play"); }
            public void onPause() { events.add("pause"); }
            public void onReady() { events.add("ready"); }
            public void onEnd() { events.add("end"); }
            public void onError(Exception e) { events.add("error " + e.getMessage()); }
        });
    }

    private static MediastreamPlayerConfig config(boolean dnt) {
        MediastreamPlayerConfig config = new MediastreamPlayerConfig("vid", MediastreamPlayerConfig.PlayerType.VOD, "acc");
        // autoPlay makes onReady call play, which is why events start with ready, play.
        config.autoPlay = true;
        config.dnt = dnt;
        return config;
    }

    private static void idle(int seconds) {
        // Advances the main looper's clock, firing the media callbacks such as prepared, underrun
        // and completion that fall within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void playsTheConfiguredUrlAndTellsTheCallback() {
        ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(3000, 0);
        // One underrun at 500 ms lasting 200 ms gives one buffering start, so the waiting count
        // reads 1 after a second.
        media.scheduleBufferUnderrunAtOffset(500, 200);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://platform.example/video/vid.m3u8?sdk=true&dnt=true"), media);
        MediastreamPlayer player = player(config(true));

        idle(1);
        player.pause();
        assertEquals(1, player.getWaitingCount());
        player.play();
        // Five seconds covers what remains of the 3 s media, so completion fires end.
        idle(5);
        assertEquals(List.of("ready", "play", "pause", "play", "end"), events);
    }

    @Test
    public void aFailingUrlGivesOnError() {
        ShadowMediaPlayer.addException(DataSource.toDataSource("https://cdn.example/gone.m3u8"), new IOException("gone"));
        MediastreamPlayerConfig config = config(true);
        // A config video skips URL building, so this URL is the one played.
        config.video = new Video("https://cdn.example/gone.m3u8", Video.VideoType.HLS);
        player(config);
        idle(1);
        assertEquals(List.of("error gone"), events);
    }

    @Test
    public void playingPlayerPingsAnalyticsUnlessDnt() throws Exception {
        // Any source plays as 60 s of media, long enough to ping while playing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        LocalServer server = new LocalServer("");
        // Sends the tracker's production host to the local server.
        ReflectionHelpers.setStaticField(MediastreamPlayerTracker.class, "TRACK_HOST_PROD", server.url);

        MediastreamPlayer player = player(config(false));
        idle(1);
        // The account, session ID and install ID appear in the ping URL, and the first and the /s/
        // request share this prefix.
        String prefix = "track/" + player.getSessionID() + "/media/vid?LE=acc&Wo=" + player.getSessionID()
                + "&iG=" + player.getUniqueID() + "&jE=30&Vv=0";
        // poll returns null after the timeout, so a missing ping fails with an exception.
        assertTrue(server.requests.poll(10, TimeUnit.SECONDS).startsWith("GET /" + prefix));
        assertTrue(server.requests.poll(10, TimeUnit.SECONDS).startsWith("GET /s/" + prefix));
        player.pause();

        // With dnt on, no request may reach the server within 2 s.
        player(config(true));
        idle(1);
        assertNull(server.requests.poll(2, TimeUnit.SECONDS));
        server.server.stop(0);
    }

    @Test
    public void layersAreShownOverThePlayer() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        FrameLayout view = new FrameLayout(RuntimeEnvironment.getApplication());
        player(config(true)).addLayer(new MediastreamLayer() {
            public FrameLayout createView(MediastreamLayerManager manager) {
                // The manager passed in holds the same container the player was given.
                events.add("create " + (manager.getContainer() == container));
                return view;
            }

            public void onLayerDisplayed(MediastreamLayerManager manager) {
                // The view has already been added when onLayerDisplayed runs.
                events.add("displayed " + (view.getParent() == container));
            }
        });
        assertEquals(List.of("create true", "displayed true"), events);
        assertSame(view, container.getChildAt(0));
    }
}
