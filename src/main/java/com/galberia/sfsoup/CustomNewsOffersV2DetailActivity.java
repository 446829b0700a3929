/*
 * Shows offers one per page in a vertical-style pager with previous and next arrow buttons.
 * setViewPager wires a page listener that swaps the arrow images by position and installs an
 * adapter that makes one CustomNewsDetailOfferV2Fragment per entry of the inherited offers list,
 * then jumps to the inherited start index.
 */
package com.galberia.sfsoup;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ImageButton;

import com.galberia.NewsOffersV2DetailActivity;

public class CustomNewsOffersV2DetailActivity extends NewsOffersV2DetailActivity {
	
	protected NewTabsPagerAdapter mNewAdapter;
	
	@Override
	protected void setViewPager() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				processOnPageSelected(position);
			}

			@Override
			public void onPageScrolled(int currentIndex, float arg1, int arg2) {
				// With 3 offers: index 0 dims previous and lights next, 1 lights both, 2 lights
				// previous and dims next.
				if (currentIndex == offers.size() - 1) {
					((ImageButton) findViewById(R.id.btnNext)).setImageResource(R.drawable.down_arrow_disable);
				}

				if (currentIndex > 0) {
					((ImageButton) findViewById(R.id.btnPrevious)).setImageResource(R.drawable.up_arrow);
				}

				if (currentIndex == 0) {
					((ImageButton) findViewById(R.id.btnPrevious)).setImageResource(R.drawable.up_arrow_disable);
				}

				if (offers.size() - 1 > currentIndex) {
					((ImageButton) findViewById(R.id.btnNext)).setImageResource(R.drawable.down_arrow);
				}
				// processOnPageSelected runs on every scroll callback as well as on selection, so
				// it can fire many times per swipe.
				processOnPageSelected(currentIndex);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		
		mNewAdapter = new NewTabsPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(mNewAdapter);
		// The adapter must be set before setCurrentItem, or there are no pages to move to.
		viewPager.setCurrentItem(index);
		
	}
	
	public class NewTabsPagerAdapter extends FragmentStatePagerAdapter {

		public NewTabsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return (CustomNewsDetailOfferV2Fragment.newInstance(offers.get(position)));
		}

		@Override
		public int getCount() {
			// If offers.size() throws, e.g. on a null list, the pager gets zero pages instead of
			// crashing.
			int count = 0;
			try {
				count = offers.size();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			return count;
		}
	
	}
}
