/*
 * Shows the details of one ROM, picked by the intent that starts it, and lets the user download or
 * flash that ROM. onCreate reads the id and title extras, loads two web pages keyed by that id and
 * colors the two buttons. DownloadRom and FlashRom take a View, the signature a layout onClick
 * handler needs. Both read the "file" extra and build the same path under A5ToolBox/Roms on
 * external storage. Whether that file exists decides their work: download only enqueues when it is
 * absent, and flash only acts when it is present.
 */
package com.rennonia.aquaris5toolbox.app;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import java.io.DataOutputStream;
import java.io.File;

public class ActivityRom extends Activity { 

	/**
	 * Extra keys: TAG_IDROM holds the id put into both page URLs and TAG_ROM the screen title; the
	 * "file" and "link" keys are written as literals in the handlers.
	 */
	private static final String TAG_IDROM = "idrom";
	private static final String TAG_ROM   = "rom";
	
	protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	// Obtener el idrom
	Intent intent = getIntent();
	// If this extra is absent, string concatenation puts the text "null" into both URLs below.
	String idrom = intent.getStringExtra(TAG_IDROM);
	 // Setear el layout
	setContentView(R.layout.activity_rom);
	// Título de la rom
	setTitle(getIntent().getExtras().getString(TAG_ROM));

	// Mostrar imágenes de Pantallazos.php
	WebView Pantallazos = findViewById(R.id.webView);
	Pantallazos.loadUrl("https://roms-server.example/pantallazos.php?idrom="+idrom);
	WebSettings webSettings = Pantallazos.getSettings();
	webSettings.setJavaScriptEnabled(true);
	webSettings.setBuiltInZoomControls(false);
	Pantallazos.requestFocusFromTouch();
	// A plain WebViewClient keeps link navigation inside this view instead of passing it to
	// another app.
	Pantallazos.setWebViewClient(new WebViewClient());
	Pantallazos.setWebChromeClient(new WebChromeClient());
	// Transparent so the activity layout shows behind the page.
	Pantallazos.setBackgroundColor(Color.TRANSPARENT);
	Pantallazos.setHorizontalScrollBarEnabled(false);
	Pantallazos.setVerticalScrollBarEnabled(false);
	
	// Mostrar WebView de características de la Rom
	WebView CaracteristicasRom = findViewById(R.id.caracteristicasrom);
	// This view gets no WebViewClient or JavaScript setting, so it keeps the WebView defaults for
	// both.
	CaracteristicasRom.loadUrl("https://roms-server.example/caracteristicasrom.php?idrom="+idrom);
	CaracteristicasRom.setVerticalScrollBarEnabled(false);
    CaracteristicasRom.setHorizontalScrollBarEnabled(false);
    CaracteristicasRom.setBackgroundColor(Color.TRANSPARENT);

	//  Personalización del botón descargar
    Button btnDownload = findViewById(R.id.button);
    // Both buttons use the same color string and white text.
    btnDownload.setBackgroundColor(Color.parseColor("#FFaebe27"));
	btnDownload.setTextColor(Color.WHITE);
    //  Personalización del botón flashear
    Button btnFlash = findViewById(R.id.buttonflash);
    btnFlash.setBackgroundColor(Color.parseColor("#FFaebe27"));
	btnFlash.setTextColor(Color.WHITE); 
	}

  // Descargar Rom
	 public void DownloadRom(View view) {
		
	  	// The bare file name serves as both the existence check and the download destination name,
	  	// so the two always agree.
	  	String stockfile = getIntent().getStringExtra("file");

	    File files = new File(Environment
	    .getExternalStorageDirectory().getPath() +
	    "/A5ToolBox/Roms/"
	    +stockfile);
	    
		// Only a missing file is downloaded; an existing one leads to a toast, and nothing is
		// enqueued.
		if (files.exists() == false){  
  			String stockurl = getIntent().getStringExtra("link");
  			
		    Request request = new Request(Uri.parse(stockurl));
		    request.setTitle(stockfile);
		    
		    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
		        request.allowScanningByMediaScanner();
		        request.setNotificationVisibility(Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		    }
		             
		    // check for directory
		    File myDirectory2 = new File(Environment.getExternalStorageDirectory(), 
		      "A5ToolBox/Roms");
		    if (!myDirectory2.exists()) {
			myDirectory2.mkdirs();
		    }
 
		    // Resolves against the external storage root, giving the same path the existence check
		    // built.
		    request.setDestinationInExternalPublicDir("/A5ToolBox/Roms", stockfile);

		    DownloadManager manager = 
			(DownloadManager) getSystemService(DOWNLOAD_SERVICE);
		    // enqueue returns at once and the system service downloads in the background; the
		    // returned id is not kept.
		    manager.enqueue(request);
		}

		else  {
			Context context = getApplicationContext();
			CharSequence text = "Ya has descargado la rom, pulsa el boton de flashear";
			int duration = Toast.LENGTH_SHORT;			
		    Toast toast = Toast.makeText(context, text, duration);
		    toast.show();
		    }
	}
	 // Flashear Rom
		public void FlashRom (View view) {
			// Obtiene el valor de file
	  		String file = getIntent().getStringExtra("file");
	  		
		    // Same path as in DownloadRom, so flashing only works on a file downloaded there.
		    File files = new File(Environment
		    .getExternalStorageDirectory().getPath() +
		    "/A5ToolBox/Roms/"
		    +file);
		// Si existe el archivo  
			if (files.exists() == true){  


			Runtime run = Runtime.getRuntime();
			Process p;
				try {
					// Requires Root Permission
				    p = run.exec("su");
				    DataOutputStream out = new DataOutputStream(p.getOutputStream());
				    // Escape single quotes so the file name stays inside the quoted shell argument
				    String safeFile = String.valueOf(file).replace("'", "'\\''");
				    // The first line overwrites the recovery command file and the next appends to
				    // it, so no earlier command remains.
				    out.writeBytes("echo 'boot-recovery ' > /cache/recovery/command\n");
				    // The package path is hard-coded under /emmc rather than taken from
				    // Environment, so it must name the same storage as the existence check for
				    // recovery to find the file.
				    out.writeBytes("echo '--update_package=/emmc/A5ToolBox/Roms/"+safeFile+"' >> /cache/recovery/command\n");
				    // Commands are only written and flushed; the process output is not read and
				    // its exit is not awaited.
				    out.writeBytes("reboot recovery\n");
				    out.flush();
				} catch (Exception e){
				    Log.e("FLASH","Unable to reboot into recovery mode:",e);
				    e.printStackTrace();
				}
		    }
		// No se ha descargado la rom 
			else {
				Context context = getApplicationContext();
				CharSequence text = "Primero tienes que descargar la rom!";
				int duration = Toast.LENGTH_SHORT;			
				Toast toast = Toast.makeText(context, text, duration);
				toast.show();
		    } 
		}
	  
 }
