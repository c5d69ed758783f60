/*
 * Holds a shared, process-wide map of style strings that getString reads by key; a key with no
 * entry yields null.
 */
package com.tnkfactory.ad.pub.banner;

import java.util.HashMap;
import java.util.Map;

public class AdStyles {
	public static AdStyles adStyle = new AdStyles();			// 스타일
	
	public Map<String, String> map = null;
	
	public AdStyles() {
		this.map = new HashMap<String, String>();
	}

	public String getString(String key) {
		return map.get(key);
	}

}
