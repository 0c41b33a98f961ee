/*
 * Common base for the app's activities. onCreate runs preAttachEvent, sets the layout from
 * layoutRes, binds the views, starts the call engine's worker thread, then calls
 * afterInitWorkThread, initUIandEvent and initEvent. onDestroy runs deInitUIandEvent before
 * unbinding. Subclasses post results from background callbacks through uiHandler and handle them
 * in doHandler. The base also wraps the context with the chosen language and offers helpers for
 * toasts, the keyboard, the status bar, JSON parameters and logging out.
 */
package com.obnotro.lane.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obnotro.chatroom.utils.Utility;
import com.obnotro.lane.activity.LoginActivity;
import com.obnotro.lane.entity.Params;
import com.obnotro.lane.handler.HandlerCallback;
import com.obnotro.lane.handler.WeakHandler;
import com.obnotro.lane.rtm.RtmManager;
import com.obnotro.lane.utils.AppManager;
import com.obnotro.lane.utils.FileUtil;
import com.obnotro.lane.utils.LanguageUtil;
import com.obnotro.lane.utils.SharePreUtil;
import com.obnotro.lane.utils.StaticUtil;

import java.util.List;

import analytics.event.report.EventReporter;

import io.agora.openvcall.model.CurrentUserSettings;
import io.agora.openvcall.model.EngineConfig;
import io.agora.openvcall.model.MyEngineEventHandler;
import io.agora.openvcall.model.WorkerThread;
import io.agora.rtc.RtcEngine;

/**
 * Base of the app's screens. onCreate runs preAttachEvent, sets the layout of layoutRes, binds the
 * views, then initUIandEvent and initEvent; onDestroy runs deInitUIandEvent. uiHandler delivers its
 * messages to doHandler on the main thread.
 */
public abstract class BaseActivity extends AppCompatActivity implements HandlerCallback {

    /**
     * Holds the activity weakly and delivers messages to doHandler; its pending messages are
     * dropped in onDestroy.
     */
    public WeakHandler<BaseActivity> uiHandler;
    protected Activity getActivity;
    protected boolean isContactFragment;
    private Unbinder unbinder;

    protected abstract int layoutRes();

    protected abstract void preAttachEvent();

    protected abstract void initUIandEvent();

    protected abstract void initEvent();

    protected abstract void deInitUIandEvent();

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every screen's resources use the locale chosen in the app, applied before the activity
        // reads any resource.
        super.attachBaseContext(new LanguageUtil().applyLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity = this;
        uiHandler = new WeakHandler<>(this);
        // Registered with AppManager here and removed again in onDestroy.
        AppManager.getInstance().addActivity(this);
        // Runs before setContentView, so any change it makes happens before a view exists.
        preAttachEvent();
        setContentView(layoutRes());
        // Binding must follow setContentView, as it looks up views in the inflated layout.
        unbinder = ButterKnife.bind(this);
        // One worker thread is created for the whole app, before any subclass code that calls
        // worker(), rtcEngine(), config() or event().
        MyApplication.getInstance().initWorkerThread();
        afterInitWorkThread();
        initUIandEvent();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        // Runs while the views are still bound, so subclass cleanup can still use them.
        deInitUIandEvent();
        // Drops queued messages so that doHandler is not called after the activity is destroyed.
        uiHandler.removeCallbacksAndMessages(null);
        if (unbinder != null) {
            unbinder.unbind();
        }
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * Called once the call engine's worker thread is ready, before initUIandEvent.
     */
    public void afterInitWorkThread() {
    }

    @Override
    public void doHandler(Message msg) {
    }

    /**
     * Reports that the user left this screen, as the fragments do in onPause.
     */
    protected void out() {
        EventReporter.onPageEnd(getClass().getSimpleName());
    }

    protected RtcEngine rtcEngine() {
        // Relies on initWorkerThread having run, which onCreate ensures before any subclass code.
        return worker().getRtcEngine();
    }

    protected final WorkerThread worker() {
        return MyApplication.getInstance().getWorkerThread();
    }

    protected final EngineConfig config() {
        return worker().getEngineConfig();
    }

    protected final MyEngineEventHandler event() {
        return worker().eventHandler();
    }

    protected CurrentUserSettings vSettings() {
        return MyApplication.getInstance().getVideoSettings();
    }

    public void showToastMSg(final String msg) {
        // Can be called from any thread; the toast is posted to the UI thread.
        runOnUiThread(() -> Toast.makeText(this, msg, Toast.LENGTH_SHORT).show());
    }

    protected void showLongToast(final String msg) {
        runOnUiThread(() -> Toast.makeText(this, msg, Toast.LENGTH_LONG).show());
    }

    /**
     * Starts the activity, passing data under "intend_data" unless it is null.
     */
    public void intentActivity(Class<?> activity, String data) {
        Intent intent = new Intent(this, activity);
        if (data != null) {
            intent.putExtra("intend_data", data);
        }
        startActivity(intent);
    }

    /**
     * Lays the content under a transparent status bar.
     */
    protected void initStatusBar() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // LAYOUT_FULLSCREEN with LAYOUT_STABLE lays the content under the status bar; the
        // bar-background flag below is needed for the transparent colour to take effect.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    protected void FullScreen(boolean fullScreen) {
        if (fullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    protected void closeIME(EditText editText) {
        // closeIME also drops the field's focus, while closeIMEWithoutFocus leaves focus where it
        // is.
        editText.clearFocus();
        closeIMEWithoutFocus(editText);
    }

    protected void closeIMEWithoutFocus(EditText editText) {
        Utility.closeKeybord(editText, this);
    }

    protected void openIME(EditText editText) {
        Utility.openKeybord(editText, this);
    }

    /**
     * The parameters as one JSON object of key to value.
     */
    public String getPostParams(List<Params> params) {
        return StaticUtil.paramsToJson(params);
    }

    /**
     * Clears the stored session and the account file, logs out of messaging and returns to
     * LoginActivity with CLEAR_TOP, as BaseFragment.logOut does.
     */
    protected void logOut(Context context) {
        // The stored session and the account file are cleared before the login screen opens, so no
        // signed-in user is left behind.
        SharePreUtil.getInstance().clearUserData();
        FileUtil.writePrivateFile("account", "", Context.MODE_PRIVATE);
        RtmManager.getInstance().logout();
        Intent intent = new Intent(context, LoginActivity.class);
        // CLEAR_TOP finishes the activities above an existing LoginActivity in the task and
        // delivers the intent to it; with none in the task, a new LoginActivity starts.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
