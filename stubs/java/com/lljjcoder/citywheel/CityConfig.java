// Stand-in for citypicker's CityConfig: the look and levels of a CityPickerView, made by its Builder.
package com.lljjcoder.citywheel;

public class CityConfig {
    public enum WheelType {
        PRO, PRO_CITY, PRO_CITY_DIS
    }

    public String title;
    public int titleTextSize = 18;
    public String titleTextColor = "#585858";
    public String titleBackgroundColor = "#FFFFFF";
    public String confirmText = "确定";
    public String confirmTextColor = "#0000FF";
    public int confirmTextSize = 16;
    public String cancelText = "取消";
    public String cancelTextColor = "#000000";
    public int cancelTextSize = 16;
    public WheelType wheelType = WheelType.PRO_CITY_DIS;
    public boolean provinceCyclic;
    public boolean cityCyclic;
    public boolean districtCyclic;
    /** Whether Hong Kong, Macao and Taiwan are offered. */
    public boolean showGAT;

    public static class Builder {
        private final CityConfig config = new CityConfig();

        public Builder title(String title) {
            config.title = title;
            return this;
        }

        public Builder titleTextSize(int size) {
            config.titleTextSize = size;
            return this;
        }

        public Builder titleTextColor(String color) {
            config.titleTextColor = color;
            return this;
        }

        public Builder titleBackgroundColor(String color) {
            config.titleBackgroundColor = color;
            return this;
        }

        public Builder confirTextColor(String color) {
            config.confirmTextColor = color;
            return this;
        }

        public Builder confirmText(String text) {
            config.confirmText = text;
            return this;
        }

        public Builder confirmTextSize(int size) {
            config.confirmTextSize = size;
            return this;
        }

        public Builder cancelTextColor(String color) {
            config.cancelTextColor = color;
            return this;
        }

        public Builder cancelText(String text) {
            config.cancelText = text;
            return this;
        }

        public Builder cancelTextSize(int size) {
            config.cancelTextSize = size;
            return this;
        }

        public Builder setCityWheelType(WheelType wheelType) {
            config.wheelType = wheelType;
            return this;
        }

        /** The wheels draw their own background. */
        public Builder showBackground(boolean showBackground) {
            // The argument is ignored here, while citypicker keeps it to decide whether a dimmed
            // background shows behind the picker.
            return this;
        }

        /** The wheels show a fixed number of items. */
        public Builder visibleItemsCount(int count) {
            // The count is ignored here, while citypicker uses it as the number of rows each wheel
            // shows.
            return this;
        }

        public Builder provinceCyclic(boolean cyclic) {
            config.provinceCyclic = cyclic;
            return this;
        }

        public Builder cityCyclic(boolean cyclic) {
            config.cityCyclic = cyclic;
            return this;
        }

        public Builder districtCyclic(boolean cyclic) {
            config.districtCyclic = cyclic;
            return this;
        }

        /** The wheels draw no shadows. */
        public Builder drawShadows(boolean drawShadows) {
            // The argument is ignored here, while citypicker uses it to turn the wheels' shadows
            // on or off.
            return this;
        }

        public Builder setShowGAT(boolean showGAT) {
            config.showGAT = showGAT;
            return this;
        }

        public CityConfig build() {
            return config;
        }
    }
}
