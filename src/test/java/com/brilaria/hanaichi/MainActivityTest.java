/*
 * Checks the top screen through Robolectric, starting every test from a freshly set-up
 * MainActivity held in a field. Each test drives the activity with the Screens helpers (map taps,
 * the search view, menu clicks) and then reads the Intent the activity queued, or builds the next
 * screen from it. The store list that MainActivity loads is checked against the eight REGIONS
 * names, so the CSV files and that array must agree.
 */
package com.brilaria.hanaichi;

import static com.brilaria.hanaichi.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

/** The top screen: loading, the map, the search and the about pages. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private final MainActivity main = main();

	@Test
	public void startReadsEveryCsvFileWithoutCategoryRows() {
		List<StoreData> stores = MainActivity.getStoreDataList();
		// 17 is the count of valid rows over all region files; StoreListActivityTest expects the
		// same total in its "3/17" counter.
		assertEquals(17, stores.size());
		TreeSet<String> affiliations = new TreeSet<>();
		for (StoreData store : stores) {
			// A '#' in the index marks a category row, which StoreDataTest shows is invalid, so
			// none may reach the list.
			assertFalse(store.memberIndex.contains("#"));
			affiliations.add(store.affiliation);
		}
		// Comparing sets means every region supplies at least one store and no store carries any
		// other affiliation.
		assertEquals(new TreeSet<>(Arrays.asList(REGIONS)), affiliations);
	}

	@Test
	public void tapOnARegionOpensItsStoresAndATapOutsideOpensNothing() {
		// Indexed like REGIONS: region 0, sannda, must send 三田市商工会, and so on down the map.
		String[] chambers = {"三田市商工会", "猪名川町商工会", "宝塚商工会議所", "川西市商工会", "西宮商工会議所", "伊丹商工会議所", "芦屋市商工会", "尼崎商工会議所"};
		for (int region = 0; region < REGIONS.length; region++) {
			tapRegion(main, region);
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(StoreListActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(chambers[region], intent.getStringExtra(MainActivity.CHAMBER_NAME));
			assertEquals(REGIONS[region] + ".csv", intent.getStringExtra(MainActivity.CSV_NAME));
		}
		// (160, 61) falls in the gap between the first row's regions, which span x 20–155 and
		// 165–300.
		tap(main, 160, 61);
		// a finger lifted at the map's far corner, beyond its picture's last pixel
		tap(main, 320, 400);
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void topSearchOpensTheMatchingStores() {
		searchView(main).setQuery("食堂", true);
		StoreListActivity list = next(main, StoreListActivity.class);
		assertEquals("食堂", list.getIntent().getStringExtra(MainActivity.SEARCH_STRING));
		assertEquals(Arrays.asList("三田サンプル食堂"), names(list));
	}

	@Test
	public void aboutLinksThreeSubPagesWithoutButtonsAndUpCloses() {
		shadowOf(main).clickMenuItem(R.id.menu_about);
		AboutActivity about = next(main, AboutActivity.class);
		assertEquals(about.getString(R.string.about_text_strings), text(about, R.id.about_text));
		int[] buttons = {R.id.disclaimers_button, R.id.about_donor_button, R.id.about_license_button};
		String[] titles = {"免責事項", "提供者について", "ライセンス"};
		int[] texts = {R.string.disclaimers_text_strings, R.string.about_donor_text_strings, R.string.license_text_strings};
		for (int i = 0; i < buttons.length; i++) {
			about.findViewById(buttons[i]).performClick();
			AboutActivity page = next(about, AboutActivity.class);
			assertEquals(titles[i], text(page, R.id.about_title));
			assertEquals(page.getString(texts[i]), text(page, R.id.about_text));
			assertEquals(View.GONE, page.findViewById(R.id.about_button).getVisibility());
			shadowOf(page).clickMenuItem(android.R.id.home);
			assertTrue(page.isFinishing());
		}
	}
}
