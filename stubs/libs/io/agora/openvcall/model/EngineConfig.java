// Stands in for the app's missing io.agora.openvcall.model layer (EngineConfig): the current channel and own uid.
package io.agora.openvcall.model;

public class EngineConfig {
    public String mChannel;
    public int mUid;
}
