/*
 * Robolectric tests for the launcher screen, the app downloads and the three delete screens.
 * Helpers resolve paths under Robolectric's external storage and read the shadowed
 * DownloadManager, whose requests the tests look up by enqueue order starting at 0. ShadowRequest
 * maps download destinations into that same storage, so the files created here sit where the app
 * checks for them.
 */
package com.rennonia.aquaris5toolbox.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToolBoxTest {

	/**
	 * Resolves a relative path under external storage, the root where the tests expect the app's
	 * A5ToolBox folders.
	 */
	static File external(String path) {
		return new File(Environment.getExternalStorageDirectory(), path);
	}

	static ShadowDownloadManager downloads() {
		return shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
	}

	static void assertRequest(long id, String link, String file, String folder) {
		ShadowDownloadManager.ShadowRequest request = shadowOf(downloads().getRequest(id));
		assertEquals(link, request.getUri().toString());
		assertEquals(file, request.getTitle());
		// The expected destination is a file URI; for example, folder A5ToolBox/Apps and file
		// x.apk give the external storage path followed by A5ToolBox/Apps/x.apk.
		assertEquals(Uri.fromFile(external(folder + "/" + file)), request.getDestination());
	}

	@Test
	public void launcherButtonsOpenTheFiveScreens() {
		Context app = RuntimeEnvironment.getApplication();
		// The package's launcher intent must point at ActivityMain, so the manifest's launcher
		// entry is checked as well.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(ActivityMain.class.getName(), launch.getComponent().getClassName());
		Activity main = Robolectric.buildActivity(ActivityMain.class, launch).setup().get();
		int[] buttons = {R.id.roms, R.id.apps, R.id.deleteroms, R.id.deleteapps, R.id.deletekernels};
		Class<?>[] screens = {ActivityRoms.class, Apps.class, DeleteRoms.class, DeleteApps.class, DeleteKernels.class};
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each round sees only the
			// activity its own button started.
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void appsButtonsDownloadEachApkOnce() throws Exception {
		String[][] apps = {
			{"Framaroot-1.9.3.apk", "http://forum.xda-developers.com/attachment.php?s=cfb0acf0a1a5b68bd8d5ed14fec71e70&attachmentid=2784451&d=1402084843"},
			{"MobileuncleTools_20140111v2.9.9.apk", "https://dl.dropboxusercontent.com/s/2dy4rwif15dl2ug/Mobileuncle%20Tools_20140111v2.9.9.apk"},
			{"BusyBoxFree_12.apk", "https://dl.dropboxusercontent.com/s/ubhbprzmbxpgk2k/BusyBox%20Free_12.apk"},
			{"de.robv.android.xposed.installer_v32_de4f0d.apk", "http://dl-count.xposed.info/modules/de.robv.android.xposed.installer_v32_de4f0d.apk"},
			{"org.adaway_46.apk", "https://f-droid.org/repo/org.adaway_46.apk"}};
		int[] buttons = {R.id.button, R.id.button2, R.id.button3, R.id.button4, R.id.button5};
		Activity activity = Robolectric.buildActivity(Apps.class).setup().get();
		// Request ids follow click order: the first click of button i is request i, because each
		// earlier round added exactly one request.
		for (int i = 0; i < buttons.length; i++) {
			activity.findViewById(buttons[i]).performClick();
			assertRequest(i, apps[i][1], apps[i][0], "A5ToolBox/Apps");
			// Ya descargado: aviso y ninguna descarga nueva
			external("A5ToolBox/Apps/" + apps[i][0]).createNewFile();
			// The file now sits in the folder ShadowRequest made for the first click, so a second
			// click must only show a toast.
			activity.findViewById(buttons[i]).performClick();
			assertEquals("Ya has descargado " + apps[i][0], ShadowToast.getTextOfLatestToast());
			// A count of i+1, for example 3 after the third app, proves the second click enqueued
			// nothing.
			assertEquals(i + 1, downloads().getRequestCount());
		}
	}

	@Test
	public void deleteScreensEmptyTheirOwnFolder() throws Exception {
		Class<?>[] screens = {DeleteRoms.class, DeleteApps.class, DeleteKernels.class};
		String[] folders = {"Roms", "Apps", "Kernels"};
		String[] toasts = {"Se han eliminado todas las ROM", "Se han eliminado todas las APK", "Se han eliminado todos los Kernels"};
		for (int i = 0; i < screens.length; i++) {
			// The file is recreated in all three folders each round, because the previous screen
			// emptied its own folder.
			for (String folder : folders) {
				external("A5ToolBox/" + folder + "/sub").mkdirs();
				external("A5ToolBox/" + folder + "/sub/file.zip").createNewFile();
			}
			Activity activity = Robolectric.buildActivity((Class<? extends Activity>) screens[i]).setup().get();
			for (String folder : folders)
				assertEquals(folder.equals(folders[i]), !external("A5ToolBox/" + folder + "/sub/file.zip").exists());
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			assertTrue(activity.isFinishing());
		}
	}
}
