/*
 * Adds only getState, which returns the player's currentState field so code outside the player
 * subclass can read it; both constructors pass straight to the standard player.
 */
package com.garlarix.caimaosport.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * 视频播放器，可查询播放状态
 */
public class MyJCVideoStandard extends JCVideoPlayerStandard {

    public MyJCVideoStandard(Context context) {
        super(context);
    }

    public MyJCVideoStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The player's state, one of JCVideoPlayer's CURRENT_STATE_* values.
     */
    public int getState() {
        return currentState;
    }
}
