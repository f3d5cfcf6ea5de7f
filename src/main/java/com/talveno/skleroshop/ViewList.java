/*
 * Shows one shopping list, loaded from the database by its name, and lets the user tap items to
 * switch them between bought and not bought. Loading runs on a background thread behind a spinner
 * dialog, and a main-thread Handler then sorts the products and builds the adapter. The products
 * field is shared by the loader thread, the click listener and the save paths. fillData replaces
 * that list instead of filling it, so the adapter is built only after loading ends. Leaving by
 * back, by edit or after opening an SMS app first passes the current products to saveImagesState.
 */
package com.talveno.skleroshop;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.ArrayList;
import java.util.Collections;

public class ViewList extends ActionBarActivity {
		
	ListView lvMain;	
    ArrayList<Product> products = new ArrayList<Product>();
    String SMS;
    DBHelper dbHelper;	  
    BoxAdapter boxAdapter;
    String curTitle;    
    final String DIR_SD = "SkleroShop";
    final String NO = "NO";
    /**
     * Icon for a product tagged "no"; intYES below is the icon paired with tag "yes", and a tap
     * swaps both together.
     */
    private final int intNO = R.drawable.basket;
    final String YES = "YES";
    private final int intYES = R.drawable.yes_new;
	final String LOG_TAG = "myLogs";
	private ProgressDialog progress;
	private String listName;
	private Handler handler;

	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		Utils.changeTheme(this,getApplicationContext());		
		setContentView(R.layout.activity_view_list);		
		initializeVariables();						
		// Runs on the main thread once the loader thread has replaced products, so the list is
		// sorted by CustomComparator before its first display.
		handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {               
            	if (isFinishing() || isChangingConfigurations()) return; // closed or turned meanwhile
            	progress.dismiss();                     
            	curTitle = getTitle().toString();
            	Collections.sort(products, new CustomComparator());
        	    boxAdapter = new BoxAdapter(getApplicationContext(),products,curTitle);
        	    lvMain.setAdapter(boxAdapter);
            }
        };
        // Shown before the thread starts, so the dialog is already up when the message that
        // dismisses it arrives.
        progress.show();
        new Thread(){
            @Override
            public void run() {
            	fillData(savedInstanceState);
            	handler.sendEmptyMessage(0);
                }
        }.start();            
	    //list item click listener: toggles the bought state of a product
	    lvMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,int position, long l) {
					Product p = products.get(position);					
						// The second check below still reads p, the old object, not the
						// replacement. A tap on a "no" item makes a "yes" copy, and p.tag is still
						// "no", so it is not switched back. Tags other than exactly "no" or "yes"
						// leave the item unchanged.
						if (p.tag.equals("no"))	{							
							//create new object product
							Product	prodRep = new Product(p.name, intYES, "yes",p.getProductImageBitmap(), p.getProductPrice(), p.getProductAmount(),p.getProductUnit());
							products.set(position, prodRep);
						}
							if (p.tag.equals("yes")) 							
								{
									//create new object product
									Product	prodRep = new Product(p.name, intNO, "no",p.getProductImageBitmap(), p.getProductPrice(), p.getProductAmount(),p.getProductUnit());
									products.set(position, prodRep);								}
					// Sorting after each tap can move the tapped item, so positions refer to the
					// new order on the next tap.
					Collections.sort(products, new CustomComparator());											
					boxAdapter.notifyDataSetChanged();
				}
		 });
	}
	
	private void initializeVariables(){
		//get name of list from intent
		listName = getIntent().getStringExtra("listname");
		setTitle(listName);
		dbHelper = new DBHelper(this);		 
		lvMain = (ListView) findViewById(R.id.lvView);		
		progress = new ProgressDialog(this);
		progress.setTitle(getString(R.string.plswait));
	    progress.setMessage(getString(R.string.wait));
	    // Not cancelable, so only the load handler or onDestroy closes the dialog.
	    progress.setCancelable(false);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);   
	}
	
	//method for filling data in table list
	void fillData(Bundle savedInstanceState) {		
		// A list restored under "key" takes the place of the database read, keeping toggles made
		// before the screen was recreated.
		if (savedInstanceState != null && savedInstanceState.containsKey("key")) 
		{
		    products = savedInstanceState.getParcelableArrayList("key");
		} 
		else
		{
		DBHelper db = new DBHelper(this);
		products = db.getAllProducts(listName);			
		}		
	}
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // back button
	    if (keyCode == KeyEvent.KEYCODE_BACK)
	    {	         
	        // Saves the toggle states on a worker thread, then finishes and opens MainActivity on
	        // the main thread once the save is done.
	        handler = new Handler(){
	            @Override
	            public void handleMessage(Message msg) {               
	            	progress.dismiss();
	            	Intent intent = new Intent(ViewList.this, MainActivity.class);					
					finish();
					startActivity(intent);	                
	            }
	        };
	        progress.show();
	        new Thread(){
	            @Override
	            public void run() {
	            	DBHelper db = new DBHelper(getApplicationContext());										
					db.saveImagesState(products, listName);
	                handler.sendEmptyMessage(0);
	                }
	        }.start();	         
	        // release the image loader
	        ImageLoader.getInstance().destroy();
	        // Returning false without calling super keeps the system from finishing the activity
	        // before the save completes.
	        return false;
	    }

	    return super.onKeyDown(keyCode, event);
	}
  // menu select method
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Handle item selection
    switch (item.getItemId()) {     
    case R.id.action_send_sms:
        sendSMS();
        break;
    case R.id.edit_list:
        // Same save-then-leave order as the back path, but without the progress dialog; List is
        // opened in edit mode for the same list name.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {               
            	Intent editIntent = new Intent(ViewList.this,List.class).putExtra("listname", listName).putExtra("operation", "edit");
    			finish();
    			startActivity(editIntent);	                
            }
        };
        new Thread(){
            @Override
            public void run() {
            	DBHelper db = new DBHelper(getApplicationContext());										
				db.saveImagesState(products, listName);
                handler.sendEmptyMessage(0);
                }
        }.start();
    	break;
       
    default:
      break;
    }
    return super.onOptionsItemSelected(item);
  }
  
