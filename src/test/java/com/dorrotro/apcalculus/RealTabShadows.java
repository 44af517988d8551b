package com.dorrotro.apcalculus;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's own TabHost, TabSpec, TabActivity and ActivityGroup shadows only record tab specs.
 * These declare nothing of their own, so the real classes run and each tab's activity is created
 * inside the tab content.
 */
public class RealTabShadows {
	/** A tab's activity finds its TabActivity through the real mParent field. */
	@Implements(Activity.class)
	public static class ActivityWithParent extends ShadowActivity {
		@RealObject Activity activity;

		@Implementation
		protected Activity getParent() {
			Activity parent = super.getParent();
			return parent != null ? parent : ReflectionHelpers.getField(activity, "mParent");
		}
	}

	@Implements(ActivityGroup.class)
	public static class Group extends ActivityWithParent {
	}

	@Implements(TabActivity.class)
	public static class Tabs extends Group {
	}

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	/** ActivityThread asks this with a null system context when a tab starts its activity. */
	@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
	public static class Sandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}
}
