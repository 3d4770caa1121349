/*
 * Lists stores from the shared list that MainActivity returns, narrowed by an affiliation taken
 * from a CSV name in the intent, by a keyword in the intent, or by a query submitted in the action
 * bar search view. searchResultList holds the current subset, and the adapter and the row click
 * listener both read it. Each refresh therefore reassigns that field and notifies the adapter.
 * Tapping a row sends its StoreData to StoreDetailActivity, and the count label shows
 * matched/total.
 */
package com.brilaria.hanaichi;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

// 店舗データの一覧表示画面を行うアクティビティクラス。
public class StoreListActivity extends Activity implements SearchView.OnQueryTextListener {
	private SearchView searchView;
	private TextView keywordText;
	private TextView searchResultsText;
	private ListView listView;

	/**
	 * The full list, used as the base of every search and as the total in the count label.
	 */
	private List<StoreData> storeDataList;
	/**
	 * Either a new filtered list or the very same object as storeDataList when everything is
	 * shown.
	 */
	private List<StoreData> searchResultList;

	private InputMethodManager inputMethodManager;

	// アクティビティの開始通知。
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		// コンテントビューの設定。
		setContentView(R.layout.store_list);
		
		// ＵＩの取得と初期化。
		keywordText = findViewById(R.id.keyword_text);
		searchResultsText = findViewById(R.id.search_results);
		listView = findViewById(R.id.store_list);

		// インプットエリアマネージャーの取得。
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
		// 店舗データの取得。
		storeDataList = MainActivity.getStoreDataList();

		// インテントの取得。
		Intent intent = getIntent();
		
		// インテントからの検索処理。
		String keyword = null;
		if (intent != null)
		{
			// 検索用の店舗リストの作成。
        	searchResultList = new ArrayList<StoreData>();

			// 所属会からの選択処理。
			keyword = intent.getStringExtra(MainActivity.CHAMBER_NAME);
			// A chamber name in the intent takes precedence, and the search string is only read
			// when it is absent.
			if (keyword != null)
			{
				// CSVファイルから登録団体の割り出し。
				String affiliation = intent.getStringExtra(MainActivity.CSV_NAME);
				
				// 拡張子よりも前の文字列。
				int index = affiliation.lastIndexOf(".");
				// Keeps the text before the last dot, so "abc.csv" becomes "abc"; the CSV name
				// extra must be present and contain a dot.
				affiliation = affiliation.substring(0, index);
				
				// 店舗データから検索する。
	    		for (StoreData storeData : storeDataList)
	    		{
	    			// Affiliation must match exactly, with no partial or case-insensitive
	    			// matching.
	    			if (storeData.affiliation.equals(affiliation))
	    				searchResultList.add(storeData);
				}
			}
			else
			{
				// 検索履歴からキーワードを取得。
				keyword = intent.getStringExtra(MainActivity.SEARCH_STRING);
				
				// 店舗検索処理。
				if (keyword != null)
				{
					// Runs before the adapter exists, so searchStoreData skips its adapter
					// notification and onCreate attaches the adapter afterwards.
					searchStoreData(keyword);
				}
			}
		}
		
		// すでに、下の方で表示するキーワードが取得されていたらそのまま。
		if (keyword != null)
		{
			// キーワード表示。
			keywordText.setText(keyword);
		}
		else
		{
			// 全件情報。
        	searchResultList = storeDataList;
			
			// 空白。
        	keywordText.setText("");
		}

        // 検索結果件数の表示。
        searchResultsText.setText(String.valueOf(searchResultList.size()) + "/" + String.valueOf(storeDataList.size()));

		// 店舗リストアダプタの作成。
		StoreListAdapter adapter = new StoreListAdapter(this);
		// The adapter reads searchResultList on every call instead of copying it, so a
		// reassignment in searchStoreData shows after notifyDataSetChanged.
		listView.setAdapter(adapter);
		
		// リストビューのセルが押下された時の処理を追加。
		listView.setOnItemClickListener(new StoreListOnItemClickListener(this));

