package cn.qqtheme.framework.widget;

/** Stand-in for AndroidPicker's wheel (not served): only its divider setting's type is used. */
public class WheelView {
    /** Look of the line around the chosen row; null draws none. */
    public static class DividerConfig {
    }
}
