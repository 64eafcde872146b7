/*
 * Shows a titled page of HTML text passed in by the starting Intent under the extras "title" and
 * "html", with every "$$$$$$$" in the HTML replaced by the app name before it is rendered into a
 * TextView. The up button and the back key both close the screen.
 */
package cn.com.jalrenia.lockscreen.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.com.jalrenia.lockscreen.App;
import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.utils.StatusBarUtils;

public class GameSettingDetail extends AppCompatActivity {

	static Context self;
	static App app;
	String title;
	String html;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_setting_detail);
		StatusBarUtils.setupTitleBar(this, R.id.yinsi_title_fl);
		// initView reads the app name through this static reference, so it must be set before
		// initView runs.
		self = this;
		app = (App) this.getApplication();
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		// Both extras are read and the views are filled only when an Intent is present; otherwise
		// the layout stays empty.
		if(getIntent() != null){
			title = getIntent().getStringExtra("title");
			html = getIntent().getStringExtra("html");
			initView();
		}
	}

	@Override
	public boolean onSupportNavigateUp() {
		finish();
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public void initView() {
		((TextView)findViewById(R.id.yinsi_title)).setText(title);

		// The replacement runs on the raw markup before Html.fromHtml parses it, so the app name
		// can appear anywhere in the text.
		String newhtml = html.replace("$$$$$$$",self.getString(R.string.app_name));

		((TextView)findViewById(R.id.yinsi_html)).setText(Html.fromHtml(newhtml));
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Closing on the key-down event alone means the key-up event never reaches the default
		// handler.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
