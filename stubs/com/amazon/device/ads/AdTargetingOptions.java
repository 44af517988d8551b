// Stand-in for Amazon Mobile Ads' AdTargetingOptions: the app asks for no targeting.
package com.amazon.device.ads;

public class AdTargetingOptions {
}
