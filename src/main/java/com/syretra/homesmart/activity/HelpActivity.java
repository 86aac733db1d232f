/*
 * Shows a help pager with indicator buttons for pages 0 to 4 and advances it every three seconds,
 * closing the screen once it passes the last page. setUpView attaches the adapter and calls
 * initButton, which sizes the indicators and starts a Timer whose ticks post the advance runnable
 * to the main-thread Handler. setTab keeps the indicator and the static currentPage in step with
 * manual swipes. onStop cancels the timer, and onResume builds a new one and restarts from page 0.
 */
package com.syretra.homesmart.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.syretra.homesmart.R;
import com.syretra.homesmart.adapter.ViewPagerAdapter;

import java.util.Timer;
import java.util.TimerTask;

public class HelpActivity extends BaseActivity implements View.OnClickListener {
	private Button _btn1;
	private Button _btn2;
	private Button _btn3;
	private Button _btn4;
	private Button _btn5;
	private ViewPagerAdapter _adapter;
	private ViewPager _mViewPager;
	private int radius;
	/**
	 * Static, so it is shared by all instances; holds the index the next tick will show.
	 */
	private static int currentPage = 0;
	/**
	 * Never assigned here, so the reset check in the runnable matches only when currentPage is 0.
	 */
	private static int NUM_PAGES = 0;
	/**
	 * Used both as the delay before the first tick and as the period between ticks, in
	 * milliseconds.
	 */
	private static final long DELAY = 3000;
	/**
	 * Created when the activity is constructed, so posted runnables run on the main thread.
	 */
	private Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		// When the intent carries EXIT true, the activity ends and the process exits before any
		// view setup.
		boolean isExit = getIntent().getBooleanExtra("EXIT", false);
		if (isExit) {
			this.finish();
			onDestroy();
			// For destroying entire application
			System.exit(0);
		}
		setUpView();
		setTab();
	}

	private void setUpView() {
		_mViewPager = (ViewPager) findViewById(R.id.viewpager_help);
		_adapter = new ViewPagerAdapter(getApplicationContext(),
				getSupportFragmentManager());
		_mViewPager.setAdapter(_adapter);
		_mViewPager.setCurrentItem(0);
		initButton();
	};

	private void setTab() {
		_mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Storing position + 1 makes the next tick move past the page the user swiped to.
				currentPage = position + 1;
				btnAction(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * Only the indicator at the selected position gets non-empty text and so the selected
	 * background; positions outside 0 to 4 change nothing.
	 */
	private void btnAction(int actionId) {
		switch (actionId) {
		case 0:
			setButton(_btn1, "1", radius, radius);
			setButton(_btn2, "", radius, radius);
			setButton(_btn3, "", radius, radius);
			setButton(_btn4, "", radius, radius);
			setButton(_btn5, "", radius, radius);
			break;
		case 1:
			setButton(_btn1, "", radius, radius);
			setButton(_btn2, "2", radius, radius);
			setButton(_btn3, "", radius, radius);
			setButton(_btn4, "", radius, radius);
			setButton(_btn5, "", radius, radius);
			break;
		case 2:
			setButton(_btn1, "", radius, radius);
			setButton(_btn2, "", radius, radius);
			setButton(_btn3, "3", radius, radius);
			setButton(_btn4, "", radius, radius);
			setButton(_btn5, "", radius, radius);
			break;
		case 3:
			setButton(_btn1, "", radius, radius);
			setButton(_btn2, "", radius, radius);
			setButton(_btn3, "", radius, radius);
			setButton(_btn4, "4", radius, radius);
			setButton(_btn5, "", radius, radius);
			break;
		case 4:
			setButton(_btn1, "", radius, radius);
			setButton(_btn2, "", radius, radius);
			setButton(_btn3, "", radius, radius);
			setButton(_btn4, "", radius, radius);
			setButton(_btn5, "5", radius, radius);
			break;
		}
	}

	Timer swipeTimer;
	private Runnable update;

	private void initButton() {
		radius = (int) getResources().getDimension(R.dimen.circle_radius);
		_btn1 = (Button) findViewById(R.id.btn1);
		_btn2 = (Button) findViewById(R.id.btn2);
		_btn3 = (Button) findViewById(R.id.btn3);
		_btn4 = (Button) findViewById(R.id.btn4);
		_btn5 = (Button) findViewById(R.id.btn5);

		setButton(_btn1, "1", radius, radius);
		setButton(_btn2, "", radius, radius);
		setButton(_btn3, "", radius, radius);
		setButton(_btn4, "", radius, radius);
		setButton(_btn5, "", radius, radius);

		// Advances the pager on each tick and closes the screen after the last page
		Runnable Update = new Runnable() {
			public void run() {
				// Trace: ticks show pages 0, 1, 2, 3, 4 and raise currentPage to 5, so the sixth
				// tick finishes the activity about 18 seconds after start.
				if (currentPage == NUM_PAGES) {
					currentPage = 0;
				}
				if (currentPage > 4) {
					finish();

				} else {
					_mViewPager.setCurrentItem(currentPage++, true);

				}

			}
		};

		update = Update;
		swipeTimer = new Timer();
		swipeTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.post(Update);
			}
		}, DELAY, DELAY);
	}

	/**
	 * The text is never shown; a non-empty value only picks the selected background.
	 */
	private void setButton(Button btn, String text, int h, int w) {
		btn.setWidth(w);
		btn.setHeight(h);
		if (text.length() > 0)
			btn.setBackgroundResource(R.drawable.rounded_cell_viewpager_selected);
		else
			btn.setBackgroundResource(R.drawable.rounded_cell_viewpager);

	}

	@Override
	protected void onResume() {
		super.onResume();
		_btn1.setOnClickListener(this);
		_btn2.setOnClickListener(this);
		_btn3.setOnClickListener(this);
		_btn4.setOnClickListener(this);
		_btn5.setOnClickListener(this);
		currentPage = 0;
		// On the first resume initButton has already created the timer, so none is added. After
		// onStop nulls it, a new one is started.
		if (swipeTimer == null) {
			swipeTimer = new Timer();
			swipeTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					handler.post(update);
				}
			}, DELAY, DELAY);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onStop() {
		// Cancelling the timer and removing the pending runnable stops the pager from advancing
		// after the screen is hidden.
		swipeTimer.cancel();
		swipeTimer = null;
		handler.removeCallbacks(update);
		super.onStop();
	}

	@Override
	public void onClick(View v) {
	}

}
