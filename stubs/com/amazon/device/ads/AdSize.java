// Stand-in for Amazon Mobile Ads' AdSize: a banner's width and height in dp; "auto" takes a phone's banner here.
package com.amazon.device.ads;

public final class AdSize {
	public static final AdSize SIZE_AUTO = new AdSize(320, 50);
	public static final AdSize SIZE_600x90 = new AdSize(600, 90);

	final int width;
	final int height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
