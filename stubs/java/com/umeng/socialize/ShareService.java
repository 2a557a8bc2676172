// Stand-in for the Umeng share SDK's share service (com.umeng.socialize): takes the share that
// share.ShareDialog hands it and records it in done. Nothing is sent to any platform.
package com.umeng.socialize;

import java.util.ArrayList;
import java.util.List;

import com.umeng.socialize.media.UMImage;

public class ShareService {

	public static class Share {
		/** "WEIXIN", "WEIXIN_CIRCLE", "SINA", "QQ" or "QZONE". */
		public final String platform, title, text, url;
		public final UMImage image;

		public Share(String platform, String title, String text, String url, UMImage image) {
			this.platform = platform;
			this.title = title;
			this.text = text;
			this.url = url;
			this.image = image;
		}
	}

	/** The shares taken so far, oldest first. */
	public static final List<Share> done = new ArrayList<Share>();

	public static void share(String platform, String title, String text, String url, UMImage image) {
		done.add(new Share(platform, title, text, url, image));
	}
}
