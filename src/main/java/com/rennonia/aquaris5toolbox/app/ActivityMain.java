package com.rennonia.aquaris5toolbox.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * No listener is set in code, so these handlers are reached by name from the layout. Keep them
 * public, with one View parameter, or the buttons stop working.
 */
public class ActivityMain extends Activity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
	}

	// Botón de ROMs
	public void Roms(View view) {
		startActivity(new Intent(this, ActivityRoms.class));
	}

	// Botón de Apps
	public void Apps(View view) {
		startActivity(new Intent(this, Apps.class));
	}

	// Botón de borrar ROMs
	public void DeleteRoms(View view) {
		startActivity(new Intent(this, DeleteRoms.class));
	}

	// Botón de borrar Apps
	public void DeleteApps(View view) {
		startActivity(new Intent(this, DeleteApps.class));
	}

	// Botón de borrar Kernels
	public void DeleteKernels(View view) {
		startActivity(new Intent(this, DeleteKernels.class));
	}
}
