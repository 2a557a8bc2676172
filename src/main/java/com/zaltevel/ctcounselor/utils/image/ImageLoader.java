package com.zaltevel.ctcounselor.utils.image;

import android.content.Context;
import android.widget.ImageView;

import com.zaltevel.ctcounselor.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * The app's picture loader: loads through Universal Image Loader (set up by MyApplication), with
 * memory and disk cache. stub_id and isRealScale are read at each displayImage call.
 */
public class ImageLoader {
	// Shown while loading, for an empty url and on failure
	public int stub_id = R.drawable.ic_default_head;
	// true: decode at full size (post pictures); false: down-sampled to the view (avatars)
	public boolean isRealScale;

	public ImageLoader(Context context) {
	}

	public void displayImage(String url, ImageView imageView) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(stub_id).showImageForEmptyUri(stub_id)
				.showImageOnFail(stub_id).cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(isRealScale ? ImageScaleType.NONE
						: ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url,
				imageView, options);
	}
}
