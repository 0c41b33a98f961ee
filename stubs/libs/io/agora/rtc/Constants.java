// Stands in for Agora RTC's io.agora.rtc.Constants: the audio-route values.
package io.agora.rtc;

public class Constants {
    public static final int AUDIO_ROUTE_EARPIECE = 1;
    public static final int AUDIO_ROUTE_SPEAKERPHONE = 3;
}
