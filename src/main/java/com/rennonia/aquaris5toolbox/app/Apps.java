/*
 * Offers five fixed APK downloads into A5ToolBox/Apps on external storage. onCreate only colors
 * the five buttons. Each handler holds its own file name and URL and repeats the same steps: check
 * for the local file, make sure the folder exists, and enqueue a DownloadManager request, or show
 * a toast if the file is already there. The handlers share no state. Because the local name is
 * both the check and the destination, pressing a button again only shows the toast until that file
 * is removed, for example when DeleteApps clears the folder.
 */
package com.rennonia.aquaris5toolbox.app;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;

public class Apps extends Activity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_apps);

		//  Personalización de Botón FramaRoot
		Button btn = findViewById(R.id.button);
		// All five buttons share this color string and white text.
		btn.setBackgroundColor(Color.parseColor("#FFaebe27"));
		btn.setTextColor(Color.WHITE);
		//  Personalización de Botón Mobileuncle Tools
		Button btn2 = findViewById(R.id.button2);
		btn2.setBackgroundColor(Color.parseColor("#FFaebe27"));
		btn2.setTextColor(Color.WHITE);
		//  Personalización de Botón BusyBox
		Button btn3 = findViewById(R.id.button3);
		btn3.setBackgroundColor(Color.parseColor("#FFaebe27"));
		btn3.setTextColor(Color.WHITE);
		//  Personalización de Botón Xposed
		Button btn4 = findViewById(R.id.button4);
		btn4.setBackgroundColor(Color.parseColor("#FFaebe27"));
		btn4.setTextColor(Color.WHITE);
		//  Personalización de Botón AdAway
		Button btn5 = findViewById(R.id.button5);
		btn5.setBackgroundColor(Color.parseColor("#FFaebe27"));
		btn5.setTextColor(Color.WHITE);

	}

	// Boton de FramaRoot
	public void FramaRoot(View view) {

		// The local name is both the existence check and the saved file name, so changing it
		// changes both.
		String stockfile = "Framaroot-1.9.3.apk";
		// DownloadManager fetches this URL as given; the title and destination come from the local
		// name, not from the URL.
		String stockurl = "http://forum.xda-developers.com/attachment.php?s=cfb0acf0a1a5b68bd8d5ed14fec71e70&attachmentid=2784451&d=1402084843";
		File files = new File(Environment
				.getExternalStorageDirectory().getPath() +
				"/A5ToolBox/Apps/"
				+stockfile);
		// Si no existe el archivo  
		if (files.exists() == false){
			// Built only when the file is missing, so a repeated tap does not queue a second copy
			// once the file exists.
			Request request = new Request(Uri.parse(stockurl));
			request.setTitle(stockfile);
			// Scanning and the completion notification are only requested on Honeycomb or later.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				request.allowScanningByMediaScanner();
				request.setNotificationVisibility(Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			}

			// check for directory
			File myDirectory2 = new File(Environment.getExternalStorageDirectory(), 
					"A5ToolBox/Apps");
			// mkdirs also creates the parent A5ToolBox folder when that is missing too.
			if (!myDirectory2.exists()) {
				myDirectory2.mkdirs();
			}
			// The relative folder resolves under external storage, matching the path checked
			// above.
			request.setDestinationInExternalPublicDir("/A5ToolBox/Apps", stockfile);

			DownloadManager manager = 
					(DownloadManager) getSystemService(DOWNLOAD_SERVICE);
			// The download runs in the system service after this call returns.
			manager.enqueue(request);
		}

		else  {
			// Reached when the file exists; the toast names the file and nothing is downloaded.
			Context context = getApplicationContext();
			CharSequence text = "Ya has descargado " + stockfile;
			int duration = Toast.LENGTH_SHORT;			
			Toast toast = Toast.makeText(context, text, duration);
			toast.show();
		}
	}
	// Boton de Mobileuncle Tools
	public void MobileUncle(View view) {

		// The remote name has %20 where this local name has no space, so the saved file and the
		// check use the name without the space.
		String stockfile = "MobileuncleTools_20140111v2.9.9.apk";
		// Same pattern as the URL below: the encoded space belongs only to the remote path.
		String stockurl = "https://dl.dropboxusercontent.com/s/2dy4rwif15dl2ug/Mobileuncle%20Tools_20140111v2.9.9.apk";
		File files = new File(Environment
				.getExternalStorageDirectory().getPath() +
				"/A5ToolBox/Apps/"
				+stockfile);
		// Si no existe el archivo  
		if (files.exists() == false){
			Request request = new Request(Uri.parse(stockurl));
			request.setTitle(stockfile);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				request.allowScanningByMediaScanner();
				request.setNotificationVisibility(Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			}

			// check for directory
			File myDirectory2 = new File(Environment.getExternalStorageDirectory(), 
					"A5ToolBox/Apps");
			// Same folder check as every handler here, needed before the destination is set.
			if (!myDirectory2.exists()) {
				myDirectory2.mkdirs();
			}
			request.setDestinationInExternalPublicDir("/A5ToolBox/Apps", stockfile);

			DownloadManager manager = 
					(DownloadManager) getSystemService(DOWNLOAD_SERVICE);
			// No id is kept, so the activity cannot track or cancel the download.
			manager.enqueue(request);
		}

		else  {
			Context context = getApplicationContext();
			CharSequence text = "Ya has descargado " + stockfile;
			int duration = Toast.LENGTH_SHORT;			
			Toast toast = Toast.makeText(context, text, duration);
			toast.show();
		}
	}
	// Boton de BusyBox
	public void BusyBox(View view) {

		// Local name drops the encoded space found in the URL, so the existence check matches the
		// saved name.
		String stockfile = "BusyBoxFree_12.apk";
		String stockurl = "https://dl.dropboxusercontent.com/s/ubhbprzmbxpgk2k/BusyBox%20Free_12.apk";
		File files = new File(Environment
				.getExternalStorageDirectory().getPath() +
				"/A5ToolBox/Apps/"
				+stockfile);
		// Si no existe el archivo  
		if (files.exists() == false){
			Request request = new Request(Uri.parse(stockurl));
			request.setTitle(stockfile);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				request.allowScanningByMediaScanner();
				request.setNotificationVisibility(Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			}

			// check for directory
			File myDirectory2 = new File(Environment.getExternalStorageDirectory(), 
					"A5ToolBox/Apps");
			if (!myDirectory2.exists()) {
				myDirectory2.mkdirs();
			}
			// Destination folder and name match the existence check above.
			request.setDestinationInExternalPublicDir("/A5ToolBox/Apps", stockfile);

			DownloadManager manager = 
					(DownloadManager) getSystemService(DOWNLOAD_SERVICE);
			manager.enqueue(request);
		}

		else  {
			Context context = getApplicationContext();
			CharSequence text = "Ya has descargado " + stockfile;
			int duration = Toast.LENGTH_SHORT;			
			Toast toast = Toast.makeText(context, text, duration);
			toast.show();
		}
	}
	// Boton de Xposed Installer
	public void Xposed(View view) {

		// Matches the last path segment of the URL exactly.
		String stockfile = "de.robv.android.xposed.installer_v32_de4f0d.apk";
		String stockurl = "http://dl-count.xposed.info/modules/de.robv.android.xposed.installer_v32_de4f0d.apk";
		File files = new File(Environment
				.getExternalStorageDirectory().getPath() +
				"/A5ToolBox/Apps/"
				+stockfile);
		// Si no existe el archivo  
		if (files.exists() == false){
			Request request = new Request(Uri.parse(stockurl));
			request.setTitle(stockfile);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				request.allowScanningByMediaScanner();
				request.setNotificationVisibility(Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			}

			// check for directory
			File myDirectory2 = new File(Environment.getExternalStorageDirectory(), 
					"A5ToolBox/Apps");
			if (!myDirectory2.exists()) {
				myDirectory2.mkdirs();
			}
			// Saved under the same name that the existence check uses.
			request.setDestinationInExternalPublicDir("/A5ToolBox/Apps", stockfile);

			DownloadManager manager = 
					(DownloadManager) getSystemService(DOWNLOAD_SERVICE);
			manager.enqueue(request);
		}

		else  {
			Context context = getApplicationContext();
			CharSequence text = "Ya has descargado " + stockfile;
			int duration = Toast.LENGTH_SHORT;			
			Toast toast = Toast.makeText(context, text, duration);
			toast.show();
		}
	}
	// Boton de AdAway
	public void AdAway(View view) {

		// Equals the final segment of the URL below.
		String stockfile = "org.adaway_46.apk";
		String stockurl = "https://f-droid.org/repo/org.adaway_46.apk";
		File files = new File(Environment
				.getExternalStorageDirectory().getPath() +
				"/A5ToolBox/Apps/"
				+stockfile);
		// Si no existe el archivo  
		if (files.exists() == false){
			// Built only when the file is missing, following the same steps as the other handlers.
			Request request = new Request(Uri.parse(stockurl));
			request.setTitle(stockfile);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				request.allowScanningByMediaScanner();
				request.setNotificationVisibility(Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			}

			// check for directory
			File myDirectory2 = new File(Environment.getExternalStorageDirectory(), 
					"A5ToolBox/Apps");
			if (!myDirectory2.exists()) {
				myDirectory2.mkdirs();
			}
			request.setDestinationInExternalPublicDir("/A5ToolBox/Apps", stockfile);

			DownloadManager manager = 
					(DownloadManager) getSystemService(DOWNLOAD_SERVICE);
			// Enqueued in the background, as in the other handlers.
			manager.enqueue(request);
		}

		else  {
			// Already present: toast only, with no new download.
			Context context = getApplicationContext();
			CharSequence text = "Ya has descargado " + stockfile;
			int duration = Toast.LENGTH_SHORT;			
			Toast toast = Toast.makeText(context, text, duration);
			toast.show();
		}	
	}
}
