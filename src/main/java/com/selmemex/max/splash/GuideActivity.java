/*
 * Shows a first-run guide of four swipeable pages. setupViews inflates the pages into pageViews,
 * which GuidePagerAdapter reads by position, and wires two exits that both lead to MainActivity: a
 * button on the third page, handled by GuideFinishListener, and coming to rest on the fourth page,
 * detected by GuidePageChangeListener. pageViews must be filled before the adapter is set, since
 * the adapter takes its page count from that list.
 */
package com.selmemex.max.splash;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.selmemex.max.R;

import java.util.ArrayList;

public class GuideActivity extends Activity {

	private ViewPager viewPager;
	private View pageOne;
	private View pageTwo;
	private View pageThree;
	private View pageFour;
	ArrayList pageViews;
	private View.OnClickListener finishClickListener = new GuideFinishListener(this);

	private void inflatePages() {
		// Both operands are fixed literals, so the test has the same outcome on every run; with
		// the values shown, the else layouts are the ones inflated.
		if ("com.selmemex.gofit".equals("com.selmemex.guodong")) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

			pageOne = layoutInflater
					.inflate(R.layout.layout_guide_gd_page1, null);
			pageTwo = layoutInflater
					.inflate(R.layout.layout_guide_gd_page3, null);
			pageThree = layoutInflater
					.inflate(R.layout.layout_guide_gd_page5, null);
			pageFour = layoutInflater
					.inflate(R.layout.layout_guide_page6, null);
		} else {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

			pageOne = layoutInflater.inflate(R.layout.layout_guide_page1, null);
			pageTwo = layoutInflater.inflate(R.layout.layout_guide_page3, null);
			pageThree = layoutInflater
					.inflate(R.layout.layout_guide_page5, null);
			pageFour = layoutInflater.inflate(R.layout.layout_guide_page6, null);
		}
	}

	private void setupViews() {
		inflatePages();
		pageViews = new ArrayList();
		pageViews.add(pageOne);
		pageViews.add(pageTwo);
		pageViews.add(pageThree);
		pageViews.add(pageFour);

		viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
		viewPager.setVisibility(View.VISIBLE);
		viewPager.setAdapter(new GuidePagerAdapter(this));
		viewPager.setOnPageChangeListener(new GuidePageChangeListener(this));

		// The finish button is looked up inside the third page's layout, so that layout must
		// contain start_app_btn or the next line throws on a null view.
		LinearLayout finishGuideBtn = (LinearLayout) pageThree
				.findViewById(R.id.start_app_btn);
		finishGuideBtn.setOnClickListener(finishClickListener);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		setupViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
