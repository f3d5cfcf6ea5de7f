/*
 * Lists the user's default products, loaded from DBHelper on a worker thread behind a spinner, and
 * lets the user pick one for the list handed in through the Intent. A tap puts the product at the
 * top of that list and reopens List with it, the list name and a defaultList marker. If that name
 * is already in the list, List is reopened with a productExist message instead. Back reopens List
 * with the list unchanged. The handler is created before the worker starts, because the worker
 * posts to it when loading ends.
 */
package com.talveno.skleroshop;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.ArrayList;

public class DefaultProductsListUser extends ActionBarActivity  implements AdapterInterface {
    DBHelper dbHelper ;
    ListView lView;
    /**
     * The worker thread in fillData replaces this list; the adapter and the click handler read it
     * only after the handler's message arrives.
     */
    ArrayList<Product> productsDefault;
    /**
     * Holds the name view of the last tapped row; checkProdIsExist reads its text, so a tap must
     * set it before that call.
     */
    TextView prodName;
    String listName;
    BoxAdapter boxAdapterDefault;
    /**
     * The caller's list under construction; picks are inserted at index 0 and the whole list is
     * sent back to List.
     */
    private ArrayList<Product> productsArray;
    private ProgressDialog progress;
    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.changeTheme(this, getApplicationContext());
        setContentView(R.layout.activity_view_list);
        initializeVariables();
        fillData();
    }

    protected void initializeVariables() {
        lView = (ListView) findViewById(R.id.lvView);
        dbHelper = new DBHelper(this);
        productsDefault = new ArrayList<Product>();
        Intent intent = getIntent();
        progress = new ProgressDialog(this);
        progress.setTitle(getString(R.string.plswait));
        progress.setMessage(getString(R.string.wait));
        progress.setCancelable(false); // disable dismiss by tapping outside of the dialog
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);


        // Without this extra, listName stays null and is passed on as null in every Intent back to
        // List.
        if (intent.hasExtra("listname")) {
            listName = intent.getStringExtra("listname");
        }
        // Without a products extra an empty list is used, so the first tap takes the branch that
        // adds with no duplicate check.
        if (intent.hasExtra("products")){
            productsArray = (ArrayList<Product>) getIntent().getSerializableExtra("products");
        } else {
            productsArray = new ArrayList<Product>();
        }
    }

    void fillData() {
        // Created on the main thread during onCreate, so handleMessage runs there and may build
        // views; the worker only signals it.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if (isFinishing() || isChangingConfigurations()) return; // closed or turned meanwhile
                progress.dismiss();
                setTitle(getString(R.string.myList));
                setupDisplay();
            }
        };
        progress.show();

        Thread thread = new Thread(){
            public void run(){
                DBHelper mydb = new DBHelper(getApplicationContext());
                // The field is assigned before the message is sent, so setupDisplay sees the
                // loaded list.
                productsDefault = mydb.getAllUserDefaultProducts();
                handler.sendEmptyMessage(0);
            }
        };
        thread.start();
    }

    private void setupDisplay(){
        // The title given to BoxAdapter is the one handleMessage set just before this call.
        boxAdapterDefault = new BoxAdapter(this, productsDefault, getTitle().toString());
        lView = (ListView) findViewById(R.id.lvView);
        lView.setAdapter(boxAdapterDefault);
        lView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The name comes from the tapped row's text view, while the image comes from
                // productsDefault at the same position; the view is kept in the field for
                // checkProdIsExist.
                prodName = (TextView) view.findViewById(R.id.tvDescr);
                String item = prodName.getText().toString();
                if (productsArray.isEmpty()){
                    // Each new Product gets the no_new drawable, tag "no", the default item's
                    // image, two zero values and an empty string.
                    productsArray.add(0,new Product(item, R.drawable.no_new, "no", productsDefault.get(position).getProductImageBitmap(),0.0,0.0,""));
                    Intent intent = new Intent(DefaultProductsListUser.this, List.class)
                            .putExtra("listname", listName)
                            .putExtra("products", productsArray)
                            .putExtra("defaultList","defaultList");
                    finish();
                    startActivity(intent);
                } else {
                    if(checkProdIsExist(productsArray)) {
                        Intent intent = new Intent(DefaultProductsListUser.this, List.class)
                                .putExtra("listname", listName)
                                .putExtra("productExist", getString(R.string.the_same_exist))
                                .putExtra("products", productsArray)
                                .putExtra("defaultList", "defaultList");
                        startActivity(intent);
                    } else {
                        Log.d("IMAGE -- ", productsDefault.get(position).getProductImageBitmap());
                        productsArray.add(0,new Product(item, R.drawable.no_new, "no", productsDefault.get(position).getProductImageBitmap(),0.0,0.0,""));
                        Intent intent = new Intent(DefaultProductsListUser.this, List.class)
                                .putExtra("listname", listName)
                                .putExtra("products", productsArray)
                                .putExtra("defaultList","defaultList");
                        // The adding branches finish this screen; the duplicate branch leaves it on
                        // the back stack.
                        finish();
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public void onMethodCallback() {

    }

    /**
     * Scans for the first entry whose name exactly equals the tapped text, so case counts; an
     * empty list gives false. Example: names Milk, Bread with Bread tapped return true at i = 1.
     */
    protected boolean checkProdIsExist(ArrayList<Product> productArray){
        boolean result=false;
        for (int i=0;i<productArray.size();i++) {
            if (productArray.get(i).getProductName().equals(prodName.getText().toString())) {
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Intent intent = new Intent(DefaultProductsListUser.this, List.class)
                .putExtra("listname",listName)
                .putExtra("products",productsArray)
                .putExtra("defaultList","defaultList");
        // The Intent is built for every key but used only for Back. Back closes this screen, opens
        // List with the current productsArray and skips super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            startActivity(intent);
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the spinner so it does not outlive the window, and drops pending Crouton
        // messages.
        progress.dismiss();
        Crouton.cancelAllCroutons();
    }
}
