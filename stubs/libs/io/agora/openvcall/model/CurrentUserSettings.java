// Stands in for the app's missing io.agora.openvcall.model layer (CurrentUserSettings): the channel name and encryption key last chosen.
package io.agora.openvcall.model;

public class CurrentUserSettings {
    public String mChannelName;
    public String mEncryptionKey;
}
