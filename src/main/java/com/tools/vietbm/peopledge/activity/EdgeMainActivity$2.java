/*
 * Callback run when in-app billing setup finishes. On failure it logs the result and hides the
 * upgrade panel. On success it registers a receiver for the purchases-updated broadcast and may
 * pass the activity's item SKUs to the helper.
 */
package com.tools.vietbm.peopledge.activity;

import android.content.IntentFilter;
import android.util.Log;

import com.google.android.gms.dynamic.ErrorLogger;
import com.google.android.gms.dynamic.csi;
import com.google.android.gms.dynamic.csk;
import com.google.android.gms.dynamic.csl;

final class EdgeMainActivity$2
	implements csk.c
{

	final EdgeMainActivity activity;

	EdgeMainActivity$2(EdgeMainActivity activitu)
	{
		activity = activitu;
	}

	public final void a(csl billingresult)
	{
		Log.d("Inappurchase", "Setup finished.");
		if (!billingresult.a())
		{
			Log.d("Inappurchase", (new StringBuilder("Proglem setting up in-app Billing: ")).append(billingresult).toString());
			// 8 is View.GONE, so the upgrade panel also stops taking layout space.
			activity.rl_main_upgrade.setVisibility(8);
			return;
		}
		if (activity.billingHelper != null)
		{
			activity.purchaseReceiver = new csi(activity);
			IntentFilter intentfilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
			activity.context.registerReceiver(activity.purchaseReceiver, intentfilter);
			try
			{
				// The SKU request runs only when both helper flags allow it; otherwise the method
				// ends with just the receiver registered.
				if (activity.billingHelper.c && !activity.billingHelper.h)
				{
					activity.billingHelper.a(activity.itemSkus);
					return;
				}
			}
			catch (csk.a billingexception)
			{
				// The exception is logged and setup stops without retrying.
				ErrorLogger.log(billingexception);
				return;
			}
		}
	}
}
