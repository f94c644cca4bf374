/*
 * Holds a single permission-name string constant for the app's Android permission.
 */
package com.yz.youzhenappandroid;

public final class Manifest { 
    public static final class permission { 
        public static final String test = "getui.permission.GetuiService.com.yuan.test";
    }
}
