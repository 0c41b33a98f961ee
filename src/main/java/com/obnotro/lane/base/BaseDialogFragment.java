/*
 * Base class for full-screen, title-less dialog fragments. onCreateView inflates the layout from
 * LayoutId(), binds it with ButterKnife and creates two WeakHandlers: one on the main looper and
 * one on a HandlerThread named after the subclass. It then calls InitView, logic and initListener
 * in that order, and onDestroy unbinds the views and quits the thread. It also reports page start
 * and end to EventReporter and offers helpers for toasts, starting activities and logging out.
 */
package com.obnotro.lane.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obnotro.lane.R;
import com.obnotro.lane.activity.LoginActivity;
import com.obnotro.lane.handler.HandlerCallback;
import com.obnotro.lane.handler.WeakHandler;
import com.obnotro.lane.rtm.RtmManager;
import com.obnotro.lane.utils.FileUtil;
import com.obnotro.lane.utils.SharePreUtil;

import analytics.event.report.EventReporter;

public abstract class BaseDialogFragment extends DialogFragment implements View.OnClickListener, HandlerCallback {

    /**
     * Message codes shared by subclasses; the sums give 104 for an error and 101 for success.
     */
    protected static final int HAND_MSG_ERR = 100 + 4;
    protected static final int HAND_CODE_OK = 100 + 1;

    protected abstract void InitView(View view, Bundle savedInstanceState);

    protected abstract int LayoutId();

    protected abstract void initListener();

    protected abstract void logic();


    protected WeakHandler<BaseDialogFragment> uiHandler;
    protected WeakHandler<BaseDialogFragment> backgroundHandler;

    /**
     * Delegates to uiHandler, so it relies on onCreateView having created that handler first.
     */
    @Override
    public void doHandler(Message msg) {
        uiHandler.handleMessage(msg);
    }

    Unbinder unbinder;
    private HandlerThread mhandlerThread;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The window is set up before inflation so the dialog shows no title bar and a transparent
        // background behind the layout.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
        View view = inflater.inflate(LayoutId(), container, false);
        // Binding happens before InitView so that fields bound from the view are already set when
        // subclass code runs.
        unbinder = ButterKnife.bind(this, view);
        uiHandler = new WeakHandler<>(this);
        // getLooper waits until the started thread has prepared its looper, so backgroundHandler
        // processes messages on that thread rather than the main one.
        mhandlerThread = new HandlerThread(this.getClass().getName());
        mhandlerThread.start();
        backgroundHandler = new WeakHandler<>(this, mhandlerThread.getLooper());
        // The subclass hooks run after both handlers exist, so they may post to either one; logic
        // runs before any listeners are attached.
        InitView(view, savedInstanceState);
        logic();
        initListener();
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Forwards to the no-argument hook, which subclasses may override and which does nothing
        // by default.
        onAttach();
    }

    public void onAttach() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        if (mhandlerThread != null) {
            // Quitting the looper drops any messages still queued on backgroundHandler.
            mhandlerThread.quit();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventReporter.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name is the subclass simple name, which matches the onPageEnd call in onPause.
        EventReporter.onPageStart(this.getClass().getSimpleName());
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // The dialog window is stretched to full width and height on every resume.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);
        super.onResume();
    }

    public void showFgToast(final String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }


    public void intentActivity(Class<?> activity) {
        Intent intent = new Intent(getActivity(), activity);
        startActivity(intent);
    }

    public void intentActivity(Class<?> activity, String data) {
        Intent intent = new Intent(getActivity(), activity);
        // Receivers read this key back. The String and int overloads store different value types
        // under the same key, so the reader must use the matching getter.
        intent.putExtra("intend_data", data);
        startActivity(intent);
    }

    public void intentActivity(Class<?> activity, int data) {
        Intent intent = new Intent(getActivity(), activity);
        intent.putExtra("intend_data", data);
        startActivity(intent);
    }

    protected void logOut(Context context) {
        // Blanks the stored credentials and channel rather than removing the keys, then empties
        // the account file before the RTM session is closed.
        SharePreUtil.getInstance().putString("apikey", "");
        SharePreUtil.getInstance().putString("RTMtoken", "");
        SharePreUtil.getInstance().putString("channel", "");
        SharePreUtil.getInstance().putString("joinKey", "");
        FileUtil.writePrivateFile("account", "", Context.MODE_PRIVATE);
        RtmManager.getInstance().logout();
        Intent intent = new Intent(context, LoginActivity.class);
        // CLEAR_TOP finishes any activities above an existing LoginActivity in the task; the
        // intent is started through this fragment, and context is used only to build it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
