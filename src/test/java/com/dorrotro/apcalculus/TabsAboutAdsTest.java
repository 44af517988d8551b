/*
 * Checks the tab screen, About's background and the ad banners. The tests flip flags on the shared
 * application object (flashCardCount, backgroundImageResourceId, adMobOn, amazonAdOn) before
 * start() and see each screen adapt.
 */
package com.dorrotro.apcalculus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.amazon.device.ads.AdLayout;
import com.dorrotro.apcalculus.flashcards.FlashCardController;
import com.dorrotro.apcalculus.flashcards.StartupFlashCards;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Jobs 2, 8 and 10: the tabs, the About screen and the ad banners. */
public class TabsAboutAdsTest extends AppTest {

	/**
	 * Walks the tree depth-first in child order and does not look inside a banner, so banners come
	 * back in layout order.
	 */
	static List<View> banners(View view, List<View> found) {
		if (view instanceof AdView || view instanceof AdLayout) {
			found.add(view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				banners(((ViewGroup) view).getChildAt(i), found);
			}
		}
		return found;
	}

	@Test
	public void tabsHoldEachScreenInOrderWithTheBannerBelow() {
		StartupTabs tabs = start(StartupTabs.class, new Intent());
		TabWidget widget = tabs.getTabWidget();
		String[] titles = { "Learn", "Flashcards", "Quiz", "About" };
		int[] icons = { R.drawable.tab_icon_learn, R.drawable.tab_icon_flashcards, R.drawable.tab_icon_test, R.drawable.tab_icon_about };
		Class<?>[] screens = { StartupLesson.class, StartupFlashCards.class, StartupTest.class, About.class };
		assertEquals(4, widget.getTabCount());
		for (int i = 0; i < 4; i++) {
			View indicator = widget.getChildTabViewAt(i);
			assertEquals(titles[i], ((TextView) indicator.findViewById(android.R.id.title)).getText().toString());
			ImageView icon = indicator.findViewById(android.R.id.icon);
			assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
			// Opening a tab creates its activity inside the tab content. This needs the real
			// TabHost that RealTabShadows lets run.
			tabs.getTabHost().setCurrentTab(i);
			assertEquals(screens[i], tabs.getCurrentActivity().getClass());
			ViewGroup content = tabs.findViewById(android.R.id.tabcontent);
			// Tabs are opened in order 0 to 3, so the tab content's i-th child is tab i's view.
			assertEquals(tabs.getTabHost().getCurrentView(), content.getChildAt(i));
		}
		List<View> banners = banners(tabs.findViewById(R.id.innerView), new ArrayList<View>());
		assertEquals("admob-unit-placeholder", ((AdView) banners.get(0)).getAdUnitId());

		// With no cards the Flashcards tab is left out, and the later tabs shift down, so index 1
		// is the quiz.
		app.flashCardCount = 0;
		tabs = start(StartupTabs.class, new Intent());
		assertEquals(3, tabs.getTabWidget().getTabCount());
		tabs.getTabHost().setCurrentTab(1);
		assertEquals(StartupTest.class, tabs.getCurrentActivity().getClass());
	}

	@Test
	public void aboutTakesTheSharedBackgroundWhenItIsFound() {
		About about = start(About.class, new Intent());
		assertEquals(R.drawable.background, shadowOf(about.findViewById(R.id.RootView).getBackground()).getCreatedFromResId());
		// An id of 0 leaves About with no background set at all.
		app.backgroundImageResourceId = 0;
		about = start(About.class, new Intent());
		assertNull(about.findViewById(R.id.RootView).getBackground());
	}

	@Test
	public void bannersJoinEachScreenOnlyWhenSwitchedOn() {
		List<Class<? extends Activity>> screens = List.of(StartupLesson.class, StartupTest.class, SlideShow.class,
				Quiz.class, StartupFlashCards.class, FlashCardController.class);
		for (Class<? extends Activity> screen : screens) {
			View root = start(screen, new Intent()).findViewById(R.id.RootView);
			List<View> banners = banners(root, new ArrayList<View>());
			// Every screen except Quiz carries two banners, with the AdView first and the AdLayout
			// second. Quiz carries only the AdView.
			assertEquals(screen.getSimpleName(), screen == Quiz.class ? 1 : 2, banners.size());
			assertEquals("admob-unit-placeholder", ((AdView) banners.get(0)).getAdUnitId());
			for (View banner : banners) {
				// In a TableLayout root, a banner sits inside a TableRow. Otherwise it is a direct
				// child of the root.
				assertTrue(root instanceof TableLayout ? banner.getParent() instanceof TableRow : banner.getParent() == root);
			}
		}
		// With both flags off, no screen adds any banner.
		app.adMobOn = false;
		app.amazonAdOn = false;
		for (Class<? extends Activity> screen : screens) {
			View root = start(screen, new Intent()).findViewById(R.id.RootView);
			assertEquals(screen.getSimpleName(), 0, banners(root, new ArrayList<View>()).size());
		}
	}
}
