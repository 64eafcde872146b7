/*
 * Opens the address passed in the "help_url" extra in a WebView, with JavaScript, DOM storage and
 * zoom gestures enabled and a thin progress bar shown while the page loads. Every link the page
 * follows goes through handleUrl. http and https addresses load in the same WebView, and other
 * schemes are handed to an external app through ACTION_VIEW. The back key first steps back through
 * the WebView history and closes the screen only when no earlier page remains.
 */
package cn.com.jalrenia.lockscreen.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.com.jalrenia.lockscreen.App;
import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.utils.StatusBarUtils;

public class Help extends AppCompatActivity {

	static Context self;
	static App app;
	String help_url;
	WebView help_webview;
	ProgressBar help_progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		StatusBarUtils.setupTitleBar(this,R.id.help_title_fl);
		self = this;
		app = (App) this.getApplication();
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		if(getIntent() != null){
			help_url = getIntent().getStringExtra("help_url");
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
		help_webview = findViewById(R.id.help_webview);
		help_progressBar = findViewById(R.id.help_progressBar);

		// A max of 100 matches the 0 to 100 range that WebChromeClient reports, so newProgress can
		// be passed to setProgress unchanged.
		help_progressBar.setMax(100);

		//设置进度条相关属性
		int colorTintWhite = self.getColor(R.color.white);
		int colorTintGreen = self.getColor(R.color.colorPrimary);
		help_progressBar.setProgressBackgroundTintList(ColorStateList.valueOf(colorTintWhite));
		help_progressBar.setProgressTintList(ColorStateList.valueOf(colorTintGreen));

		WebSettings s = help_webview.getSettings();
		s.setAllowFileAccess(true);
		s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		s.setSupportZoom(true);
		s.setDisplayZoomControls(false);
		s.setBuiltInZoomControls(false);
		s.setUseWideViewPort(true);
		s.setSupportMultipleWindows(false);
		s.setDomStorageEnabled(true);
		s.setJavaScriptEnabled(true);
		s.setGeolocationEnabled(true);
		// Both overloads route into handleUrl, so the request-based and the string-based callbacks
		// follow the same rules.
		help_webview.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				String url = request.getUrl().toString();
				return handleUrl(view, url);
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return handleUrl(view, url);
			}
		});
		help_webview.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar is hidden; any lower value shows it again, so a following
				// navigation brings the bar back.
				if (newProgress == 100){
					help_progressBar.setVisibility(View.GONE);//加载完成
				}else{
					help_progressBar.setVisibility(View.VISIBLE);
					help_progressBar.setProgress(newProgress);
				}
			}
		});
		help_webview.loadUrl(help_url);
	}

	private boolean handleUrl(WebView view, String url) {
		// Returning false for an empty address lets the WebView deal with the navigation itself.
		if (TextUtils.isEmpty(url)) {
			return false;
		}

		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
			view.loadUrl(url);
			return true;
		}

		//非http/https的链接交给外部应用打开，打不开时提示用户安装有关应用
		try {
			// A link such as "tel:…" or "mailto:…" reaches this branch and is offered to whatever
			// app handles that scheme. FLAG_ACTIVITY_NEW_TASK lets the call work from any context
			// the view reports.
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			view.getContext().startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(view.getContext(), "无法打开应用,请先安装", Toast.LENGTH_SHORT).show();
		}

		// The method returns true whether or not an app was found, so the WebView never tries to
		// load a non-http address itself.
		return true;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Back walks through pages visited inside the WebView before it finishes the activity.
			if (help_webview.canGoBack()) {
				help_webview.goBack();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
