/*
 * Supplies a factory that puts a UserReward into the arguments bundle of a new offer-detail
 * fragment, under a fixed key.
 */
package com.galberia.sfsoup;

import android.os.Bundle;

import com.galberia.fragment.NewsDetailOfferV2Fragment;
import com.galberia.models.UserReward;

public class CustomNewsDetailOfferV2Fragment extends NewsDetailOfferV2Fragment
{
	/**
	 * Key under which the reward is stored in the arguments.
	 */
	private static final String DESCRIBABLE_KEY = "userReward_key";

	/** Creates a new instance holding the given reward */
	public static NewsDetailOfferV2Fragment newInstance(UserReward userReward)
	{
		// Puts the reward in the arguments bundle rather than a field, so the value survives when
		// the fragment is recreated.
		CustomNewsDetailOfferV2Fragment fragment = new CustomNewsDetailOfferV2Fragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(DESCRIBABLE_KEY, userReward);

		fragment.setArguments(bundle);

		return fragment;
	}
}
