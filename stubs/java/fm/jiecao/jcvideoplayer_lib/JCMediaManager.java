/*
 * Stand-in for the jiecao video player's JCMediaManager: the one android.media.MediaPlayer that
 * all players share; it plays the URL of the player that started last and reports the
 * player's state changes back to it.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

public class JCMediaManager implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    private static JCMediaManager instance;

    public MediaPlayer mediaPlayer;

    /** The player that owns the media player now, or null. */
    JCVideoPlayer player;

    private JCMediaManager() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
    }

    public static synchronized JCMediaManager instance() {
        if (instance == null) {
            instance = new JCMediaManager();
        }
        return instance;
    }

    void prepare(JCVideoPlayer player, String url) {
        release();
        this.player = player;
        player.setUiWitStateAndScreen(JCVideoPlayer.CURRENT_STATE_PREPARING);
        try {
            mediaPlayer.setDataSource(url);
            SurfaceHolder holder = player.surfaceView.getHolder();
            if (holder.getSurface() != null && holder.getSurface().isValid()) {
                mediaPlayer.setDisplay(holder);
            }
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            player.setUiWitStateAndScreen(JCVideoPlayer.CURRENT_STATE_ERROR);
        }
    }

    /** Stops playing; the player that owned the media player goes back to its normal state. */
    void release() {
        mediaPlayer.reset();
        if (player != null) {
            player.setUiWitStateAndScreen(JCVideoPlayer.CURRENT_STATE_NORMAL);
            player = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        if (player != null) {
            player.setUiWitStateAndScreen(JCVideoPlayer.CURRENT_STATE_PLAYING);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (player != null) {
            player.setUiWitStateAndScreen(JCVideoPlayer.CURRENT_STATE_AUTO_COMPLETE);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (player != null) {
            player.setUiWitStateAndScreen(JCVideoPlayer.CURRENT_STATE_ERROR);
        }
        return true;
    }
}
