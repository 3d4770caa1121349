/*
 * Entry screen that loads every member row from the CSV assets once per process and lets the user
 * pick a region on a map or search by text. On first creation each file under assets/csv is parsed
 * with OpenCSV into StoreData objects tagged with the file name minus its extension, and the kept
 * rows go into a static list that other screens read through getStoreDataList. Releasing a touch
 * on the background image hit-tests a stack of mask images, and the first mask with a black pixel
 * at that spot starts StoreListActivity with that region's chamber name and CSV name. Submitting a
 * search query or choosing the about menu item starts StoreListActivity or AboutActivity instead.
 */
package com.brilaria.hanaichi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;

import com.opencsv.CSVReader;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends Activity implements SearchView.OnQueryTextListener, View.OnTouchListener {

	public static final String SEARCH_STRING = "SearchString";
	public static final String CHAMBER_NAME = "ChamberName";
	public static final String CSV_NAME = "CsvName";

	/**
	 * Mask bitmaps mark their region in exactly this color; onTouch compares pixels against it.
	 */
	private final int BLACK_COLOR = Color.BLACK;

	/**
	 * Static, so it outlives activity recreation and is read across screens; null means the CSV
	 * assets have not been loaded in this process yet.
	 */
	private static List<StoreData> storeDataList;

	/**
	 * Maps each mask view id to the chamber display name and CSV file name handed to the list
	 * screen. HashMap iteration order is unspecified, so when two masks are black at the same
	 * point, which region opens is not fixed.
	 */
	private final Map<Integer, Map<String, String>> imageMask = new HashMap<Integer, Map<String, String>>() {
		{
			put(R.id.mask_sannda, new HashMap<String, String>() {
				{
					put(CHAMBER_NAME, "三田市商工会");
					put(CSV_NAME, "sannda.csv");
				}
			});
			put(R.id.mask_inagawa, new HashMap<String, String>() {
				{
					put(CHAMBER_NAME, "猪名川町商工会");
					put(CSV_NAME, "inagawa.csv");
				}
			});
			put(R.id.mask_takarazuka, new HashMap<String, String>() {
				{
					put(CHAMBER_NAME, "宝塚商工会議所");
					put(CSV_NAME, "takarazuka.csv");
				}
			});
			put(R.id.mask_itami, new HashMap<String, String>() {
				{
					put(CHAMBER_NAME, "伊丹商工会議所");
					put(CSV_NAME, "itami.csv");
				}
			});
			put(R.id.mask_kawanishi, new HashMap<String, String>() {
				{
					put(CHAMBER_NAME, "川西市商工会");
					put(CSV_NAME, "kawanishi.csv");
				}
			});
			put(R.id.mask_ashiya, new HashMap<String, String>() {
				{
					put(CHAMBER_NAME, "芦屋市商工会");
					put(CSV_NAME, "ashiya.csv");
				}
			});
			put(R.id.mask_nishinomiya, new HashMap<String, String>() {
				{
					put(CHAMBER_NAME, "西宮商工会議所");
					put(CSV_NAME, "nishinomiya.csv");
				}
			});
			put(R.id.mask_amagasaki, new HashMap<String, String>() {
				{
					put(CHAMBER_NAME, "尼崎商工会議所");
					put(CSV_NAME, "amagasaki.csv");
				}
			});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Loads at most once per process; after an exception partway through, the list keeps the
		// rows read so far and stays non-null, so it is not reloaded.
		if(storeDataList == null) {
			storeDataList = new ArrayList<StoreData>();			
			
			AssetManager assetManager = getResources().getAssets();
			
			try {
				InputStream inputStream = null;
				InputStreamReader inputStreamReader = null;
				
				String[] fileNames = assetManager.list("csv");
				for (String fileName : fileNames) {
					int lastDotPosition = fileName.lastIndexOf(".");
					// The file name without its extension becomes each row's affiliation, for
					// example "itami.csv" gives "itami", which StoreData also uses to find image
					// assets.
					String chamberName = fileName.substring(0, lastDotPosition);
					inputStream = assetManager.open("csv/" + fileName);
					inputStreamReader = new InputStreamReader(inputStream);
					CSVReader reader = new CSVReader(inputStreamReader);
					String[] nextLine;
					// 各行をStoreデータとして取得
					while ((nextLine = reader.readNext()) != null) {						
						// Every row is parsed, and StoreData flags as invalid any row with fewer
						// than twelve columns or a "#" in its first column.
						StoreData storeData = new StoreData(nextLine, chamberName);
						if(storeData.validate) {
							storeDataList.add(storeData);	
						}
					}
					
					// クローズ処理
					inputStreamReader.close();
					inputStream.close();
				}
			} catch (Exception e) {
				// Any failure skips all remaining files; the error is only logged.
				e.printStackTrace();
			}	
		}

		ImageView backgroundImage = findViewById(R.id.top_background_image);
		// The listener is on the background image, so touch coordinates are relative to that view.
		backgroundImage.setOnTouchListener(this);
	}

	/* オプションメニューを生成 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		/* 作成したメニューを読み込む */
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_main, menu);

		// The search box lives in the action bar; its submit and change events come back to this
		// activity.
		SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
		searchView.setOnQueryTextListener(this);

		return super.onCreateOptionsMenu(menu);
	}

	/* オプションメニューが選ばれたら呼び出される */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		boolean ret = false;
		/* Activityのボタンごとでの処理 */
		switch (id) {
			case R.id.menu_about:
				Intent intent = new Intent(this, AboutActivity.class);
				intent.putExtra(AboutActivity.ABOUT_INTENT_BUTTON_VISIBILITY, true);
				intent.putExtra(AboutActivity.ABOUT_INTENT_TITLE, "アプリについて");
				intent.putExtra(AboutActivity.ABOUT_INTENT_TEXT_RESOURCE_ID, R.string.about_text_strings);
				startActivity(intent);
				ret = true;
				break;
			default:
				// その他の場合はスーパークラスのメソッドをコールする
				ret = super.onOptionsItemSelected(item);
				break;
		}

		return ret;
	}

	/* SearchViewで決定ボタンを押した際の処理 */
	@Override
	public boolean onQueryTextSubmit(String query) {
		Intent intent = new Intent(this, StoreListActivity.class);
		intent.putExtra(SEARCH_STRING, query);
		startActivity(intent);

		// Returning false also lets SearchView run its default submit handling after the list
		// screen is started.
		return false;
	}

	/* SearchViewのテキストが変化した際の処理 */
	@Override
	public boolean onQueryTextChange(String newText) {
		// Typing alone does nothing; only a submitted query starts a search.
		return false;
	}

	/* タッチイベントリスナー */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		// Only the finger-up event selects a region, so one tap opens at most one list.
		if (action == MotionEvent.ACTION_UP) {
			for (int id : imageMask.keySet()) {
				// 領域データ取得
				ImageView maskImage = findViewById(id);

				// Each mask view must hold a BitmapDrawable for its pixels to be read.
				Bitmap maskBimap = ((BitmapDrawable) maskImage.getDrawable()).getBitmap();

				// Viewに対するビットマップの倍率を算出
				float wViewScale = (float) maskBimap.getWidth() / maskImage.getWidth();
				float hViewScale = (float) maskBimap.getHeight() / maskImage.getHeight();

				// タッチされた座標のピクセルカラーを取得
				int x = (int) (event.getX() * wViewScale);
				int y = (int) (event.getY() * hViewScale);
				// 画像の外で指を離した場合はどの地域でもない
				if (x < 0 || y < 0 || x >= maskBimap.getWidth() || y >= maskBimap.getHeight()) {
					continue;
				}
				// A hit needs an exact match with opaque black, 0xFF000000; transparent or any
				// other color does not count.
				int pixel = maskBimap.getPixel(x, y);

				// 任意の地域色を取得した場合
				if (BLACK_COLOR == pixel) {

					Intent intent = new Intent(this, StoreListActivity.class);

					// 予め用意した地域名とCSVファイル名をPutExtra
					Map<String, String> map = imageMask.get(id);
					if (map != null) {
						intent.putExtra(CHAMBER_NAME, map.get(CHAMBER_NAME));
						intent.putExtra(CSV_NAME, map.get(CSV_NAME));
						startActivity(intent);
						// Stops after the first matching mask so only one list screen is started.
						break;
					}
				}
			}
		}

		// Always consuming the event keeps the listener receiving the rest of the gesture after
		// ACTION_DOWN, which it needs to see ACTION_UP.
		return true;
	}
	
	/**
	 * Returns null until the first onCreate has run in this process.
	 */
	public static List<StoreData> getStoreDataList() {
		return storeDataList;
	}
}
