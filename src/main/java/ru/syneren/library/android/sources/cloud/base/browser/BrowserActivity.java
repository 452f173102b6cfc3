/*
 * Full-screen activity that shows a PublisherWebViewImpl and loads the URL passed in the "url"
 * intent extra.
 */
package ru.syneren.library.android.sources.cloud.base.browser;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import ru.syneren.browserview.PublisherWebViewImpl;

public class BrowserActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FrameLayout frameLayout = new FrameLayout(this);
		frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// The frame layout is the content root, and the web view below is added to it filling the
		// whole area.
		setContentView(frameLayout);

		PublisherWebViewImpl publisherWebView = new PublisherWebViewImpl(this, 0, false, true, true);
		publisherWebView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		frameLayout.addView(publisherWebView);

		publisherWebView.loadUrl(getIntent().getStringExtra("url"));
	}
}
