/*
 * Builds StoreData straight from a twelve-field row, then checks the validate flag and that
 * writeToParcel and CREATOR carry every field and the affiliation.
 */
package com.brilaria.hanaichi;

import static org.junit.Assert.*;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of a CSV row, and a store's trip through a Parcel. */
@RunWith(RobolectricTestRunner.class)
public class StoreDataTest {

	/**
	 * Twelve fields in the order the Parcel test reads them back: index, name, phone, fax,
	 * address, chief, hours, holiday, URL, mail, category, comment.
	 */
	private static final String[] ROW = {"4", "店", "01-2", "03-4", "住所", "店主", "9:00", "日曜", "https://example.com", "a@example.com", "業種", "一言"};

	@Test
	public void aShortRowOrACategoryRowIsInvalid() {
		assertTrue(new StoreData(ROW, "itami").validate);
		// Eleven fields is one short of a full row.
		assertFalse(new StoreData(java.util.Arrays.copyOf(ROW, 11), "itami").validate);
		String[] category = ROW.clone();
		category[0] = "#3";
		assertFalse(new StoreData(category, "itami").validate);
	}

	@Test
	public void aStoreKeepsEveryFieldThroughAParcel() {
		Parcel parcel = Parcel.obtain();
		new StoreData(ROW, "itami").writeToParcel(parcel, 0);
		// The read must start from the beginning of what was just written.
		parcel.setDataPosition(0);
		StoreData store = StoreData.CREATOR.createFromParcel(parcel);
		String[] fields = {store.memberIndex, store.memberName, store.memberPhone, store.memberFax, store.memberAddress, store.memberChiefName,
				store.memberBusinessHours, store.memberHoliday, store.memberUrlStr, store.memberMailStr, store.memberCategory, store.memberComment};
		assertArrayEquals(ROW, fields);
		assertEquals("itami", store.affiliation);
	}
}
