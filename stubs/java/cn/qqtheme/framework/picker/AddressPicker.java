package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

import cn.qqtheme.framework.entity.Area;
import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;

/**
 * Stand-in for AndroidPicker's address picker (not served): linked province, city and county
 * wheels; ok reports the three chosen areas.
 */
public class AddressPicker extends WheelPicker {

    public interface OnAddressPickListener {
        void onAddressPicked(Province province, City city, County county);
    }

    private final List<Province> provinces;
    private final NumberPicker provinceWheel;
    private final NumberPicker cityWheel;
    private final NumberPicker countyWheel;
    private OnAddressPickListener listener;

    public AddressPicker(Activity activity, ArrayList<Province> provinces) {
        super(activity);
        this.provinces = provinces;
        // All three wheels are always built and no setter hides one, whereas AndroidPicker's
        // AddressPicker can hide the province or county column.
        provinceWheel = addWheel(1);
        cityWheel = addWheel(1);
        countyWheel = addWheel(1);
        setRows(provinceWheel, names(provinces));
        provinceWheel.setOnValueChangedListener((wheel, old, value) -> showCities(0, 0));
        cityWheel.setOnValueChangedListener((wheel, old, value) -> showCities(value, 0));
        showCities(0, 0);
    }

    private static String[] names(List<? extends Area> areas) {
        String[] names = new String[areas == null ? 0 : areas.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = areas.get(i).getAreaName();
        }
        return names;
    }

    private static int indexOf(List<? extends Area> areas, String name) {
        for (int i = 0; areas != null && i < areas.size(); i++) {
            if (TextUtils.equals(areas.get(i).getAreaName(), name)) {
                return i;
            }
        }
        return 0;
    }

    private void showCities(int city, int county) {
        List<City> cities = provinces.get(provinceWheel.getValue()).getCities();
        setRows(cityWheel, names(cities));
        cityWheel.setValue(city);
        setRows(countyWheel, names(cities.get(city).getCounties()));
        countyWheel.setValue(county);
    }

    public void setColumnWeight(float province, float city, float county) {
        ((LinearLayout.LayoutParams) provinceWheel.getLayoutParams()).weight = province;
        ((LinearLayout.LayoutParams) cityWheel.getLayoutParams()).weight = city;
        ((LinearLayout.LayoutParams) countyWheel.getLayoutParams()).weight = county;
    }

    public void setSelectedItem(String province, String city, String county) {
        provinceWheel.setValue(indexOf(provinces, province));
        List<City> cities = provinces.get(provinceWheel.getValue()).getCities();
        int cityIndex = indexOf(cities, city);
        showCities(cityIndex, indexOf(cities.get(cityIndex).getCounties(), county));
    }

    public void setOnAddressPickListener(OnAddressPickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSubmit() {
        City city = provinces.get(provinceWheel.getValue()).getCities().get(cityWheel.getValue());
        if (listener != null) {
            listener.onAddressPicked(provinces.get(provinceWheel.getValue()), city, city.getCounties().get(countyWheel.getValue()));
        }
    }
}
