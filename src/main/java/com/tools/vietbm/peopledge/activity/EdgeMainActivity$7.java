/*
 * Fragment pager adapter that supplies a fixed four pages, each built as a fresh PageFragment.
 */
package com.tools.vietbm.peopledge.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.google.android.gms.dynamic.PageFragment;

final class EdgeMainActivity$7 extends FragmentPagerAdapter
{

	final EdgeMainActivity activity;

	EdgeMainActivity$7(EdgeMainActivity activitu, FragmentManager fragmentmanager)
	{
		super(fragmentmanager);
		activity = activitu;
	}

	public final Fragment getItem(int i)
	{
		// Each position gets a new PageFragment; the index is not used.
		return new PageFragment();
	}

	public final int getCount()
	{
		// Valid positions are therefore 0 to 3; adding a page means changing this count.
		return 4;
	}
}
