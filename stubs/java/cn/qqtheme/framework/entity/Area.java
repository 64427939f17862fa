package cn.qqtheme.framework.entity;

/** Stand-in for AndroidPicker's area entity (not served): an area's name, as in city.json. */
public abstract class Area {
    private String areaName;

    public String getAreaName() {
        return areaName;
    }

    @Override
    public String toString() {
        return areaName;
    }
}
