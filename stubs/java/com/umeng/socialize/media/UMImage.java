// Stand-in for the Umeng share SDK's UMImage (com.umeng.socialize.media), written from the app's
// calls: the picture of a share, kept by its address.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	public final String url;

	public UMImage(Context context, String url) {
		this.url = url;
	}
}
