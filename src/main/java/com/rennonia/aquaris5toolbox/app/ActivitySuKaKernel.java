/*
 * Shows the SuKa Kernel information screen; creating it only loads the activity_sukakernel layout.
 */
package com.rennonia.aquaris5toolbox.app;

import android.app.Activity;
import android.os.Bundle;

// Información sobre SuKa Kernel
public class ActivitySuKaKernel extends Activity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sukakernel);
	}
}
