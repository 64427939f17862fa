package cn.qqtheme.framework.entity;

/** Stand-in for AndroidPicker's area entity (not served): an area's id and name, as in city.json. */
public abstract class Area {
    private String areaId;
    private String areaName;

    public String getAreaId() {
        return areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    @Override
    public String toString() {
        return areaName;
    }
}