//method for sending sms
  protected void sendSMS()
  {
      Log.i("Send SMS", "");
      Intent smsIntent = new Intent(Intent.ACTION_VIEW);
      smsIntent.setData(Uri.parse("smsto:"));
      smsIntent.setType("vnd.android-dir/mms-sms");
      smsIntent.putExtra("address"  , "");                  
      // Builds one line per product name, each ending in a newline: Milk and Bread give
      // "Milk\nBread\n". With no products SMS keeps its earlier value, null the first time.
      for (int i = 0; i < products.size(); i++) 
	  {
	  Product product = products.get(i);
	  if (i==0)
	  {
		  SMS = product.name+"\n"; 
	  }
	  else SMS = SMS + product.name+"\n";	
	  }
      smsIntent.putExtra("sms_body"  , SMS); 
      try
      {
          startActivity(smsIntent);
          // Runs only if startActivity did not throw; with no SMS app the screen stays open. The
          // toggle states are written before leaving, as on the back and edit paths.
          dbHelper.saveImagesState(products, listName);
          finish();
          Log.i("Finished sending SMS...", "");
      }
      catch(ActivityNotFoundException ex)
      {
          Toast.makeText(ViewList.this, "SMS failed, please try again later.", Toast.LENGTH_SHORT).show();
      }
  }
  
  public static boolean isTablet(Context context) {
	    // Any value of the screentype string other than "Phone", in any letter case, counts as a
	    // tablet.
	    return !context.getResources().getString(R.string.screentype).equalsIgnoreCase("Phone");
	}

  @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		if (isTablet(this))
		{
		// Tablets get their own menu resource; both menus are handled by the same item ids in
		// onOptionsItemSelected.
		getMenuInflater().inflate(R.menu.view_tablets, menu);
		}
		else getMenuInflater().inflate(R.menu.view, menu);
		return true;
	}  
  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Closes the dialog if the activity is destroyed while it still shows; dbHelper is the one
    // opened in initializeVariables.
    progress.dismiss();
    if(dbHelper != null){
    	dbHelper.close();
    	}
    //Switch off all croutons
    Crouton.cancelAllCroutons();
  }  
  @Override	
  protected void onResume() {
	    super.onResume();	    
	    // Initialises the global loader only when it is not running, such as after the back path
	    // destroyed it.
	    if (!ImageLoader.getInstance().isInited())
	    {
	    ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(getApplicationContext());
	    ImageLoader.getInstance().init(config);
	    }
	}
  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
      // The key must match the one fillData reads when the activity is recreated. No list is saved
      // before the loaded one is shown, so a screen turned while loading loads again.
      if (boxAdapter != null) {
          savedInstanceState.putParcelableArrayList("key", products);
      }
      super.onSaveInstanceState(savedInstanceState);
  }
}
