/*
 * Shows the details of one store received as a parcelable extra named "StoreData", filling the
 * header, action buttons and detail rows from its fields. Phone, map, share, URL and mail actions
 * each start an external activity through an intent, and a failed start is caught and shown
 * through showAlert. Empty fields disable the matching button or hide its arrow or row. After the
 * window gains focus, several texts are shrunk to fit, because line counts and parent sizes are
 * only known once layout has run.
 */
package com.brilaria.hanaichi;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

// 店舗データの詳細表示を行う店舗データ詳細画面のアクティビティクラス。
public class StoreDetailActivity extends Activity {

	// アクティビティの開始通知。
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		// コンテントビューの設定。
		setContentView(R.layout.store_detail);
		
		// インテントの取得。（店舗リスト画面からの情報）
		Intent intent = getIntent();
		
		// インテントから店舗データの取得。
		if (intent != null)
		{
			// 店舗データの取得。
			final StoreData storeData = intent.getParcelableExtra("StoreData");
			// Without store data the layout keeps its defaults, and only the action bar setup
			// below still runs.
			if (storeData != null)
			{
				// コントロール情報の取得。
				ImageView imageView = findViewById(R.id.store_image);
		        TextView storeNameText = findViewById(R.id.store_name);
		        TextView industryTypeText = findViewById(R.id.industry_type);
		        
		        ImageButton phoneButton = findViewById(R.id.tel_button);
		        ImageButton mapButton = findViewById(R.id.map_button);
		        ImageButton shareButton = findViewById(R.id.share_button);
		        TextView storeCommentText = findViewById(R.id.store_notes);
		        
		        ImageView largeImageView = findViewById(R.id.store_large_image);
		        TextView storeDetailNameText = findViewById(R.id.store_detail_name);
		        TextView industryDetailTypeText = findViewById(R.id.industry_detail_type);
		        TextView storeAddressText = findViewById(R.id.store_address);
		        TextView deptNameText = findViewById(R.id.dept_name);
		        
		        TextView phoneNumText = findViewById(R.id.phone_number);
		        TextView faxNumText = findViewById(R.id.fax_number);
		        TextView normalHoursText = findViewById(R.id.store_hours);
		        TextView regularHolidayText = findViewById(R.id.regular_holiday);
		        TextView storeUrlText = findViewById(R.id.store_url);
		        TextView storeMailText = findViewById(R.id.mail_address);

				// 表示イメージの大きさを設定。（実数ピクセル）
				int titleImageHeight = getResources().getDimensionPixelSize(R.dimen.detail_title_image_height);
				int largeImageHeight = getResources().getDimensionPixelSize(R.dimen.detail_large_image_height);
				// setImage is used twice: here for the small header image, and later for the large
				// image, where its boolean result decides whether that section is hidden.
				storeData.setImage(StoreDetailActivity.this, imageView, titleImageHeight);
				
				// 店舗データの設定。（上部の店舗名と業種）
				storeNameText.setText(storeData.memberName);
				industryTypeText.setText(storeData.memberCategory);

				// 「電話」の設定。
				final String stringPhoneNumber = storeData.memberPhone; 
				// The number is set up only when it is non-null and non-empty, and the button and
				// the number text each get their own listener holding the same number.
				if (stringPhoneNumber != null && stringPhoneNumber.length() > 0)
				{
					phoneButton.setEnabled(true);
					phoneButton.setOnClickListener(new PhoneButtonOnClickListener(stringPhoneNumber));
					phoneNumText.setText(stringPhoneNumber);
					phoneNumText.setOnClickListener(new PhoneButtonOnClickListener(stringPhoneNumber));
				}
				else
				{
					phoneButton.setEnabled(false);
					
					phoneNumText.setText("");
					// With no number the text is emptied and its arrow icon removed, so the row
					// shows no tappable hint.
					TextView arrowText = findViewById(R.id.phone_number_arrow_icon);
					arrowText.setVisibility(View.GONE);
				}
				
				// 「地図」の設定。
				final String address = storeData.memberAddress; 
				if (address != null && address.length() > 0)
				{
					mapButton.setEnabled(true);
					mapButton.setOnClickListener(new View.OnClickListener() {
						// 地図表示ボタン押下時の処理。
						@Override
						public void onClick(View v) {
							// 住所文字列からURIを作成。
							Uri uri = Uri.parse("geo:0,0?q=" + address);
							// A geo URI with coordinates 0,0 and a q query asks a map app to
							// search for the address text as given.
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							// startActivity throws when no app can handle the intent, and the
							// catch turns that into an alert instead of a crash.
							try {
								startActivity(intent);
							} catch (Exception e) {
								showAlert("地図が起動できません");
							}
						}
					});
				}
				else
				{
					mapButton.setEnabled(false);
				}
				
				// 「共有」の設定。
				shareButton.setOnClickListener(new View.OnClickListener() {
					// 共有ボタン押下時の処理。
					@Override
					public void onClick(View v) {
						// Joins name, phone, address and URL with newlines, skipping null fields,
						// and adds a separator only when text already precedes; for example, name
						// "A", phone null and address "B" give "A\nB".
						String addString = "";
		        		if (storeData.memberName != null)
		        			addString += storeData.memberName;
		        		if (storeData.memberPhone != null)
		        		{
		        			if (addString.length() > 0)
		        				addString += "\n";
		        			addString += storeData.memberPhone;
		        		}
		        		if (storeData.memberAddress != null)
		        		{
		        			if (addString.length() > 0)
		        				addString += "\n";
		        			addString += storeData.memberAddress;
		        		}
		        		if (storeData.memberUrlStr != null)
		        		{
		        			if (addString.length() > 0)
		        				addString += "\n";
		        			addString += storeData.memberUrlStr;
		        		}
		        		// ACTION_SEND with type text/plain lets the user pick any app that accepts
		        		// shared plain text.
		        		Intent intent = new Intent(Intent.ACTION_SEND);
		        		intent.setType("text/plain");
		        		intent.putExtra(Intent.EXTRA_TEXT, addString);
		        		try {
							startActivity(intent);
						} catch (Exception e) {
							showAlert("共有できません");
						}
					}
				});

				// 「プレビュー」（店主コメント）の設定。
				if (storeData.memberComment != null && storeData.memberComment.length() > 0)
				{
					storeCommentText.setText(storeData.memberComment);
				}
				else
				{
					storeCommentText.setVisibility(View.GONE);
				}
				
				// 「店舗イメージ」の設定。（店舗の大きな画像）
				if (storeData.setImage(StoreDetailActivity.this, largeImageView, largeImageHeight) == false)
				{
					// Reached when setImage reports it did not set the large image, so the section
					// title and the image view are both hidden and no empty frame remains.
					View imageTitleText = findViewById(R.id.store_image_title);
					imageTitleText.setVisibility(View.GONE);
					largeImageView.setVisibility(View.GONE);
				}
				
				// 「店舗詳細」の設定。（各項目の値）
				storeDetailNameText.setText(storeData.memberName);
				industryDetailTypeText.setText(storeData.memberCategory);
				storeAddressText.setText(storeData.memberAddress);
				deptNameText.setText(storeData.memberChiefName);
				faxNumText.setText(storeData.memberFax);
				normalHoursText.setText(storeData.memberBusinessHours);
				regularHolidayText.setText(storeData.memberHoliday);
				
				// 「店舗URL」の設定。
				final String memberUrl = storeData.memberUrlStr; 
				// A missing URL hides the arrow and leaves the text empty, the same handling as
				// the phone row.
				if (memberUrl != null && memberUrl.length() > 0)
				{
					storeUrlText.setText(memberUrl);
					storeUrlText.setOnClickListener(new View.OnClickListener() {
						// 店舗URL押下時の処理。
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							// The stored string is parsed as is, so it must already carry a scheme
							// such as http for a browser to accept it.
							Uri uri = Uri.parse(memberUrl);
							intent.setData(uri);
							try {
								startActivity(intent);
							} catch (Exception e) {
								showAlert("ブラウザが起動できません");
							}
						}
					});
				}
				else
				{
					storeUrlText.setText("");
					TextView arrowText = findViewById(R.id.store_url_arrow_icon);
					arrowText.setVisibility(View.GONE);
				}

				// 「電子メール」の設定。
				final String mailAddressString = storeData.memberMailStr; 
				if (mailAddressString != null && mailAddressString.length() > 0)
				{
					storeMailText.setText(mailAddressString);
					storeMailText.setOnClickListener(new View.OnClickListener() {
						// 店舗メール押下時の処理。
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Intent.ACTION_SENDTO);
							// ACTION_SENDTO with a mailto URI opens only mail apps, with the
							// address filled in.
							Uri uri = Uri.parse( "mailto:" + mailAddressString);
							intent.setData(uri);
							try {
								startActivity(intent);
							} catch (Exception e) {
								showAlert("メールが起動できません");
							}
						}
					});
				}
				else
				{
					storeMailText.setText("");
					TextView arrowText = findViewById(R.id.mail_address_arrow_icon);
					arrowText.setVisibility(View.GONE);
				}
			}
		}
		
		// アクションバーへの戻るボタン追加。
		ActionBar actionBar = getActionBar();
		// This runs whether or not store data was found, so the screen always gets its up button.
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	// オプションメニュー（戻るボタン等）押下時の呼び出し。
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret;
		
		// 選択されたアイテムのIDを取得。
        int id = item.getItemId();
        switch (id) {
        // The home id is the action bar up button, and finishing returns to the list screen below.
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

	// ウィンドウフォーカス変更時の呼び出し。
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		// Resizing waits for focus because getLineCount, getHeight and getWidth only return
		// laid-out values after layout; it runs again on each regained focus, for example after
		// returning from the dialer.
		if (hasFocus)
		{
			// 各ＵＩのフォントサイズ調整。
			TextView storeNameText = findViewById(R.id.store_name);
			resizeStoreNameText(storeNameText);
			TextView industryTypeText = findViewById(R.id.industry_type);
			resizeIndustryTypeText(industryTypeText);
			
			TextView storeDetailNameText = findViewById(R.id.store_detail_name);
			resizeDetailText(storeDetailNameText);
			TextView industryDetailTypeText = findViewById(R.id.industry_detail_type);
			resizeDetailText(industryDetailTypeText);
			TextView storeAddressText = findViewById(R.id.store_address);
			resizeDetailText(storeAddressText);
			TextView deptNameText = findViewById(R.id.dept_name);
			resizeDetailText(deptNameText);
			
			TextView phoneNumText = findViewById(R.id.phone_number);
			resizeDetailText(phoneNumText);
			TextView faxNumText = findViewById(R.id.fax_number);
			resizeDetailText(faxNumText);
			TextView normalHoursText = findViewById(R.id.store_hours);
			resizeDetailText(normalHoursText);
			TextView regularHolidayText = findViewById(R.id.regular_holiday);
			resizeDetailText(regularHolidayText);
			TextView storeUrlText = findViewById(R.id.store_url);
			resizeDetailText(storeUrlText);
			TextView mailText = findViewById(R.id.mail_address);
			resizeDetailText(mailText);
		}
	}

	// 業種表示ＵＩのフォントサイズ再調整。
	private void resizeIndustryTypeText(TextView textView) {
	
		// 行数に応じてサイズが変化。
		int lineCount = textView.getLineCount();
		// Three or more lines switch to 7 sp, since setTextSize(float) takes scaled pixels; two
		// lines or fewer keep the layout size.
		if (lineCount > 2)
		{
			textView.setTextSize(7);
		}
	}

	// 詳細情報表示ＵＩのフォントサイズ再調整。
	private void resizeDetailText(TextView textView) {

		// 枠線の取得。
		View parentView = (View) textView.getParent();
		
		// 行数に応じた文字数。（フレームの高さを超えたら）
		int lineCount = textView.getLineCount();
		// Compares the text height plus an 8 px margin with the parent height; for example, a 30
		// px line height and 3 lines give 98, which exceeds a 95 px parent and switches to 10 sp.
		if (textView.getLineHeight() * lineCount + 8 > parentView.getHeight())
		{
			textView.setTextSize(10);
		}
	}
	
	// 店名表示ＵＩのフォントサイズ再調整。
	private void resizeStoreNameText(TextView textView) {
	
		// 枠線の取得。
		View parentView = (View) textView.getParent();

		// 初期のフォントサイズ。
		float fontSize = textView.getTextSize();

		// テキストサイズからの文字列幅取得。
		Paint paint = new Paint();
		// getTextSize returns pixels, so the measurement and the final setTextSize use pixel units
		// throughout.
		paint.setTextSize(fontSize);
		String text = textView.getText().toString();
		float textLength = paint.measureText(text);
		
		// 枠線に入るように。
		if (textLength > parentView.getWidth())
		{
			// Lowers the size by 0.5 px per step and measures again with a new Paint until the
			// text width is no greater than the parent width; for example, 40 px tries 39.5, then
			// 39.0, and so on.
			while (textLength > parentView.getWidth())
			{
				// テキストの調整幅。
				fontSize -= 0.5;

				paint = new Paint();
				paint.setTextSize(fontSize);
				text = textView.getText().toString();
				textLength = paint.measureText(text);
			}

			// テキストの再設定。
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		}
	}

	// アラート（エラーメッセージ等）を表示。
	private void showAlert(String message)
	{
		// アラートの表示。
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		// The message is used as the dialog title, and the OK button only dismisses it;
		// setCancelable lets the back key dismiss it too.
		alert.setTitle(message);
		alert.setNeutralButton("OK", 
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) 
                {
            		return;
                }
		});
		alert.setCancelable(true);
		alert.create().show();
	}
	// 「電話」ボタン押下時の処理。
	private class PhoneButtonOnClickListener implements View.OnClickListener
	{
		/**
		 * Built once in the constructor with hyphens removed, so 03-1234-5678 becomes
		 * tel:0312345678.
		 */
		Uri uri;
		
		// 実行時にURIを作成。
		public PhoneButtonOnClickListener(String phoneNumber)
		{
			// 電話番号からURIを作成。
			uri = Uri.parse("tel:" + phoneNumber.replace("-", ""));
		}
		
		/**
		 * ACTION_DIAL only opens the dialer with the number filled in and places no call itself.
		 */
		@Override
		public void onClick(View v) {
			// 電話ＵＩを起動。
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			try {
				startActivity(intent);
			} catch (Exception e) {
				showAlert("電話が起動できません");
			}
		}
	}
}
