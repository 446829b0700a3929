/*
 * Gives the inherited store list fragment a CustomStoreLocationListAdapter built over its current
 * locations.
 */
package com.galberia.sfsoup.fragments;

import com.galberia.adapter.CustomStoreLocationListAdapter;
import com.galberia.fragment.GalberiaMapStoreListFragment;

public class CustomGalberiaMapStoreListFragment extends GalberiaMapStoreListFragment {

    protected CustomStoreLocationListAdapter adapter = null;

    @Override
    protected CustomStoreLocationListAdapter getAdapter() {
       // Each call builds a new adapter from act and mLocations and keeps it in the field,
       // replacing any earlier one.
       return adapter = new CustomStoreLocationListAdapter(act,mLocations);
    }

    public static CustomGalberiaMapStoreListFragment newInstance() {
        CustomGalberiaMapStoreListFragment myFragment = new CustomGalberiaMapStoreListFragment();
        return myFragment;
    }
}
