/*
 * Displays a title and a text string resource that the caller passes as Intent extras, and can
 * open three more copies of itself from buttons. When the button-visibility extra is true, each
 * button starts a new instance of this activity with a fixed title, its own text resource and
 * visibility false, so those pages show no buttons and nesting stops at one level. When the extra
 * is false or absent, the button area is removed from the layout instead. The action bar's up
 * arrow closes the page and returns to whatever started it.
 */
package com.brilaria.hanaichi;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Intent extra keys; callers such as the main screen's about menu set all three before starting
 * this activity.
 */
public class AboutActivity extends Activity {

	public static final String ABOUT_INTENT_BUTTON_VISIBILITY = "ABOUT_INTENT_BUTTON_VISIBILITY";
	public static final String ABOUT_INTENT_TITLE = "ABOUT_INTENT_TITLE";
	public static final String ABOUT_INTENT_TEXT_RESOURCE_ID = "ABOUT_INTENT_TEXT_RESOURCE_ID";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		
		// The extras are all optional: a missing title keeps the layout's own title text, and a
		// missing text id keeps the layout's own body text.
		Intent intent = getIntent();
		if(intent != null) {
			boolean buttonVisiblity = intent.getBooleanExtra(ABOUT_INTENT_BUTTON_VISIBILITY, false);
			String title = intent.getStringExtra(ABOUT_INTENT_TITLE);
			// The default 0 means no text resource was passed, because 0 is never a valid Android
			// resource id.
			int textid = intent.getIntExtra(ABOUT_INTENT_TEXT_RESOURCE_ID, 0);
			
			if(title != null) {				
				TextView text = findViewById(R.id.about_title);
				text.setText(title);				
			}
			
			if(textid != 0) {				
				TextView text = findViewById(R.id.about_text);
				text.setText(textid);				
			}
			
			// Only a caller that sets this extra to true gets working buttons; a missing extra
			// defaults to false and takes the else branch.
			if(buttonVisiblity) {
				Button disclaimersButton = findViewById(R.id.disclaimers_button);
				Button donorButton = findViewById(R.id.about_donor_button);
				Button licenseButton = findViewById(R.id.about_license_button);
				
				disclaimersButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Shadows the outer intent; each click stacks a new page on top of this
						// one, and pressing Back returns here.
						Intent intent = new Intent(getApplicationContext(), AboutActivity.class);
						intent.putExtra(ABOUT_INTENT_BUTTON_VISIBILITY, false);
						intent.putExtra(ABOUT_INTENT_TITLE, "免責事項");
						intent.putExtra(ABOUT_INTENT_TEXT_RESOURCE_ID, R.string.disclaimers_text_strings);
						startActivity(intent);
					}
				});
				
				donorButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(), AboutActivity.class);
						intent.putExtra(ABOUT_INTENT_BUTTON_VISIBILITY, false);
						intent.putExtra(ABOUT_INTENT_TITLE, "提供者について");
						intent.putExtra(ABOUT_INTENT_TEXT_RESOURCE_ID, R.string.about_donor_text_strings);
						startActivity(intent);
					}
				});
				
				licenseButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(), AboutActivity.class);
						intent.putExtra(ABOUT_INTENT_BUTTON_VISIBILITY, false);
						intent.putExtra(ABOUT_INTENT_TITLE, "ライセンス");
						intent.putExtra(ABOUT_INTENT_TEXT_RESOURCE_ID, R.string.license_text_strings);
						startActivity(intent);
					}
				});
				
			} else {
				// Removes the view with this id from the layout when buttons are off, so the text
				// fills its space.
				findViewById(R.id.about_button).setVisibility(View.GONE);
			}			
		}
		
		ActionBar actionBar = getActionBar();
		// Shows an up arrow whose click arrives as android.R.id.home in onOptionsItemSelected.
		actionBar.setDisplayHomeAsUpEnabled(true);
	}
	
	/* オプションメニューを生成 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		/* 作成したメニューを読み込む */
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_no_item, menu);
		
		return super.onCreateOptionsMenu(menu);
	}	
	
	/* オプションメニューが選ばれたら呼び出される */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {		
		int id = item.getItemId();
		
		boolean ret = false;		
		/* Activityのボタンごとでの処理 */
		switch (id) {
			case android.R.id.home:
				// Finishing returns to the previous page in the back stack rather than to a fixed
				// parent screen.
				finish();
				ret = true;
				break;		
			default:
				// その他の場合はスーパークラスのメソッドをコールする
				ret = super.onOptionsItemSelected(item);
				break;
		}
		
		return ret;
	}
}
