/*
 * Runs with no layout: when started, it removes the A5ToolBox/Kernels folder and everything in it,
 * shows a toast and finishes at once. The folder itself is deleted, not just what it holds.
 */
package com.rennonia.aquaris5toolbox.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;

public class DeleteKernels extends Activity {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		File kernels = new File(Environment
		.getExternalStorageDirectory().getPath() +
		"/A5ToolBox/Kernels/");
		DeleteRecursive(kernels);
		
		Context context = getApplicationContext();
		CharSequence text = "Se han eliminado todos los Kernels";
		int duration = Toast.LENGTH_SHORT;			
	    Toast toast = Toast.makeText(context, text, duration);
	    toast.show();
	    finish();
	}
	// recursive method that deletes a file, or a directory with everything inside it
			void DeleteRecursive(File fileOrDirectory) {
			    // Depth-first: files and subfolders are deleted before their parent, since
			    // File.delete cannot remove a non-empty directory; its result is not checked.
			    if (fileOrDirectory.isDirectory()) {
			        for (File child : fileOrDirectory.listFiles()) {
			            DeleteRecursive(child);
			        }
			    }
			    fileOrDirectory.delete();
			}

}
