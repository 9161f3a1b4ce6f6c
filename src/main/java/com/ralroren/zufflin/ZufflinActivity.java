package com.ralroren.zufflin;

import android.app.Activity;
import android.os.Bundle;

/*
 * Zufflin Activity: the launcher activity, which loads the game's native library
 */
public class ZufflinActivity extends Activity
{
	private static ZufflinActivity activity;

	public static ZufflinActivity getActivity()
	{
		return activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		activity = this;
		System.loadLibrary("zufflin");
	}
}
