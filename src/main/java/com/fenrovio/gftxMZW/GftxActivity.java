/*
 * Launcher activity that creates an MZWHelper before running the base GFTXLauncher onCreate.
 */
package com.fenrovio.gftxMZW;

import android.os.Bundle;

import com.fenrovio.GFTX.GFTXLauncher;

public class GftxActivity extends GFTXLauncher{
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		new MZWHelper();
		super.onCreate(savedInstanceState);
	}
	
}
