/*
 * Supplies each page of the main screen's pager as a bare view painted with the page background
 * colour; no layout is inflated.
 */
package com.google.android.gms.dynamic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tools.vietbm.peopledge.R;

/**
 * A page of the main screen's pager: a plain placeholder page.
 */
public class PageFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view uses the inflater's context and is returned unattached, so the container is not
        // used here.
        View page = new View(inflater.getContext());
        page.setBackgroundResource(R.color.page_background);
        return page;
    }
}
