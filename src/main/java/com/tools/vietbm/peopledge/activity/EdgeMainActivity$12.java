package com.tools.vietbm.peopledge.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.jaredrummler.android.device.DeviceName;
import com.tools.vietbm.peopledge.R;

final class EdgeMainActivity$12
	implements DeviceName.Callback
{

	final EdgeMainActivity activity;

	EdgeMainActivity$12(EdgeMainActivity activitu)
	{
		activity = activitu;
	}

	public final void onFinished(DeviceName.DeviceInfo deviceinfo, Exception error)
	{
		Object manufacturer = (new StringBuilder("Manufacturer: ")).append(deviceinfo.manufacturer).toString();
		Object marketName = (new StringBuilder("MarketName: ")).append(deviceinfo.marketName).toString();
		Object model = (new StringBuilder("Model: ")).append(deviceinfo.model).toString();
		Object codename = (new StringBuilder("Codename: ")).append(deviceinfo.codename).toString();
		Object deviceName = (new StringBuilder("DeviceName:")).append(deviceinfo.getName()).toString();
		// SDK_INT is the API level of the running device, not the build target.
		Object sdkVersion = (new StringBuilder("Version SDK: ")).append(android.os.Build.VERSION.SDK_INT).toString();
		// The version text is fixed here and does not follow the installed build.
		StringBuilder stringbuilder = new StringBuilder("Device info:\nApp version: 65 - 1.6.4.5\n");
		// The body ends with an open label so the user types the problem below the device details.
		Object body = stringbuilder.append(((String) (manufacturer))).append("\n").append(((String) (marketName))).append("\n").append(((String) (model))).append("\n").append(((String) (codename))).append("\n").append(((String) (deviceName))).append("\n").append(((String) (sdkVersion))).append("\n").append("Your problem detail:  ").toString();
		Intent intent = new Intent("android.intent.action.SENDTO");
		intent.setType("text/plain");
		// setData clears the type set just above, so the intent matches on the mailto scheme
		// alone.
		intent.setData(Uri.parse("mailto:support@app.example"));
		intent.putExtra("android.intent.extra.SUBJECT", (new StringBuilder()).append(activity.getString(R.string.app_name)).append(" Report").toString());
		intent.putExtra("android.intent.extra.TEXT", ((String) (body)));
		// The chooser title reuses the subject text.
		activity.startActivity(Intent.createChooser(intent, (new StringBuilder()).append(activity.getString(R.string.app_name)).append(" Report").toString()));
	}
}
