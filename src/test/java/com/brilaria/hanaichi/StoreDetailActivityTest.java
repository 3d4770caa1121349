/*
 * Opens store detail screens as a user would, from a region list through Screens.detail, and
 * checks the text fields, the Intents that buttons and links start, the pictures and what hides
 * when data is missing. Rows are picked by region and position in the sample CSVs: sannda row 0
 * has every field and a PNG, sannda row 2 lacks phone, URL, mail, comment and pictures, itami row
 * 1 has a JPG, and nishinomiya row 0 has a long name.
 */
package com.brilaria.hanaichi;

import static com.brilaria.hanaichi.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** A store's detail: its fields, its actions and its pictures. */
@RunWith(RobolectricTestRunner.class)
public class StoreDetailActivityTest {

	/**
	 * Pops the Intent the click queued, so each action needs its own call.
	 */
	private static Intent clickAndNext(StoreDetailActivity detail, int id) {
		detail.findViewById(id).performClick();
		return shadowOf(detail).getNextStartedActivity();
	}

	@Test
	public void detailShowsTheStoreAndItsActionsOpenTheirApps() {
		StoreDetailActivity detail = detail(region(0), 0);
		int[] ids = {R.id.store_name, R.id.industry_type, R.id.store_detail_name, R.id.store_address, R.id.dept_name, R.id.phone_number,
				R.id.fax_number, R.id.store_hours, R.id.regular_holiday, R.id.store_url, R.id.mail_address, R.id.store_notes};
		String[] texts = {"三田サンプル食堂", "和食", "三田サンプル食堂", "兵庫県三田市サンプル町1-1", "三田 一郎", "079-000-0001",
				"079-000-0002", "11:00～21:00", "水曜日", "https://example.com/sannda1", "sannda1@example.com", "地元野菜の定食が自慢です。"};
		for (int i = 0; i < ids.length; i++) {
			assertEquals(texts[i], text(detail, ids[i]));
		}
		Intent dial = clickAndNext(detail, R.id.tel_button);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// Dashes are stripped from the shown number: 079-000-0001 dials tel:0790000001.
		assertEquals("tel:0790000001", dial.getDataString());
		assertEquals("tel:0790000001", clickAndNext(detail, R.id.phone_number).getDataString());
		Intent map = clickAndNext(detail, R.id.map_button);
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		// A geo URI with 0,0 and a query asks the map app to search the address rather than show
		// fixed coordinates.
		assertEquals("geo:0,0?q=兵庫県三田市サンプル町1-1", map.getDataString());
		Intent share = clickAndNext(detail, R.id.share_button);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// Name, phone, address and URL, one per line; fax, mail and the other fields stay out.
		assertEquals("三田サンプル食堂\n079-000-0001\n兵庫県三田市サンプル町1-1\nhttps://example.com/sannda1", share.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("https://example.com/sannda1", clickAndNext(detail, R.id.store_url).getDataString());
		Intent mail = clickAndNext(detail, R.id.mail_address);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:sannda1@example.com", mail.getDataString());
		shadowOf(detail).clickMenuItem(android.R.id.home);
		assertTrue(detail.isFinishing());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void imagesComeFromPngOrJpgElseNoImageAndTheLargeImageHides() {
		StoreListActivity sannda = region(0);
		StoreDetailActivity png = detail(sannda, 0);
		ImageView image = png.findViewById(R.id.store_image);
		assertEquals(0xFF81C784, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0));
		// the pictures are as tall as their dimensions, in pixels of this screen
		assertEquals(png.getResources().getDimensionPixelSize(R.dimen.detail_title_image_height), ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());
		ImageView large = png.findViewById(R.id.store_large_image);
		assertEquals(png.getResources().getDimensionPixelSize(R.dimen.detail_large_image_height), ((BitmapDrawable) large.getDrawable()).getBitmap().getHeight());
		assertEquals(View.VISIBLE, large.getVisibility());
		StoreDetailActivity jpg = detail(region(5), 1);
		assertEquals(View.VISIBLE, jpg.findViewById(R.id.store_large_image).getVisibility());
		StoreDetailActivity none = detail(sannda, 2);
		image = none.findViewById(R.id.store_image);
		// getCreatedFromResId names the resource the drawable came from, here the no_image
		// fallback.
		assertEquals(R.drawable.no_image, shadowOf(image.getDrawable()).getCreatedFromResId());
		// Without a picture, the large image and its title are gone from the layout, not merely
		// empty.
		assertEquals(View.GONE, none.findViewById(R.id.store_large_image).getVisibility());
		assertEquals(View.GONE, none.findViewById(R.id.store_image_title).getVisibility());
	}

	@Test
	public void missingPhoneUrlMailAndCommentDisableOrHideTheirParts() {
		StoreDetailActivity detail = detail(region(0), 2);
		// The map button stays enabled because the address is present, while the missing phone
		// disables dialling.
		assertFalse(detail.findViewById(R.id.tel_button).isEnabled());
		assertTrue(detail.findViewById(R.id.map_button).isEnabled());
		for (int id : new int[] {R.id.phone_number_arrow_icon, R.id.store_url_arrow_icon, R.id.mail_address_arrow_icon, R.id.store_notes}) {
			assertEquals(View.GONE, detail.findViewById(id).getVisibility());
		}
	}

	@Test
	public void anActionThatNoAppTakesShowsAnAlert() {
		StoreDetailActivity detail = detail(region(0), 0);
		// checkActivities(true) makes a start with no matching activity fail, which is how the
		// app's alert is reached.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		detail.findViewById(R.id.map_button).performClick();
		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(alert.isShowing());
		assertEquals("地図が起動できません", shadowOf(alert).getTitle().toString());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aLongNameShrinksToFitOnceTheWindowHasFocus() {
		StoreDetailActivity detail = detail(region(4), 0);
		TextView name = detail.findViewById(R.id.store_name);
		View frame = (View) name.getParent();
		// Native graphics gives real text measurement, so the shrunk name must truly fit the width
		// of its parent frame.
		assertTrue(name.getPaint().measureText(name.getText().toString()) <= frame.getWidth());
	}
}
