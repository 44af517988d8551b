// Stand-in for Amazon Mobile Ads' AdSize: a banner's width and height, 0 for "fit the screen".
package com.amazon.device.ads;

public final class AdSize {
	public static final AdSize SIZE_AUTO = new AdSize(0, 0);
	public static final AdSize SIZE_600x90 = new AdSize(600, 90);

	private final int width;
	private final int height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
