package com.rennonia.aquaris5toolbox.app;

import android.app.Activity;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists ROMs fetched as JSON. Tapping a row opens ActivityRom with that row's values.
 */
public class ActivityRoms extends ListActivity {

	private static final String TAG_ROMS = "roms";
	private static final String TAG_IDROM = "idrom";
	private static final String TAG_PANTALLAZO = "pantallazo";
	private static final String TAG_ROM = "rom";
	private static final String TAG_AUTOR = "autor";
	private static final String TAG_DESCRIPCION = "descripcion";
	private static final String TAG_LINK = "link";
	private static final String TAG_FILE = "file";
	/**
	 * Filled on the background thread by GetRoms and handed to the adapter only in onPostExecute.
	 */
	ArrayList<HashMap<String, String>> romList;
	// roms JSONArray
	JSONArray roms = null;
	
  //Pulsar botón que muestra información sobre SuKa Kernel
	public void SuKaKernel(View view) {
	
		Intent intent = new Intent(this, ActivitySuKaKernel.class);
		startActivity(intent);
	} 
 
	@Override
	public void onBackPressed() {
		// Finalizar esta actividad
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_roms);
		
		// hashmap for ListView
		 romList = new ArrayList<HashMap<String, String>>();
		 
	     registerForContextMenu(getListView());
	 // when an item is selected
			ListView lv = getListView();
			// Values are read back from the row's TextViews, including idrom, link and filerom.
			// getView must fill every one of them, or a tap passes stale or empty text.
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id){
					// variable que guarda el id del item pulsado 
					String idrom = 
					 ((TextView) view.findViewById(R.id.idrom))
                                                        .getText().toString();
					// variable que guarda el nombre del item pulsado
					String rom = ((TextView) view.findViewById(R.id.rom))
                                                        .getText().toString();
					// variable que guarda el nombre del archivo
					String filerom = ((TextView) view.findViewById(R.id.filerom))
                                                        .getText().toString();
					// variable que guarda el link del item pulsado 
					String link = ((TextView) view.findViewById(R.id.link))
                                                       .getText().toString();
					//  Cargar nueva actividad 
					Intent in = new Intent(getApplicationContext(), ActivityRom.class);
					// These keys must match what ActivityRom reads: "idrom", "rom", "file" and
					// "link".
					in.putExtra(TAG_IDROM, idrom);
					in.putExtra(TAG_ROM, rom);
					in.putExtra(TAG_FILE, filerom);
					in.putExtra(TAG_LINK, link);
					startActivity(in);
				
				}
			});

		// calling async task to get json
	     new GetRoms().execute(); 
		 
	}
	 /**
	  * Fetches roms.php off the UI thread, then builds the list adapter on the UI thread.
	  */
	 private class GetRoms extends AsyncTask<Void, Void, Void> {
		 
		    @Override
		    protected void onPreExecute() {
		        super.onPreExecute();
		        // Showing progress dialog
		            		        	
		        pDialog = new ProgressDialog(ActivityRoms.this);
		        pDialog.setMessage(getString(R.string.loading_roms));
		        // Not cancelable, so the dialog stays until onPostExecute dismisses it.
		        pDialog.setCancelable(false);
		        pDialog.show();
		 
		    }
	
	    @Override
	    protected Void doInBackground(Void... arg0) {
	        // Creating service handler class instance
	        ServiceHandler sh = new ServiceHandler();
	 
	        // Making a request to url and getting response
	        String jsonStr = sh.makeServiceCall("https://roms-server.example/roms.php", 1);
	 
	        // A null response leaves romList empty, and the list shows no rows.
	        if (jsonStr != null) {
	            // Malformed JSON or a bad entry stops parsing there. Entries added before it are
	            // kept and shown.
	            try {
	                JSONObject jsonObj = new JSONObject(jsonStr);
	 
	                // Getting JSON Array node
	                roms = jsonObj.getJSONArray(TAG_ROMS);
	 
	                // looping through all roms
	                for (int i = 0; i < roms.length(); i++) {
	                    JSONObject c = roms.getJSONObject(i);
	 
	                    // getString throws if any of the seven keys is absent, so every entry must
	                    // carry all of them.
	                    String idrom = c.getString(TAG_IDROM);
	                    String pantallazo = c.getString(TAG_PANTALLAZO);
	                    String rom = c.getString(TAG_ROM);
	                    String autor = c.getString(TAG_AUTOR);
	                    String descripcion = c.getString(TAG_DESCRIPCION);
	                    String link = c.getString(TAG_LINK);
	                    String file = c.getString(TAG_FILE);
	 
	                    // tmp hashmap for single rom
	                    HashMap<String, String> rom1 = new HashMap<String, String>();
	 
	                    // adding each child node to HashMap key => value
	                    rom1.put(TAG_IDROM, idrom);
	                    rom1.put(TAG_PANTALLAZO, pantallazo);
	                    rom1.put(TAG_ROM, rom);
	                    rom1.put(TAG_AUTOR, autor);
	                    rom1.put(TAG_DESCRIPCION, descripcion);
	                    rom1.put(TAG_FILE, file);
	                    rom1.put(TAG_LINK, link);
	                   
	                 
	                    // adding rom to rom list
	                    romList.add(rom1);
	                }
	            } catch (JSONException e) {
	                e.printStackTrace();
	            }
	        } 
		return null;
	    }
    	    @Override
    	    protected void onPostExecute(Void result) {
    	        super.onPostExecute(result);
    	        // Dismiss the progress dialog
    	        if (pDialog.isShowing())
		    pDialog.dismiss();
    	      // custom adapter
	      ListAdapter adapter = new testAdapter(ActivityRoms.this, romList,
                    R.layout.list_rom, new String[0], new int[0]);

	      // The adapter gets empty from/to arrays because getView binds every field by hand.
	      setListAdapter(adapter);
    	    }

	// custom adapter
		public class testAdapter extends SimpleAdapter {
		    /**
		     * mContext must be an Activity, since getView casts it for DisplayImage.
		     */
		    private Context mContext;
		    public LayoutInflater inflater=null;
		    public ImageLoader imageLoader; 

		    public testAdapter (Context context,List<? extends Map<String, ?>> data,int resource, String[] from, int[] to) {
		        super(context, data, resource, from, to);
		        mContext = context;
		        inflater = (LayoutInflater)mContext.
		        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        imageLoader=new ImageLoader(mContext.getApplicationContext());
		    }

		    @Override 
		    public View getView(int position, View convertView, ViewGroup parent) {
		        View vi=convertView;
		        
		            // A recycled convertView still holds an earlier row's text, so every field
		            // below is set again.
		            if(convertView==null)
		                vi = inflater.inflate(R.layout.list_rom, parent,false);
		 
		            // traer datos del hashmap
		            HashMap<String, Object> data = (HashMap<String, Object>) getItem(position);
		         
		            // idrom, link and file are kept in the row's own TextViews so the click
		            // listener can read them back.
		            TextView idromid = vi.findViewById(R.id.idrom);
		           	String idrom = (String) data.get(TAG_IDROM);
		            idromid.setText(idrom);
		            
		            TextView romid = vi.findViewById(R.id.rom);
		           	String rom = (String) data.get(TAG_ROM);
		           	romid.setText(rom);
		           	
		            TextView autorid = vi.findViewById(R.id.autor);
		           	String autor = (String) data.get(TAG_AUTOR);
		           	autorid.setText(autor);
		           	
		            TextView descripcionid = vi.findViewById(R.id.descripcion);
		           	String descripcion = (String) data.get(TAG_DESCRIPCION);
		           	descripcionid.setText(descripcion);
		           	
		            TextView linkid = vi.findViewById(R.id.link);
          		    String link = (String) data.get(TAG_LINK);
          		  	linkid.setText(link);
		           	
		            TextView fileid = vi.findViewById(R.id.filerom);
         		   	String file = (String) data.get(TAG_FILE);
         		  	fileid.setText(file);
		           		
		            // Carga la imagen
		            String urlicono = (String) data.get(TAG_PANTALLAZO);
		            ImageView image = vi.findViewById(R.id.pantallazo);
		            // The cast holds only because onPostExecute builds the adapter with
		            // ActivityRoms.this.
		            imageLoader.DisplayImage(urlicono, (Activity) mContext, image);
		            return vi;
		        
		    }   
		} 
    	}
		 /**
		  * Created in onPreExecute and dismissed in onPostExecute; both run on the UI thread.
		  */
		 private ProgressDialog pDialog;
		    
	}
