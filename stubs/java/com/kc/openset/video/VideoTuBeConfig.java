// Stand-in for the OSET drama feed settings (com.kc.openset.video.VideoTuBeConfig): reward slot,
// free episodes, episodes per unlock and layout.
package com.kc.openset.video;

public class VideoTuBeConfig {
    final String rewardId;
    final int freeEpisodeCount;
    final int unlockEpisodesCount;
    final VideoTubeDramaMode dramaMode;

    VideoTuBeConfig(Builder builder) {
        rewardId = builder.rewardId;
        freeEpisodeCount = builder.freeEpisodeCount;
        unlockEpisodesCount = builder.unlockEpisodesCount;
        dramaMode = builder.dramaMode;
    }

    public static class Builder {
        private String rewardId;
        private int freeEpisodeCount;
        private int unlockEpisodesCount;
        /**
         * OSETVideoContent.loadTuBe ignores the built config; unset counts stay 0 and the layout
         * HOME.
         */
        private VideoTubeDramaMode dramaMode = VideoTubeDramaMode.HOME;

        public Builder setRewardId(String rewardId) {
            this.rewardId = rewardId;
            return this;
        }

        public Builder setFreeEpisodeCount(int count) {
            this.freeEpisodeCount = count;
            return this;
        }

        public Builder setUnlockEpisodesCount(int count) {
            this.unlockEpisodesCount = count;
            return this;
        }

        public Builder setDramaMode(VideoTubeDramaMode mode) {
            this.dramaMode = mode;
            return this;
        }

        public VideoTuBeConfig build() {
            return new VideoTuBeConfig(this);
        }
    }
}
