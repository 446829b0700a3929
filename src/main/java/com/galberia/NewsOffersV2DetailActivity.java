package com.galberia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import com.galberia.fragment.NewsDetailOfferV2Fragment;
import com.galberia.models.UserReward;

import java.util.ArrayList;

/**
 * Pages through a list of offers, one NewsDetailOfferV2Fragment each, starting at the given index;
 * the up and down arrows move to the previous and next offer. Redeeming an offer opens the
 * redemption with that reward.
 */
public class NewsOffersV2DetailActivity extends BaseActivity implements NewsDetailOfferV2Fragment.INewsDetailOfferV2Fragment {

	protected ViewPager viewPager;
	protected ArrayList<UserReward> offers;
	protected int index;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_offers_v2_detail);
		viewPager = (ViewPager) findViewById(R.id.NewsOffersV2Detail_pager);
		offers = (ArrayList<UserReward>) getIntent().getSerializableExtra(getString(R.string.Extra_UserReward_List));
		index = getIntent().getIntExtra(getString(R.string.Extra_UserReward_Index), 0);
		findViewById(R.id.btnPrevious).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (viewPager.getCurrentItem() > 0) {
					viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
				}
			}
		});
		findViewById(R.id.btnNext).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (viewPager.getCurrentItem() < offers.size() - 1) {
					viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
				}
			}
		});
		setViewPager();
		processOnPageSelected(index);
	}

	/**
	 * Fills the pager with the offers and shows the one at index.
	 */
	protected void setViewPager() {
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				processOnPageSelected(position);
			}
		});
		viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return NewsDetailOfferV2Fragment.newInstance(offers.get(position));
			}

			@Override
			public int getCount() {
				return offers.size();
			}
		});
		viewPager.setCurrentItem(index);
	}

	/**
	 * The shown offer is now the one at position: the arrows show whether there is one before and
	 * after it. Runs again for the same position while the page is dragged.
	 */
	protected void processOnPageSelected(int position) {
		index = position;
		((ImageButton) findViewById(R.id.btnPrevious)).setImageResource(position > 0 ? R.drawable.up_arrow
				: R.drawable.up_arrow_disable);
		((ImageButton) findViewById(R.id.btnNext)).setImageResource(position < offers.size() - 1 ? R.drawable.down_arrow
				: R.drawable.down_arrow_disable);
	}

	@Override
	public void onRedemptionClick(UserReward userReward) {
		Intent intent = new Intent(getString(R.string.INTENT_REDEEM_ANIMATION));
		intent.putExtra(getString(R.string.str_reward_intent), true);
		intent.putExtra("reward", userReward);
		startActivity(intent);
	}
}
