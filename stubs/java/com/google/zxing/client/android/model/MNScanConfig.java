// Stand-in for MNScan's MNScanConfig: how the scan screen looks, made by its Builder. The stand-in
// screen has no camera, so the camera view settings are taken and not used.
package com.google.zxing.client.android.model;

import android.graphics.Color;

public class MNScanConfig {
    public enum ZoomControllerLocation {
        Bottom
    }

    public enum LaserStyle {
        Line
    }

    public boolean showPhotoAlbum = true;
    public String scanHintText = "";
    public String scanHintTextColor = "#ffffff";
    public int scanHintTextSize = 14;
    public String bgColor = "#99000000";

    /**
     * The colour string is parsed here on each call, so one that Color.parseColor cannot read
     * throws IllegalArgumentException when the screen is built, not when it is set.
     */
    public int getBgColor() {
        return Color.parseColor(bgColor);
    }

    public static class Builder {
        private final MNScanConfig config = new MNScanConfig();

        public Builder isShowVibrate(boolean show) {
            return this;
        }

        public Builder isShowBeep(boolean show) {
            return this;
        }

        /** Whether the screen offers a picture from the album to decode. */
        public Builder isShowPhotoAlbum(boolean show) {
            config.showPhotoAlbum = show;
            return this;
        }

        public Builder isShowLightController(boolean show) {
            return this;
        }

        public Builder setScanHintText(String text) {
            config.scanHintText = text;
            return this;
        }

        public Builder setScanHintTextColor(String color) {
            config.scanHintTextColor = color;
            return this;
        }

        public Builder setScanHintTextSize(int size) {
            config.scanHintTextSize = size;
            return this;
        }

        public Builder setScanColor(String color) {
            return this;
        }

        public Builder isShowZoomController(boolean show) {
            return this;
        }

        public Builder setZoomControllerLocation(ZoomControllerLocation location) {
            return this;
        }

        public Builder setLaserStyle(LaserStyle style) {
            return this;
        }

        public Builder setGridScanLineHeight(int height) {
            return this;
        }

        public Builder setBgColor(String color) {
            config.bgColor = color;
            return this;
        }

        public Builder setScanFrameHeightOffsets(int offset) {
            return this;
        }

        public Builder setFullScreenScan(boolean fullScreen) {
            return this;
        }

        public Builder setResultPointConfigs(int size, int strokeWidth, int count, String strokeColor, String color) {
            return this;
        }

        public Builder setStatusBarConfigs(String color, boolean darkText) {
            return this;
        }

        /**
         * Ignored: the album decode returns at most one code.
         */
        public Builder setSupportMultiQRCode(boolean support) {
            return this;
        }

        public MNScanConfig builder() {
            return config;
        }
    }
}
