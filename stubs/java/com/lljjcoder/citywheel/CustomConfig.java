// Stand-in for citypicker's CustomConfig: the caller's data tree and the look of a
// CustomCityPicker, made by its Builder.
package com.lljjcoder.citywheel;

import com.lljjcoder.bean.CustomCityData;

import java.util.ArrayList;
import java.util.List;

public class CustomConfig {
    public enum WheelType {
        PRO, PRO_CITY, PRO_CITY_DIS
    }

    public String title;
    public String titleBackgroundColor = "#FFFFFF";
    public List<CustomCityData> cityData = new ArrayList<>();
    public WheelType wheelType = WheelType.PRO_CITY_DIS;
    public boolean provinceCyclic;
    public boolean cityCyclic;
    public boolean districtCyclic;

    public static class Builder {
        private final CustomConfig config = new CustomConfig();

        public Builder title(String title) {
            config.title = title;
            return this;
        }

        /** The wheels show a fixed number of items. */
        public Builder visibleItemsCount(int count) {
            return this;
        }

        public Builder setCityData(List<CustomCityData> cityData) {
            config.cityData = cityData;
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

        public Builder setCityWheelType(WheelType wheelType) {
            config.wheelType = wheelType;
            return this;
        }

        /** The wheels draw each item's text themselves, with no item layout. */
        public Builder setCustomItemLayout(int layoutId) {
            return this;
        }

        /** The wheels draw each item's text themselves, with no item layout. */
        public Builder setCustomItemTextViewId(int textViewId) {
            return this;
        }

        public Builder titleBackgroundColor(String color) {
            config.titleBackgroundColor = color;
            return this;
        }

        public CustomConfig build() {
            return config;
        }
    }
}
