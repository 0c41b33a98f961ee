// Stand-in for vn.tungdx.mediapicker's MediaOptions: what the picker offers (photos or videos) and whether several may be chosen.
package vn.tungdx.mediapicker;

import java.io.Serializable;

public class MediaOptions implements Serializable {

    private final boolean video;
    private final boolean multiple;

    private MediaOptions(boolean video, boolean multiple) {
        this.video = video;
        this.multiple = multiple;
    }

    public boolean isVideo() {
        return video;
    }

    public boolean canSelectMultiple() {
        return multiple;
    }

    public static class Builder {
        private boolean video;
        private boolean multiVideo;

        public Builder selectVideo() {
            video = true;
            return this;
        }

        public Builder canSelectMultiVideo(boolean multiVideo) {
            this.multiVideo = multiVideo;
            return this;
        }

        public MediaOptions build() {
            return new MediaOptions(video, video && multiVideo);
        }
    }
}
