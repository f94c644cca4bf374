/*
 * Holds one named group of images: its item list and a count that starts at zero.
 */
package com.yz.youzhenappandroid.util;

import java.util.List;

/**
 * 媒体库辅助类
 */
public class ImageBucket
{
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;
}
