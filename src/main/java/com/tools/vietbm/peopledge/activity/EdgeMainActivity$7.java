package com.tools.vietbm.peopledge.activity;

import com.google.android.gms.dynamic.crz;
import com.google.android.gms.dynamic.fb;
import com.google.android.gms.dynamic.fg;
import com.google.android.gms.dynamic.fk;

final class EdgeMainActivity$7 extends fk
{

	final EdgeMainActivity activity;

	EdgeMainActivity$7(EdgeMainActivity activitu, fg fragmentmanager)
	{
		super(fragmentmanager);
		activity = activitu;
	}

	public final fb a(int i)
	{
		// Each position gets a new crz; the index is not used.
		return new crz();
	}

	public final int b()
	{
		// Four pages, all of the same fragment type.
		return 4;
	}
}
