/*
 * Holds up to two ad bitmaps, built either from a comma-separated URL string or from one bitmap
 * given directly.
 */
package com.tnkfactory.ad.pub.banner;

import android.content.Context;
import android.graphics.Bitmap;

import com.tnkfactory.ad.pub.banner.ViewGroupUtilsApi14;

public final class AdImages {

	public Bitmap primaryImage = null;
	public Bitmap secondaryImage = null;

	public AdImages(Context context, String imageUrls) {
		// A null or empty string leaves both images null. Tokens past the second are ignored, and
		// "http:" is replaced by "https:" before each token is passed with the context to
		// ViewGroupUtilsApi14.b_4.
		if ((imageUrls != null) && (imageUrls.length() != 0)) {
			String[] tokens = imageUrls.split(",");
			if (tokens.length > 0) {
				primaryImage = ViewGroupUtilsApi14.b_4(context, tokens[0].replace("http:", "https:"));
			}
			if (tokens.length > 1) {
				secondaryImage = ViewGroupUtilsApi14.b_4(context, tokens[1].replace("http:", "https:"));
			}
		}
	}

	public AdImages(Bitmap image) {
		primaryImage = image;
	}

}
