/*
 * Shows a live video stream without sound in a SurfaceView that fills this layout, using an
 * IjkMediaPlayer tuned for low latency. Playback opens only when three conditions hold: the path
 * is non-empty, the surface exists, and the view is not released. setVideoPath and surfaceCreated
 * each post an attempt, so whichever comes last starts playback. Each open builds a new player,
 * releases the old one, and attaches the stored listener. The flags prepared, surfaceReady and
 * released gate start, stop and pause, and detaching from the window releases the player.
 */
package com.quareza.zhuawawa.play.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

import base.PlayerListener;

public class VideoPlayerIJK extends FrameLayout {
    private String videoPath = "";
    private IMediaPlayer mediaPlayer;
    private SurfaceView surfaceView;
    // 状态标志
    private boolean prepared = false;
    /**
     * Set by the surface callbacks; openVideo and createPlayer read it to decide whether the
     * holder can be bound yet.
     */
    private boolean surfaceReady = false;
    /**
     * After release() only createPlayer clears this, and openVideo returns early while it is set,
     * so once the view has been detached no further open happens.
     */
    private boolean released = false;
    private PlayerListener listener;

    public VideoPlayerIJK(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void initSurfaceView() {
        surfaceView = new SurfaceView(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        surfaceView.setLayoutParams(lp);

        // 不同层级直接设置不同的SurfaceView层级
        Object holderType = this.getTag();
        // The tag is read during construction, so only a tag given through the layout attributes
        // counts. "front" puts the surface in the media overlay layer, and any other value leaves
        // it in the default layer.
        if ("front".equals(holderType)) {
            surfaceView.setZOrderOnTop(false);
            surfaceView.setZOrderMediaOverlay(true);
        } else if ("side".equals(holderType)) {
            surfaceView.setZOrderOnTop(false);
            surfaceView.setZOrderMediaOverlay(false);
        } else {
            // 默认
            surfaceView.setZOrderOnTop(false);
            surfaceView.setZOrderMediaOverlay(false);
        }

        surfaceView.setWillNotDraw(false);
        surfaceView.setKeepScreenOn(true);
        surfaceView.post(() -> VideoPlayerIJK.this.refreshLayout());
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            private void openVideoDeferred() {
                VideoPlayerIJK.this.openVideo();
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceReady = true;
                if (mediaPlayer != null && !released) {
                    mediaPlayer.setDisplay(holder);
                }
                // surface创建后再prepare
                if (!videoPath.isEmpty()) {
                    // Posted rather than called directly, so openVideo runs after this callback
                    // has returned.
                    post(() -> openVideoDeferred());
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceReady = false;
                // The player is kept and only loses its display. A later surfaceCreated rebinds it
                // and, if a path is set, opens the video again with a new player.
                if (mediaPlayer != null && !released) {
                    mediaPlayer.setDisplay(null);
                }
            }
        });
        removeAllViews();
        addView(surfaceView);
    }

    private void refreshLayout() {
        // 强制布局
        surfaceView.requestLayout();
        surfaceView.invalidate();
    }

    private synchronized void openVideo() {
        // Each condition blocks a step below: an empty path leaves nothing to load, setDisplay
        // needs a live surface, and released marks the view as torn down.
        if (videoPath.isEmpty() || !surfaceReady || released) {
            return;
        }

        //释放
        // 总是新建
        createPlayer();

        try {
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.setDisplay(surfaceView.getHolder());
            mediaPlayer.prepareAsync();
            // prepared turns true as soon as prepareAsync is issued, not when the prepared
            // callback arrives. If setDataSource throws, prepared stays false and the new player
            // is kept without a source.
            prepared = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void createPlayer() {
        // 若存在，先释放
        // 防止重复创建
        release();
        // release() leaves released true, so the flag is cleared here before the new player is
        // built.
        released = false;
        IjkMediaPlayer ijk = new IjkMediaPlayer();
        // ----日志级别
        IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_SILENT);
        // ----关闭音频，保留视频
        ijk.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "an", 1L);   // audio_disable: 1=关闭音频
        ijk.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "vn", 0L);   // video_disable: 0=开启视频
        // ----音频缓冲
        ijk.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "audio_buffer_size", 0);
        // ----直播模式
        ijk.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "rtmp_live", 1);
        // ----缓冲区大小=0，立即播放，减少缓冲
        ijk.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "rtmp_buffer", 0);
        // ----最大延迟
        ijk.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "max_delay", 10000L);
        // ----分析时长，减少分析时间，加快启动
        ijk.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", 0);
        // ----探测大小，进一步减少分析时间
        ijk.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 1024);
        // ----自动恢复数据流
        ijk.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "auto_resume", 1);
        // ----每次刷新缓冲区
        ijk.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "flush_packets", 1);
        // ----丢帧
        ijk.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
        // ----开启低延迟模式
        ijk.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "low_latency", 1);
        // ----关闭缓冲
        ijk.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0);
        // ----准备完成后自动开始播放
        ijk.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 1L);
        // ----关闭精准跳转模式
        ijk.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 0);
        // ----跳过循环滤波
        ijk.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 4);
        // ----视频编码 允许解码器加速
        ijk.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "fast", 1);
        // ----自定义视频解码器线程数
        ijk.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "threads", 2);
        // ----不使用音频解码器
        ijk.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "audio-codec", "none");
        // ----关闭音频
        ijk.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "audio_off", 1);

        mediaPlayer = ijk;
        // Listeners attach only to the player created here, so a listener set later takes effect
        // only at the next openVideo.
        if (listener != null) {
            ijk.setOnPreparedListener(listener);
            mediaPlayer.setOnErrorListener(listener);
            mediaPlayer.setOnInfoListener(listener);
            mediaPlayer.setOnBufferingUpdateListener(listener);
            mediaPlayer.setOnSeekCompleteListener(listener);
            mediaPlayer.setOnCompletionListener(listener);
            mediaPlayer.setOnVideoSizeChangedListener(listener);
        }
        // SurfaceHolder已就绪时，绑定一次
        if (surfaceReady && surfaceView != null) {
            ijk.setDisplay(surfaceView.getHolder());
        }
    }

    private void init() {
        setFocusable(true);
        // 初始化
        initSurfaceView();
    }

    public long getCurrentPosition() {
        // Returns 0 when no player exists, for example before the first open or after release.
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    public String getVideoPath() {
        return videoPath;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }


    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
        // 推迟执行视频更新
        if (surfaceView != null) {
            // The path is stored at once, but the reload is posted to the surface view and runs
            // later on the UI thread.
            surfaceView.post(() -> VideoPlayerIJK.this.reloadVideo());
        }
    }

    private void reloadVideo() {
        surfaceView.requestLayout();
        if (surfaceReady && !released) {
            openVideo();
        }
    }

    public synchronized void start() {
        // isPlaying prevents a second start, and prepared must be true, which stop() clears.
        if (mediaPlayer != null && prepared && !mediaPlayer.isPlaying() && !released) {
            mediaPlayer.start();
        }
    }

    public synchronized void stop() {
        if (mediaPlayer != null && !released) {
            // After stop(), start() does nothing until openVideo runs again and sets prepared.
            mediaPlayer.stop();
            //停止之后，prepared标志重置为false
            prepared = false;
        }
    }

    public synchronized void pause() {
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying() && !released) {
            mediaPlayer.pause();
        }
    }

    /**
     * With no player this only sets the flags. With a player, the display is detached before reset
     * and release.
     */
    public synchronized void release() {
        prepared = false;
        released = true;
        if (mediaPlayer != null) {
            // 解除显示绑定
            mediaPlayer.setDisplay(null);
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
