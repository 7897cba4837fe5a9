/*
 * Sorts tab items by ascending order. Integer.compare avoids the overflow that subtracting two
 * orders could cause, and equal orders compare as 0.
 */
package com.belvaren.czzx.home.ui;

import com.belvaren.czzx.bean.ConfigBean;

import java.util.Comparator;

/**
 * Orders the horizontal tabs by their configured order, lowest first.
 */
public class HorizontalTabComparator implements Comparator<ConfigBean.UserCenterSettingBean.HorizontalTabItemBean> {
    @Override
    public int compare(ConfigBean.UserCenterSettingBean.HorizontalTabItemBean a, ConfigBean.UserCenterSettingBean.HorizontalTabItemBean b) {
        return Integer.compare(a.order, b.order);
    }
}
