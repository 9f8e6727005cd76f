/*
 * Dialog button listener that closes the dialog it belongs to, for any button index passed in.
 */
package com.tools.vietbm.peopledge.activity;

import android.content.DialogInterface;

final class EdgeMainActivity$4
	implements DialogInterface.OnClickListener
{

	final EdgeMainActivity activity;

	EdgeMainActivity$4(EdgeMainActivity activitu)
	{
		activity = activitu;
	}

	public final void onClick(DialogInterface dialoginterface, int i)
	{
		dialoginterface.dismiss();
	}
}
