/*
 * Base class for plain fragments with the same setup as the dialog base. It provides a layout from
 * LayoutId(), ButterKnife binding, and two WeakHandlers, one on the main thread and one on a
 * HandlerThread named after the subclass, and then calls InitView, logic and initListener. Here
 * the binding and the thread are released in onDestroyView, so each new view gets fresh ones. Page
 * start and end go to EventReporter, and helpers cover toasts, starting activities and logging
 * out.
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
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obnotro.lane.activity.LoginActivity;
import com.obnotro.lane.handler.HandlerCallback;
import com.obnotro.lane.handler.WeakHandler;
import com.obnotro.lane.rtm.RtmManager;
import com.obnotro.lane.utils.FileUtil;
import com.obnotro.lane.utils.SharePreUtil;

import analytics.event.report.EventReporter;

public abstract class BaseFragment extends Fragment implements View.OnClickListener, HandlerCallback {

    /**
     * Same codes as the dialog base: 104 for an error and 101 for success.
     */
    protected static final int HAND_MSG_ERR = 100 + 4;
    protected static final int HAND_CODE_OK = 100 + 1;

    protected abstract void InitView(View view, Bundle savedInstanceState);

    protected abstract int LayoutId();

    protected abstract void initListener();

    protected abstract void logic();


    protected WeakHandler<BaseFragment> uiHandler;
    protected WeakHandler<BaseFragment> backgroundHandler;

    @Override
    public void doHandler(Message msg) {
        // Delegates to uiHandler, which exists only after onCreateView has run.
        uiHandler.handleMessage(msg);
    }

    Unbinder unbinder;

    private HandlerThread mhandlerThread;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        uiHandler = new WeakHandler<>(this);
        mhandlerThread = new HandlerThread(this.getClass().getName());
        mhandlerThread.start();
        // getLooper waits for the started thread, so work posted to backgroundHandler runs off the
        // main thread.
        backgroundHandler = new WeakHandler<>(this, mhandlerThread.getLooper());
        InitView(view, savedInstanceState);
        logic();
        initListener();
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        onAttach();
    }

    public void onAttach() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Cleanup is tied to the view rather than the fragment. A fragment kept on the back stack
        // can have its view destroyed and recreated, and onCreateView builds a new binder and
        // thread each time.
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (mhandlerThread != null) {
            mhandlerThread.quit();
            // Cleared so that a second onDestroyView without a new view does not quit the thread
            // again.
            mhandlerThread = null;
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
        EventReporter.onPageStart(this.getClass().getSimpleName());
    }

    public void showFgToast(final String msg) {
        // Skipped when the fragment is not added, since there is then no host activity. The toast
        // is posted to the UI thread so callers on the background handler thread can use it.
        if (isAdded()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public void intentActivity(Class<?> activity) {
        Intent intent = new Intent(getActivity(), activity);
        startActivity(intent);
    }

    public void intentActivity(Class<?> activity, String data) {
        Intent intent = new Intent(getActivity(), activity);
        // Stored under the key the broadcast receivers also read; the String and int overloads use
        // different value types.
        intent.putExtra("intend_data", data);
        startActivity(intent);
    }

    public void intentActivity(Class<?> activity, int data) {
        Intent intent = new Intent(getActivity(), activity);
        intent.putExtra("intend_data", data);
        startActivity(intent);
    }

    protected void logOut(Context context) {
        // Stored user data is cleared through SharePreUtil rather than by blanking keys one at a
        // time as the dialog base does.
        SharePreUtil.getInstance().clearUserData();
        FileUtil.writePrivateFile("account", "", Context.MODE_PRIVATE);
        RtmManager.getInstance().logout();
        Intent intent = new Intent(context, LoginActivity.class);
        // CLEAR_TOP removes any activities above an existing LoginActivity; context is used only
        // to build the intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
