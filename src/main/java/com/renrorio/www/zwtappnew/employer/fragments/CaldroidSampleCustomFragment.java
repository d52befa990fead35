package com.renrorio.www.zwtappnew.employer.fragments;

import com.renrorio.www.zwtappnew.employer.adapters.CaldroidSampleCustomAdapter;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;

/**
 * The month calendar of the attendance screen: a caldroid calendar whose cells are
 * CaldroidSampleCustomAdapter's, showing each day's hours or leave.
 */
public class CaldroidSampleCustomFragment extends CaldroidFragment {

    /**
     * Caldroid asks for a grid adapter for each month it builds. Returning the custom adapter
     * here, with the fragment's caldroid data and extraData, is what puts hours or leave in the
     * cells.
     */
    @Override
    public CaldroidGridAdapter getNewDatesGridAdapter(int month, int year) {
        return new CaldroidSampleCustomAdapter(getActivity(), month, year, getCaldroidData(), extraData);
    }
}
