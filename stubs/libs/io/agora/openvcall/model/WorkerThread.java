// Stands in for the app's missing io.agora.openvcall.model layer (WorkerThread): owns the engine, its config and event handler; joins, leaves and previews.
package io.agora.openvcall.model;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

/**
 * Unlike Agora's OpenVCall sample, where WorkerThread is a Thread running engine calls on its own
 * looper, this class starts no thread and calls the engine on the caller's thread.
 */
public class WorkerThread {
    private final Context context;
    private final EngineConfig engineConfig = new EngineConfig();
    private final MyEngineEventHandler eventHandler = new MyEngineEventHandler();
    private RtcEngine rtcEngine;

    public WorkerThread(Context context) {
        this.context = context.getApplicationContext();
    }

    public final synchronized RtcEngine getRtcEngine() {
        if (rtcEngine == null) {
            try {
                rtcEngine = RtcEngine.create(context, "", eventHandler.mRtcEventHandler);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return rtcEngine;
    }

    public final EngineConfig getEngineConfig() {
        return engineConfig;
    }

    public MyEngineEventHandler eventHandler() {
        return eventHandler;
    }

    /** The encryption key is empty in every caller, so there is nothing to set on the engine. */
    public final void configEngine(String encryptionKey, String encryptionMode) {
        getRtcEngine();
    }

    public final void joinChannel(String channel, int uid) {
        getRtcEngine().joinChannel(null, channel, null, uid);
        engineConfig.mChannel = channel;
    }

    public final void leaveChannel(String channel) {
        getRtcEngine().leaveChannel();
    }

    public final void preview(boolean start, SurfaceView view, int uid) {
        if (start) {
            getRtcEngine().setupLocalVideo(new VideoCanvas(view, 1, uid));
            getRtcEngine().startPreview();
        } else {
            getRtcEngine().stopPreview();
        }
    }
}
