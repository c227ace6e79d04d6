// Stand-in for AndroidPicker's address loader: reads the province / city / county tree from a
// JSON file of the app's assets ([{"name", "city": [{"name", "area": [county names]}]}]).
package com.github.gzuliyujiang.wheelpicker;

import android.content.Context;

import androidx.annotation.NonNull;

import com.github.gzuliyujiang.wheelpicker.entity.CityEntity;
import com.github.gzuliyujiang.wheelpicker.entity.CountyEntity;
import com.github.gzuliyujiang.wheelpicker.entity.ProvinceEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import ui.picker2.ProvinceLoader;

public class AssetAddressLoader implements ProvinceLoader {
    public static final String ADDRESS_FILE = "address.json";
    private final Context context;

    public AssetAddressLoader(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public List<ProvinceEntity> loadProvinces(@NonNull String filePath) {
        List<ProvinceEntity> provinces = new ArrayList<>();
        try (InputStream in = context.getAssets().open(filePath)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            JSONArray provinceArray = new JSONArray(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
            for (int i = 0; i < provinceArray.length(); i++) {
                JSONObject province = provinceArray.getJSONObject(i);
                JSONArray cityArray = province.getJSONArray("city");
                List<CityEntity> cities = new ArrayList<>();
                for (int j = 0; j < cityArray.length(); j++) {
                    JSONObject city = cityArray.getJSONObject(j);
                    JSONArray areaArray = city.getJSONArray("area");
                    List<CountyEntity> counties = new ArrayList<>();
                    for (int k = 0; k < areaArray.length(); k++) counties.add(new CountyEntity(areaArray.getString(k)));
                    cities.add(new CityEntity(city.getString("name"), counties));
                }
                provinces.add(new ProvinceEntity(province.getString("name"), cities));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("address data " + filePath + " unreadable", e);
        }
        return provinces;
    }
}
