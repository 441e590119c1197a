/*
 * Stand-in for ijkplayer: tv.danmaku.ijk.media.player.IjkMediaPlayer.
 * Minimal replacement written for this project (ijkplayer is not served by any Maven registry);
 * only the members the app calls. A plain player: it keeps the player states, prepares
 * asynchronously on the main looper and counts playing time, but decodes and renders nothing.
 */
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * States: idle -> (setDataSource) initialized -> (prepareAsync) preparing -> prepared
 * -> started / paused; stop and reset return to stopped / idle; release ends the player.
 * onPrepared is posted to the main looper; with option "start-on-prepared" = 1 in the player
 * category, playback starts as soon as the player is prepared.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    public static final int IJK_LOG_SILENT = 8;

    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_SWS = 3;
    public static final int OPT_CATEGORY_PLAYER = 4;

    private static final int IDLE = 0;
    private static final int INITIALIZED = 1;
    private static final int PREPARING = 2;
    private static final int PREPARED = 3;
    private static final int STARTED = 4;
    private static final int PAUSED = 5;
    private static final int STOPPED = 6;
    private static final int END = 7;

    private static int logLevel = IJK_LOG_SILENT;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable prepareDone = new Runnable() {
        @Override
        public void run() {
            onPrepareDone();
        }
    };

    private int state = IDLE;
    private String dataSource;
    private SurfaceHolder display;
    private boolean startOnPrepared;
    private long playedMs;
    private long startedAt;

    private OnPreparedListener onPreparedListener;
    /**
     * The completion, buffering, seek, size, error and info listeners are stored here but never
     * called, while ijkplayer calls them as playback events happen.
     */
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;

    public IjkMediaPlayer() {
    }

    /** There are no native libraries to load; the loader may be null. */
    public static void loadLibrariesOnce(Object libLoader) {
    }

    /**
     * Only stores the level, and nothing reads it; ijkplayer passes it to its native logger.
     */
    public static void native_setLogLevel(int level) {
        logLevel = level;
    }

    public static void native_profileBegin(String libName) {
    }

    /**
     * Every option except start-on-prepared in the player category is ignored here, whereas
     * ijkplayer hands options to its native player and FFmpeg.
     */
    public void setOption(int category, String name, long value) {
        if (category == OPT_CATEGORY_PLAYER && "start-on-prepared".equals(name)) {
            startOnPrepared = value != 0;
        }
    }

    public void setOption(int category, String name, String value) {
        if (category == OPT_CATEGORY_PLAYER && "start-on-prepared".equals(name)) {
            startOnPrepared = !"0".equals(value);
        }
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        // Keeps the holder but draws nothing on it; ijkplayer renders the decoded video onto this
        // surface.
        display = sh;
    }

    @Override
    public void setDataSource(String path)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        if (state != IDLE) {
            throw new IllegalStateException("setDataSource in state " + state);
        }
        if (path == null) {
            throw new IllegalArgumentException("path is null");
        }
        dataSource = path;
        state = INITIALIZED;
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        if (state != INITIALIZED && state != STOPPED) {
            throw new IllegalStateException("prepareAsync in state " + state);
        }
        state = PREPARING;
        // Posted at once with nothing opened or read, so any path prepares; ijkplayer opens the
        // source first and reports failures through the error listener.
        mainHandler.post(prepareDone);
    }

    private void onPrepareDone() {
        if (state != PREPARING) {
            return;
        }
        state = PREPARED;
        playedMs = 0;
        if (startOnPrepared) {
            start();
        }
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared(this);
        }
    }

    @Override
    public void start() throws IllegalStateException {
        if (state == PREPARED || state == PAUSED) {
            state = STARTED;
            startedAt = SystemClock.uptimeMillis();
        }
    }

    @Override
    public void pause() throws IllegalStateException {
        if (state == STARTED) {
            playedMs = getCurrentPosition();
            state = PAUSED;
        }
    }

    @Override
    public void stop() throws IllegalStateException {
        if (state == PREPARING || state == PREPARED || state == STARTED || state == PAUSED) {
            mainHandler.removeCallbacks(prepareDone);
            playedMs = getCurrentPosition();
            state = STOPPED;
        }
    }

    @Override
    public boolean isPlaying() {
        return state == STARTED;
    }

    @Override
    public long getCurrentPosition() {
        if (state == STARTED) {
            // Elapsed time since start, not a media position; ijkplayer reports where playback
            // actually is.
            return playedMs + (SystemClock.uptimeMillis() - startedAt);
        }
        return playedMs;
    }

    /** Nothing is decoded, so the length is unknown (0, as for a live stream). */
    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public void reset() {
        mainHandler.removeCallbacks(prepareDone);
        if (state != END) {
            state = IDLE;
        }
        dataSource = null;
        playedMs = 0;
    }

    @Override
    public void release() {
        mainHandler.removeCallbacks(prepareDone);
        state = END;
        dataSource = null;
        display = null;
        playedMs = 0;
        onPreparedListener = null;
        onCompletionListener = null;
        onBufferingUpdateListener = null;
        onSeekCompleteListener = null;
        onVideoSizeChangedListener = null;
        onErrorListener = null;
        onInfoListener = null;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }
}
