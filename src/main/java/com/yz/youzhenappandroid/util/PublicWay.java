/*
 * Shared static state that all code can read or change: a number preset to 9 and a global list of
 * Activity instances.
 */
package com.yz.youzhenappandroid.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay
{
    public static int num = 9;

    public static List<Activity> activityList = new ArrayList<Activity>();
}
