// Stands in for Agora RTC's io.agora.rtc.RtcEngine: no camera, microphone or renderer here; a channel is the relay room rtc:<channel>, whose presence messages become onUserJoined/onUserOffline.
package io.agora.rtc;

import android.content.Context;
import android.graphics.Color;
import android.view.SurfaceView;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoCanvas;
import standin.relay.Relay;

public class RtcEngine {
    private static final int ERR_JOIN_CHANNEL_REJECTED = -17;

    private final IRtcEngineEventHandler handler;
    private String channel;
    private int uid;
    private long joinTime;
    private Relay.Poller poller;
    private final Set<Integer> peers = new HashSet<>();

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        return new RtcEngine(handler);
    }

    /** A placeholder for a video: a plain dark surface. */
    public static SurfaceView CreateRendererView(Context context) {
        SurfaceView view = new SurfaceView(context);
        view.setBackgroundColor(Color.DKGRAY);
        return view;
    }

    public int joinChannel(String token, final String channelName, String optionalInfo, final int uid) {
        if (channel != null) {
            return ERR_JOIN_CHANNEL_REJECTED;
        }
        channel = channelName;
        this.uid = uid;
        joinTime = System.currentTimeMillis();
        final String room = "rtc:" + channelName;
        Relay.background(() -> {
            try {
                Relay.post("/relay/join", Relay.json("uid", String.valueOf(uid), "room", room));
                Relay.onMain(() -> {
                    if (!channelName.equals(channel)) {
                        return;
                    }
                    poller = new Relay.Poller(String.valueOf(uid), this::deliver);
                    // elapsed is always 0 here, where Agora reports the milliseconds since
                    // joinChannel was called.
                    handler.onJoinChannelSuccess(channelName, uid, 0);
                });
            } catch (IOException e) {
                Relay.onMain(() -> {
                    if (channelName.equals(channel)) {
                        channel = null;
                        handler.onConnectionLost();
                    }
                });
            }
        });
        return 0;
    }

    /**
     * No onLeaveChannel follows here, unlike Agora's engine, and a failed relay quit is ignored.
     */
    public int leaveChannel() {
        if (channel == null) {
            return 0;
        }
        final String room = "rtc:" + channel;
        final String me = String.valueOf(uid);
        channel = null;
        peers.clear();
        if (poller != null) {
            poller.stop();
            poller = null;
        }
        Relay.background(() -> {
            try {
                Relay.post("/relay/quit", Relay.json("uid", me, "room", room));
            } catch (IOException ignored) {
            }
        });
        return 0;
    }

    /**
     * presence.join/presence.quit of the room report other members; a member that was already
     * in the room answers a join with rtc.here, so both sides learn of each other.
     */
    private void deliver(JSONObject m) {
        if (channel == null || m.optLong("time") < joinTime) {
            return;
        }
        String type = m.optString("type");
        boolean inRoom = m.optString("room").equals("rtc:" + channel);
        int peer;
        try {
            peer = Integer.parseInt(m.optString("from"));
        } catch (NumberFormatException e) {
            return;
        }
        if (type.equals("presence.join") && inRoom) {
            final String me = String.valueOf(uid);
            final String channelName = channel;
            Relay.background(() -> {
                try {
                    Relay.send(me, String.valueOf(peer), "", "rtc.here", channelName);
                } catch (IOException ignored) {
                }
            });
            if (peers.add(peer)) {
                handler.onUserJoined(peer, 0);
            }
        } else if (type.equals("rtc.here") && m.optString("body").equals(channel)) {
            if (peers.add(peer)) {
                handler.onUserJoined(peer, 0);
            }
        } else if (type.equals("presence.quit") && inRoom) {
            if (peers.remove(peer)) {
                handler.onUserOffline(peer, 0);
            }
        }
    }

    /**
     * These calls only return 0 and change nothing, unlike Agora's engine, which applies them to
     * capture, playback, rendering or the token.
     */
    public int renewToken(String token) {
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        return 0;
    }

    public int startPreview() {
        return 0;
    }

    public int stopPreview() {
        return 0;
    }

    public int switchCamera() {
        return 0;
    }

    public int enableLastmileTest() {
        return 0;
    }

    public int setBeautyEffectOptions(boolean enabled, BeautyOptions options) {
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        return 0;
    }

    public int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) {
        return 0;
    }

    public int setEnableSpeakerphone(final boolean enabled) {
        Relay.onMain(() -> handler.onAudioRouteChanged(enabled ? Constants.AUDIO_ROUTE_SPEAKERPHONE : Constants.AUDIO_ROUTE_EARPIECE));
        return 0;
    }

    public int setLocalVoiceChanger(int voiceChanger) {
        return 0;
    }

    public int setLocalVoiceReverbPreset(int preset) {
        return 0;
    }

    public int adjustRecordingSignalVolume(int volume) {
        return 0;
    }

    public int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        return 0;
    }

    public int stopAudioMixing() {
        return 0;
    }

    public int adjustAudioMixingVolume(int volume) {
        return 0;
    }
}
