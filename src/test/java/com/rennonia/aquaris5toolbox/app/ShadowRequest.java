package com.rennonia.aquaris5toolbox.app;

import android.app.DownloadManager;
import android.os.Environment;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;

// Host: Android toma la ruta antigua (la carpeta bajo el almacenamiento externo) para una app con targetSdk < 29
@Implements(DownloadManager.Request.class)
public class ShadowRequest extends ShadowDownloadManager.ShadowRequest {
	@RealObject DownloadManager.Request request;

	@Implementation
	protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
		File dir = new File(Environment.getExternalStorageDirectory(), dirType);
		// The folder is created here, so tests can put files in it right after a click.
		dir.mkdirs();
		setDestinationFromBase(dir, subPath);
		// Returns the real request, so chained builder calls keep working.
		return request;
	}
}
