package cn.qqtheme.framework.entity;

/** Stand-in for AndroidPicker's county (not served). */
public class County extends Area {
}
