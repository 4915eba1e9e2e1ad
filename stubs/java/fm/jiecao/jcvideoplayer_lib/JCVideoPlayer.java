/*
 * Stand-in for the jiecao video player's JCVideoPlayer: a FrameLayout with a video surface and a
 * play/pause button in the middle, playing its URL through {@link JCMediaManager}. There is no
 * fullscreen mode here, so {@link #backPress()} has nothing to leave and
 * {@link #ACTION_BAR_EXIST} is only kept for callers.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class JCVideoPlayer extends FrameLayout {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPARING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    public static boolean ACTION_BAR_EXIST = true;

    public int currentState = CURRENT_STATE_NORMAL;

    private String url;

    final SurfaceView surfaceView;

    private final ImageView startButton;

    public JCVideoPlayer(Context context) {
        this(context, null);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (JCMediaManager.instance().player == JCVideoPlayer.this) {
                    JCMediaManager.instance().mediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (JCMediaManager.instance().player == JCVideoPlayer.this) {
                    JCMediaManager.instance().mediaPlayer.setDisplay(null);
                }
            }
        });
        startButton = new ImageView(context);
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        startButton.setOnClickListener(v -> {
            if (currentState == CURRENT_STATE_PLAYING) {
                JCMediaManager.instance().mediaPlayer.pause();
                setUiWitStateAndScreen(CURRENT_STATE_PAUSE);
            } else if (currentState == CURRENT_STATE_PAUSE) {
                JCMediaManager.instance().mediaPlayer.start();
                setUiWitStateAndScreen(CURRENT_STATE_PLAYING);
            } else if (currentState != CURRENT_STATE_PREPARING) {
                startVideo();
            }
        });
        setUiWitStateAndScreen(CURRENT_STATE_NORMAL);
    }

    /** Sets the URL to play; the screen type and the extra objects are not used here. */
    public void setUp(String url, int screen, Object... objects) {
        if (JCMediaManager.instance().player == this) {
            JCMediaManager.instance().release();
        }
        this.url = url;
        setUiWitStateAndScreen(CURRENT_STATE_NORMAL);
    }

    public void startVideo() {
        JCMediaManager.instance().prepare(this, url);
    }

    public void setUiWitStateAndScreen(int state) {
        currentState = state;
        startButton.setImageResource(state == CURRENT_STATE_PLAYING
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        startButton.setVisibility(state == CURRENT_STATE_PREPARING ? INVISIBLE : VISIBLE);
    }

    /** Leaves fullscreen if a player is in it; without a fullscreen mode there is none. */
    public static boolean backPress() {
        return false;
    }

    public static void releaseAllVideos() {
        JCMediaManager.instance().release();
    }
}
