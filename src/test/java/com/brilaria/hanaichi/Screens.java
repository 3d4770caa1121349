package com.brilaria.hanaichi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Walks the app's screens in Robolectric as the app joins them. */
final class Screens {

	/** The regions of the map picture (320x400), two a row: each 135x82, 145 and 92 apart from (20, 20). */
	static final String[] REGIONS = {"sannda", "inagawa", "takarazuka", "kawanishi", "nishinomiya", "itami", "ashiya", "amagasaki"};

	/**
	 * setup() runs create, start and resume, so the map and the options menu exist when a test
	 * gets the activity.
	 */
	static MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Touches the map at a point of its picture, down then up. */
	static void tap(MainActivity main, float x, float y) {
		View map = main.findViewById(R.id.top_background_image);
		// Scales picture coordinates to the laid-out view, so callers can keep the 320x400 numbers
		// of REGIONS whatever the screen size.
		x *= map.getWidth() / 320f;
		y *= map.getHeight() / 400f;
		long now = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Taps the middle of a region on the map. */
	static void tapRegion(MainActivity main, int region) {
		// Region 3 (kawanishi): column 3 % 2 = 1 and row 3 / 2 = 1 give (87 + 145, 61 + 92) =
		// (232, 153), the middle of the 135x82 box starting at (165, 112).
		tap(main, 87 + region % 2 * 145, 61 + region / 2 * 92);
	}

	/** Starts the screen that the given one asked for last, and gives its window the focus, as a device does. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		// Takes the Intent off the shadow's queue, so a later call sees the following start, or
		// null if none was asked for.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Window focus is given because the detail screen fits a long store name only once its
		// window has focus.
		return Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
	}

	static StoreListActivity region(int region) {
		MainActivity main = main();
		tapRegion(main, region);
		return next(main, StoreListActivity.class);
	}

	static StoreDetailActivity detail(StoreListActivity list, int position) {
		ListView listView = list.findViewById(R.id.store_list);
		// The position doubles as the id; the click reaches the list's item-click listener without
		// a row view.
		listView.performItemClick(null, position, position);
		return next(list, StoreDetailActivity.class);
	}

	static SearchView searchView(Activity activity) {
		// The SearchView lives in the options menu, so it exists only after setup() has created
		// that menu.
		return (SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.menu_search).getActionView();
	}

	/** The names of the stores that a list screen shows. */
	static List<String> names(StoreListActivity list) {
		ListView listView = list.findViewById(R.id.store_list);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < listView.getAdapter().getCount(); i++) {
			// Reads the adapter, not the laid-out rows, so stores scrolled out of view still
			// count.
			names.add(((StoreData) listView.getAdapter().getItem(i)).memberName);
		}
		return names;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
