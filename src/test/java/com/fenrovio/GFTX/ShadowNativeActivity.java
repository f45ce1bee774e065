/*
 * Shadows NativeActivity under Robolectric so that its onCreate and onDestroy reach Activity's
 * bodies through Shadow.directlyOn.
 */
package com.fenrovio.GFTX;

import android.app.Activity;
import android.app.NativeActivity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** NativeActivity loads the game's native code, which is not here: its onCreate and onDestroy run Activity's. */
@Implements(NativeActivity.class)
public class ShadowNativeActivity extends ShadowActivity {
	/**
	 * Robolectric injects the activity being shadowed, which is the target of each directlyOn
	 * call.
	 */
	@RealObject private NativeActivity realActivity;

	@Implementation
	protected void onCreate(Bundle savedInstanceState) {
		// The Bundle is wrapped with its declared type so that the reflective lookup finds
		// onCreate(Bundle), even when the bundle is null.
		Shadow.directlyOn(realActivity, Activity.class, "onCreate", ClassParameter.from(Bundle.class, savedInstanceState));
	}

	@Implementation
	protected void onDestroy() {
		Shadow.directlyOn(realActivity, Activity.class, "onDestroy");
	}
}
