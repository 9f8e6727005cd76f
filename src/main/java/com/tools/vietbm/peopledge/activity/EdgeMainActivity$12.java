/*
 * Device-name lookup callback that turns the returned device details into a support e-mail draft.
 * Manufacturer, market name, model, codename, resolved name and SDK level go into a plain-text
 * body, and a mailto intent is handed to a chooser so the user picks the mail app.
 */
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
		String manufacturer = "Manufacturer: " + deviceinfo.manufacturer;
		String marketName = "MarketName: " + deviceinfo.marketName;
		String model = "Model: " + deviceinfo.model;
		String codename = "Codename: " + deviceinfo.codename;
		String deviceName = "DeviceName:" + deviceinfo.getName();
		String sdkVersion = "Version SDK: " + Build.VERSION.SDK_INT;
		// The body starts with a fixed app-version line and ends with an open prompt, so the
		// user's own description is typed after the device details.
		StringBuilder stringbuilder = new StringBuilder("Device info:\nApp version: 65 - 1.6.4.5\n");
		String body = stringbuilder.append(manufacturer).append("\n").append(marketName).append("\n").append(model).append("\n").append(codename).append("\n").append(deviceName).append("\n").append(sdkVersion).append("\n").append("Your problem detail:  ").toString();
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setType("text/plain");
		intent.setData(Uri.parse("mailto:support@app.example"));
		// Subject and chooser title are both the app name from string resources followed by "
		// Report".
		intent.putExtra(Intent.EXTRA_SUBJECT, (new StringBuilder()).append(activity.getString(R.string.app_name)).append(" Report").toString());
		intent.putExtra(Intent.EXTRA_TEXT, body);
		activity.startActivity(Intent.createChooser(intent, (new StringBuilder()).append(activity.getString(R.string.app_name)).append(" Report").toString()));
	}
}
