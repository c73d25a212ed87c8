/*
 * Stand-in for ShareSDK (cn.sharesdk, not served): the share service is not rebuilt. A platform is
 * known by its name only.
 */
package cn.sharesdk.framework;

/** A share target (SMS, Weibo, ...), named as in {@code ShortMessage.NAME}, {@code SinaWeibo.NAME}. */
public class Platform {

	private final String mName;

	/**
	 * Here a platform is only a name; in ShareSDK, platforms are instances of its platform
	 * classes, such as SinaWeibo.
	 */
	public Platform(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}

	/** What one platform is handed to share; a customize callback may change it. */
	public static class ShareParams {

		private String mTitle;
		private String mTitleUrl;
		private String mText;
		private String mUrl;
		private String mImagePath;

		public String getTitle() {
			return mTitle;
		}

		public void setTitle(String title) {
			mTitle = title;
		}

		public String getTitleUrl() {
			return mTitleUrl;
		}

		public void setTitleUrl(String titleUrl) {
			mTitleUrl = titleUrl;
		}

		public String getText() {
			return mText;
		}

		public void setText(String text) {
			mText = text;
		}

		public String getUrl() {
			return mUrl;
		}

		public void setUrl(String url) {
			mUrl = url;
		}

		public String getImagePath() {
			return mImagePath;
		}

		public void setImagePath(String imagePath) {
			mImagePath = imagePath;
		}
	}
}
