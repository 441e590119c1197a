package base;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Everything a video view reports about its player.
 */
public interface PlayerListener extends IMediaPlayer.OnPreparedListener, IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnInfoListener, IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnVideoSizeChangedListener {
}
