/*
 * Customizes the JzvdStd video player so screens can react to playback errors, completion and
 * preparation through optional OnItemClickListener callbacks. Each callback fires with (0, 0)
 * after the parent's own state handling. On completion and while preparing, it hides the replay,
 * retry and start controls. While a preparing listener is set, it swallows all touches on the
 * player.
 */
package com.obnotro.lane.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.jzvd.JzvdStd;

import com.obnotro.lane.handler.OnItemClickListener;

public class MyJzvdStd extends JzvdStd {

    private OnItemClickListener errorClick;
    private OnItemClickListener finshClick;
    private OnItemClickListener preparingClick;


    public MyJzvdStd(Context context) {
        super(context);

    }


    public void addOnErrorClickListener(OnItemClickListener listener){
        this.errorClick = listener;
    }

    public void addOnFinshClickListenermRetryLayout(OnItemClickListener listener){
        this.finshClick = listener;
    }

    public void addOnPreparingClickListener(OnItemClickListener listener){
        this.preparingClick = listener;
    }


    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        // Runs after super, so these hides are the last change made to the controls in this
        // callback.
        replayTextView.setVisibility(View.GONE);
        mRetryLayout.setVisibility(View.GONE);
        mRetryBtn.setVisibility(View.GONE);
        startButton.setVisibility(GONE);

        if (finshClick!=null){
            finshClick.onItemClick(0,0);
        }
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        if (preparingClick!=null){
            preparingClick.onItemClick(0,0);
        }
    }

    @Override
    public void onStateError() {
        super.onStateError();
        if (errorClick!=null){
            errorClick.onItemClick(0,0);
        }
    }





    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any registered preparing listener keeps touches from reaching the parent's handling, so
        // the player controls cannot be tapped.
        if (preparingClick!=null){
            return true;
        }
        return super.onTouch(v, event);
    }

    public MyJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
        // The bottom bar and loading spinner are hidden as well, so none of the player's controls
        // show during preparation.
        bottomContainer.setVisibility(GONE);
        loadingProgressBar.setVisibility(GONE);
        replayTextView.setVisibility(View.GONE);
        mRetryLayout.setVisibility(View.GONE);
        mRetryBtn.setVisibility(View.GONE);
        startButton.setVisibility(GONE);
    }
}