		// アクションバーへの戻るボタン追加。
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
	}
	
	// オプションメニューの作成。
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// メニュー作成のインフレート。
		getMenuInflater().inflate(R.menu.menu_no_about, menu);
		
		// サーチビューのリスナー追加。
		MenuItem menuItem = menu.findItem(R.id.menu_search);
		// The search view is kept in a field because onQueryTextSubmit needs its window token to
		// hide the keyboard.
		searchView = (SearchView)menuItem.getActionView();
		searchView.setOnQueryTextListener(this);
		
		return super.onCreateOptionsMenu(menu);
	}

	// オプションメニュー（戻るボタン等）押下時の呼び出し。
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean ret;

		// 選択されたアイテムのIDを取得。
        int id = item.getItemId();
        switch (id) {
        case android.R.id.home:
           	// 前画面に戻る。
        	finish();
    		ret = true;
        	break;
        default:
        	ret = super.onOptionsItemSelected(item);
        	break;
        }
        return ret;
	}

	// 検索ボタン（虫眼鏡）押下時の処理。
	@Override
	public boolean onQueryTextSubmit(String query) {
		
		// 検索処理の実行。
		searchStoreData(query);

		// インプットエリアを閉じる。
		inputMethodManager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);

		// Returning false leaves the SearchView free to run its own default submit handling as
		// well.
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Typing does not filter the list; the list changes only on submit.
		return false;
	}
	
	// 店舗リストのセルを押下した時の処理。
	private class StoreListOnItemClickListener implements AdapterView.OnItemClickListener
	{
		Context context;
		
		public StoreListOnItemClickListener(Context context)
		{
			this.context = context;
		}

		// 店舗リストの表示セルを押下した時に呼び出し。
		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
    		// 店舗データの詳細を表示。
    		Intent intent = new Intent(context, StoreDetailActivity.class);
    		// The position indexes searchResultList, the same list the adapter displays, so the
    		// tapped row and the sent data match.
    		intent.putExtra("StoreData", searchResultList.get(position));
     		context.startActivity(intent);
		}
	}
	
	// 店舗リストのアダプター実装。
	private class StoreListAdapter extends BaseAdapter
	{
		Context context;
		
		public StoreListAdapter(Context context)
		{
			super();
			this.context = context;
		}

		// セルの数。
		@Override
		public int getCount() {
			return searchResultList.size();
		}

		// セルのデータ取得。
		@Override
		public Object getItem(int position) {
			return searchResultList.get(position);
		}

		// セルのＩＤ取得。
		@Override
		public long getItemId(int position) {
			// The position doubles as the row ID, because the data carries no separate key.
			return position;
		}

		// セルの表示ビューの取得。
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			
	        // セルの表示ビュー定義。
	        if (view == null)
	        {
	            // A recycled convertView is reused, and a new cell is inflated only when none is
	            // given.
	            view = LayoutInflater.from(context).inflate(R.layout.list_cell, null);
	        }

	        // データ情報。
	 		StoreData storeData = (StoreData)getItem(position);

	 		// コントロール情報の設定。
	        ImageView imageView = view.findViewById(R.id.store_image);
	        TextView storeNameText = view.findViewById(R.id.store_name);
	        TextView storeCommentText = view.findViewById(R.id.store_notes);
	        
	        // 実数ピクセルの取得。
	        int height = context.getResources().getDimensionPixelSize(R.dimen.list_image_height);

	        // 店舗データの表示。
	        storeNameText.setText(storeData.memberName);
	 		storeCommentText.setText(storeData.memberComment);
			// The image is set on every bind, so a recycled cell shows this store's picture rather
			// than its previous one.
			storeData.setImage(context, imageView, height);

			// セルのＵＩ情報を設定。
			return view;
		}
	}
	// 店舗データの検索。
	private void searchStoreData(String keyword)
	{
		// 空白区切りの文字列。
		String[] keywordList;

		// 空白でキーワードを分割。
		keywordList = keyword.split(" |　");
		
		// The split is on an ASCII space or a full-width space, and every piece must appear in the
		// joined name, category, address and comment; "flower Tokyo" keeps only stores containing
		// both words. A double space yields an empty piece, which every text contains.
		if (keywordList != null)
		{
			// リストの生成。
			searchResultList = new ArrayList<StoreData>();
			
			// 該当するものに絞り込む。
			boolean add;
			for (StoreData data: storeDataList)
			{
				add = true;
					
				// 項目にキーワードが存在するかを調べる。
				String dataString = data.memberName + data.memberCategory + data.memberAddress + data.memberComment; 
				// The first missing piece rejects the store and stops checking the remaining
				// pieces.
				for (String keywordString : keywordList)
				{
					if (dataString.contains(keywordString) == false)
					{
						add = false;
						break;
					}
				}
				if (add)
				{
					// リストに登録する。
					searchResultList.add(data);
				}
			}
		}
		else
		{
			// 全件情報に戻す。
			searchResultList = storeDataList;
		}
		
        // リストの更新。（onCreateからの呼び出しではまだアダプタがない）
		if (listView.getAdapter() != null)
			((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
		// Moves back to the first row so new results are not shown from an old scroll position.
		listView.setSelection(0);
		
		// 結果の表示。
        searchResultsText.setText(String.valueOf(searchResultList.size()) + "/" + String.valueOf(storeDataList.size()));
        if (keyword != null)
        {
        	// キーワードの表示。
        	keywordText.setText(keyword);
        }
        else
        {
			// 全件情報に戻す。
        	searchResultList = storeDataList;
			
			// 空白。
        	keywordText.setText("");
        }
	}
}
