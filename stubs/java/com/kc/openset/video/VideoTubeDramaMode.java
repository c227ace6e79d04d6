// Stand-in for the OSET drama feed's layout choice (com.kc.openset.video.VideoTubeDramaMode).
package com.kc.openset.video;

public enum VideoTubeDramaMode {
    HOME
}
