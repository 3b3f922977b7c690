// Stand-in for the ad service's AdListener: only the callback that the screens override.
package com.google.android.gms.ads;

public class AdListener
{
	public void onAdClosed()
	{
	}
}
