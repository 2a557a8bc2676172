package com.zaltevel.ctcounselor.photo;

import java.util.ArrayList;

/**
 * Pictures picked in AlbumActivity or taken with the camera, read by the screen that asked.
 */
public class Bimp {
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
