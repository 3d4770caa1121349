/*
 * Starts each test on the sannda region list and checks its rows, counter and header. It also
 * checks a new search typed into the list's own search view, and the hand-off of a row to the
 * detail screen as a Parcelable extra.
 */
package com.brilaria.hanaichi;

import static com.brilaria.hanaichi.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** The store list: by region, by search, and the way to a store. */
@RunWith(RobolectricTestRunner.class)
public class StoreListActivityTest {

	private final StoreListActivity list = region(0);

	@Test
	public void regionListShowsThatRegionsStoresAndTheCount() {
		assertEquals(Arrays.asList("三田サンプル食堂", "喫茶みどり", "三田文具店"), names(list));
		assertEquals("三田市商工会", text(list, R.id.keyword_text));
		// Matches over all stores: 3 of the 17.
		assertEquals("3/17", text(list, R.id.search_results));
		View row = ((ListView) list.findViewById(R.id.store_list)).getChildAt(0);
		assertEquals("三田サンプル食堂", ((TextView) row.findViewById(R.id.store_name)).getText().toString());
		assertEquals("地元野菜の定食が自慢です。", ((TextView) row.findViewById(R.id.store_notes)).getText().toString());
		assertNotNull(((ImageView) row.findViewById(R.id.store_image)).getDrawable());
		shadowOf(list).clickMenuItem(android.R.id.home);
		assertTrue(list.isFinishing());
	}

	@Test
	public void searchAgainFiltersAllStoresAnew() {
		// Submitting drops the region filter and searches all 17 stores, not just sannda's three.
		searchView(list).setQuery("書店", true);
		// a drag on the list before its next frame lays it out with the new result
		ListView listView = list.findViewById(R.id.store_list);
		long now = SystemClock.uptimeMillis();
		listView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		listView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, 100, 0));
		assertEquals(Arrays.asList("宮前書店"), names(list));
		assertEquals("書店", text(list, R.id.keyword_text));
		// Only 宮前書店 matches, so the counter reads 1/17.
		assertEquals("1/17", text(list, R.id.search_results));
	}

	@Test
	public void everyKeywordMustMatchAndAFullWidthSpaceSplitsToo() {
		SearchView searchView = searchView(list);
		// name, category, address and comment, split at a full-width and a half-width space
		searchView.setQuery("みどり　喫茶店 三田市 ケーキ", true);
		assertEquals(Arrays.asList("喫茶みどり"), names(list));
		// Every word must match one store: 喫茶みどり has みどり but not 和食, so the list is empty.
		searchView.setQuery("みどり 和食", true);
		assertEquals(Collections.emptyList(), names(list));
	}

	@Test
	public void rowClickOpensTheStoreOfThatRow() {
		StoreDetailActivity detail = detail(list, 1);
		// The store travels under the key "StoreData" as a Parcelable, so the round trip
		// StoreDataTest checks lies on this path.
		StoreData store = detail.getIntent().getParcelableExtra("StoreData");
		assertEquals("喫茶みどり", store.memberName);
		assertEquals("喫茶みどり", text(detail, R.id.store_name));
	}
}
