/*
 * Edits the user's default product list. The list is loaded from DBHelper on a worker thread and
 * shown in a DynamicListView with fade-in, drag-to-reorder and swipe-to-delete with undo. The user
 * can add to it from a text field, rename entries through a popup or context menu, and save it
 * back. Adds and renames work on productsDef, and setAdapter then rebuilds the adapter chain over
 * it. Saving runs saveDefaultProductsList on a worker thread; once DBresult reports success,
 * MainActivity opens with a confirmation event. Across recreation the list is kept in the
 * instance-state Bundle under "key".
 */
package com.talveno.skleroshop;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBarActivity;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.nhaarman.listviewanimations.ArrayAdapter;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;
import com.nhaarman.listviewanimations.itemmanipulation.dragdrop.OnItemMovedListener;
import com.nhaarman.listviewanimations.itemmanipulation.dragdrop.TouchViewDraggableManager;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.OnDismissCallback;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.undo.SimpleSwipeUndoAdapter;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;

public class DefaultProductsListUserEdit extends ActionBarActivity  implements AdapterInterface{
    String curTitle;
    StableArrayAdapter adapter;
    final Context context = this;
    EditText editText;
    Button btn_add;
    ListView lView;
    DBHelper dbHelper ;
    /**
     * The working list; adds, renames and the save all read or change this one list.
     */
    ArrayList<Product> productsDef = new ArrayList<Product>();
    MyListAdapter boxAdapterDef;
    ArrayList<ProductDefault> products;
    /**
     * Set by a row tap or by the context menu; renameFunction replaces the entry at
     * selectedItemPosition.
     */
    String selectedItem;
    int selectedItemPosition;
    private ProgressDialog progress;
    private Handler handler;
    /**
     * The save worker writes this flag and the save handler reads it; it stays false until a save
     * returns.
     */
    boolean DBresult = false;
    ArrayList<String> productsNameInString = new ArrayList<String>();
    ImageView imageView;
    DynamicListView listView;
    /**
     * Delay in milliseconds before the first fade-in animation.
     */
    private static final int INITIAL_DELAY_MILLIS = 300;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.changeTheme(this, getApplicationContext());
        Utils.setLang(this,getApplicationContext());
        setContentView(R.layout.activity_list);
        initializeVariables();
        // After recreation the list comes from the saved Bundle instead of the database. "key"
        // must match onSaveInstanceState, which saves no list while the first load still runs.
        if(savedInstanceState != null && savedInstanceState.containsKey("key")){
            productsDef = savedInstanceState.getParcelableArrayList("key");
            setupDisplay();
        } else {
            fillData();
        }
    }

    protected void initializeVariables() {
        lView = (ListView) findViewById(R.id.lvView);
        dbHelper = new DBHelper(this);
        curTitle = "UserList";
        products = new ArrayList<ProductDefault>();
        btn_add = (Button) findViewById(R.id.button_add);
        editText = (EditText) findViewById(R.id.editText_input);
        progress = new ProgressDialog(this);
        progress.setTitle(getString(R.string.plswait));
        progress.setMessage(getString(R.string.wait));
        progress.setCancelable(false); // disable dismiss by tapping outside of the dialog
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Both lView and listView are looked up: the adapter and listeners go on listView, while
        // onCreateContextMenu reads items through lView.
        listView = (DynamicListView) findViewById(R.id.activity_dynamiclistview_listview);
    }

    private void fillData() {
        // Created on the main thread during onCreate, so handleMessage runs there and can build
        // views.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (isFinishing() || isChangingConfigurations()) return; // closed or turned meanwhile
                progress.dismiss();
                setTitle(getString(R.string.myList));
                setupDisplay();
            }
        };
        progress.show();
        Thread thread = new Thread() {
            public void run() {
                DBHelper mydb = new DBHelper(getApplicationContext());
                // productsDef is replaced before the message is sent, so setupDisplay shows the
                // loaded list.
                productsDef = mydb.getAllUserDefProducts();
                handler.sendEmptyMessage(0);
            }
        };
        thread.start();
    }

    private void setupDisplay(){
        setAdapter();
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Enter or D-pad centre on key-down adds the typed product and consumes the
                    // event; other keys are passed on.
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                            addProductToListView(editText);
                            return true;
                    }

                }
                return false;
            }
        });
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addProductToListView(editText);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Product p = (Product)listView.getItemAtPosition(i);
                // The tapped product and position are kept in fields because the popup's listener
                // runs later.
                selectedItem = p.getProductName();
                selectedItemPosition = i;
                PopupMenu popup = new PopupMenu(DefaultProductsListUserEdit.this, view);
                popup.getMenuInflater().inflate(R.menu.context_default_list, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        // The chosen menu item is not checked, so every entry of
                        // context_default_list opens the rename dialog.
                        renameDialog(selectedItem);
                        return true;
                    }
                });
                popup.show();
            }
        });
    }
    @Override
    public void onMethodCallback() {

    }

    private void setAdapter() {
        // Adapter chain: MyListAdapter over productsDef, wrapped by the swipe-undo adapter with
        // MyOnDismissCallback, wrapped by the fade-in adapter that listView finally receives.
        final MyListAdapter simpleAdapter = new MyListAdapter(this, R.layout.text_view, productsDef);
        final SimpleSwipeUndoAdapter simpleSwipeUndoAdapter = new SimpleSwipeUndoAdapter(simpleAdapter, this, new MyOnDismissCallback(simpleAdapter));
        AlphaInAnimationAdapter animAdapter = new AlphaInAnimationAdapter(simpleSwipeUndoAdapter);
        // The fade-in adapter is bound to listView before its view animator is read and given the
        // initial delay.
        animAdapter.setAbsListView(listView);
        assert animAdapter.getViewAnimator() != null;
        animAdapter.getViewAnimator().setInitialDelayMillis(INITIAL_DELAY_MILLIS);
        listView.setAdapter(animAdapter);
        // Dragging starts from the row's touch view, or from a long press through
        // MyOnItemLongClickListener; moves are reported to MyOnItemMovedListener.
        listView.enableDragAndDrop();
        listView.setDraggableManager(new TouchViewDraggableManager(R.id.list_row_draganddrop_touchview));
        listView.setOnItemMovedListener(new MyOnItemMovedListener(simpleAdapter));
        listView.setOnItemLongClickListener(new MyOnItemLongClickListener(listView));
        listView.enableSimpleSwipeUndo();
    }

    /**
     * Adds the typed name at index 0 when Utils.isInputValid accepts it and Utils.checkProdIsExist
     * finds no match; an empty list skips the duplicate check. The new product has an empty image
     * path, the no_new drawable, tag "no", two zero values and an empty string.
     */
    protected void addProductToListView(EditText eInput){
        String prodName = eInput.getText().toString();
        if (Utils.isInputValid(eInput, getApplicationContext())) {
            String imagePath = "";
            if (productsDef.isEmpty()){
                productsDef.add(0, new Product(eInput.getText().toString(), R.drawable.no_new, "no", imagePath,0.0,0.0,""));
                eInput.setText("");
            } else {
                if(Utils.checkProdIsExist(productsDef, prodName)) {
                    // On a duplicate, the text stays in the field and the error is shown.
                    eInput.setError(getString(R.string.the_same_exist));
                } else {
                    productsDef.add(0, new Product(eInput.getText().toString(), R.drawable.no_new, "no", imagePath,0.0,0.0,""));
                    eInput.setText("");
                }
            }
        }
        // Runs even when nothing was added, rebuilding the list view from productsDef.
        setAdapter();
    }



    /**
     * Save data to DB
     */

    protected boolean saveToDB(ArrayList<Product> productsDef) {
        // Returns true once saveDefaultProductsList returns; the caller stores the result in
        // DBresult.
        DBHelper db = new DBHelper(getApplicationContext());
        db.saveDefaultProductsList(productsDef);
            return true;
    }



    /**
     * OK builds a fresh handler on the main thread and then saves productsDef on a worker thread.
     * The handler closes the dialog and opens MainActivity with a sklerolist_saved confirm event
     * only when DBresult is true. Cancel only closes the dialog.
     */
    public void saveDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.promt_user);
        dialog.setTitle(getString(R.string.alert_dialog_title));
        Button dialogButtonOk = (Button) dialog.findViewById(R.id.dialogButtonOk);
        Button dialogButtonCancel = (Button) dialog.findViewById(R.id.dialogButtonCancel);

        dialogButtonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if(DBresult) {
                            dialog.dismiss();
                            Intent intent = new Intent(DefaultProductsListUserEdit.this, MainActivity.class)
                                    .putExtra("event", getString(R.string.sklerolist_saved))
                                    .putExtra("eventType", "confirm");
                            startActivity(intent);
                        }
                    }
                };
                Thread thread = new Thread(){
                    public void run(){
                        // DBresult is written on the worker before the message is sent, so the
                        // handler reads the finished result.
                        DBresult = saveToDB(productsDef);
                        handler.sendEmptyMessage(0);
                    }
                };
                thread.start();
            }
        });
        dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.action_save:
                // Saving needs at least one row; with none, a Crouton explains why and false
                // reports the item as not handled.
                int count = listView.getCount();
                if (count < 1 ) {
                    Crouton.makeText(this, getString(R.string.sklerolist_empty), Style.INFO).show();
                    result = false;
                    return result;
                } else {
                    saveDialog();
                }
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(getString(R.string.context_menu_title));
        // Item id 1 is the id onContextItemSelected checks before it opens the rename dialog.
        menu.add(0, 1, 0, getString(R.string.context_menu_rename_product));
        AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // The pressed item is read from lView at the menu's position and kept for renameFunction.
        Product prod = (Product) lView.getItemAtPosition(acmi.position);
        selectedItem = prod.getProductName();
        selectedItemPosition = acmi.position;
    }
    /**
     * Opens a dialog prefilled with the current name and themed to the current app theme. Enter,
     * D-pad centre and OK all go through renameFunction, and Cancel closes it.
     */
    private void renameDialog(String selectedItem) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.promt);
        dialog.setTitle(getString(R.string.context_menu_rename_product));
        TextView text = (TextView) dialog.findViewById(R.id.text);
        text.setText(getString(R.string.enter_product_name));
        final EditText etext = (EditText) dialog.findViewById(R.id.etext);
        etext.setText(selectedItem);
        int currentTheme = Utils.getCurrentTheme(getApplicationContext());
        Utils.setDialogTheme(currentTheme, etext, text);

        Button dialogButtonOk = (Button) dialog.findViewById(R.id.dialogButtonOk);
        Button dialogButtonCancel = (Button) dialog.findViewById(R.id.dialogButtonCancel);
        etext.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                            // No break or return here, so control falls through to return false
                            // and the key event is not consumed.
                            renameFunction(etext, dialog);
                    }

                }
                return false;
            }
        });

        dialogButtonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               renameFunction(etext,dialog);
            }
        });

        dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
    /**
     * Replaces the product at selectedItemPosition with one that has the new name and keeps the
     * old image, tag and bitmap; the two numeric values reset to 0.0 and the last string to empty.
     * Invalid input changes nothing. A name that Utils.checkProdIsExist matches shows an error and
     * keeps the dialog open.
     */
    private void renameFunction (EditText etext, Dialog dialog) {
        if (Utils.isInputValid(etext, getApplicationContext())) {
            if (!(Utils.checkProdIsExist(productsDef, etext.getText().toString()))) {
                //rename the value is selected in context menu
                Product p = new Product(etext.getText().toString(), productsDef.get(selectedItemPosition).getProductImage(), productsDef.get(selectedItemPosition).getProductTag(), productsDef.get(selectedItemPosition).getProductImageBitmap(),0.0,0.0,"");
                productsDef.set(selectedItemPosition, p);
                // refresh the adapter
                setAdapter();
                Crouton.makeText(DefaultProductsListUserEdit.this, getString(R.string.product_was_renamed), Style.CONFIRM).show();
                dialog.dismiss();
            } else {
                etext.setError(getString(R.string.the_same_exist));
            }
        }
    }
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case 1:
                //rename button is clicked
                renameDialog(selectedItem);
                result = true;
                break;
            default:
                result = super.onContextItemSelected(item);
        }
        return result;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        progress.dismiss();
        // Closes dbHelper if it was created and dismisses the spinner so it does not outlive the
        // window.
        if (dbHelper != null) {
            dbHelper.close();
        }
        Crouton.cancelAllCroutons();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes this screen and opens MainActivity without saving; other keys go to the
        // default handling.
        Intent intent = new Intent(DefaultProductsListUserEdit.this, MainActivity.class);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            startActivity(intent);
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.default_list_edit, menu);
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Save ArrayList once it is shown; until then it is not loaded yet
        if (listView.getAdapter() != null) {
            savedInstanceState.putParcelableArrayList("key", productsDef);
        }
        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(savedInstanceState);
    }

    private class MyOnItemClickListener implements AdapterView.OnItemClickListener {
        private final DynamicListView mListView;
        MyOnItemClickListener(final DynamicListView listView) {
            mListView = listView;
        }

        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

        }
    }

    /**
     * Called by the swipe-undo adapter when a dismissal becomes final; it removes the rows from
     * the wrapped adapter and shows a toast with the removed name, replacing any earlier toast.
     */
    private class MyOnDismissCallback implements OnDismissCallback {
        @NonNull private final ArrayAdapter<Product> mAdapter;
        @Nullable private Toast mToast;

        MyOnDismissCallback(@NonNull final ArrayAdapter<Product> adapter) {
            mAdapter = adapter;
        }

        @Override
        public void onDismiss(@NonNull final ViewGroup listView, @NonNull final int[] reverseSortedPositions) {
            // name of the dismissed item, taken before it leaves the adapter
            String removedName = reverseSortedPositions.length > 0
                    ? mAdapter.getItem(reverseSortedPositions[0]).getProductName() : "";
            // Positions arrive in descending order, so removing one does not shift the indices
            // still to be removed. Example: [5, 2] removes 5, then 2, and the toast names the item
            // that was at 5.
            for (int position : reverseSortedPositions) {
                mAdapter.remove(position);
            }

            // Cancelling the previous toast stops quick deletions from queueing several messages.
            if (mToast != null) {
                mToast.cancel();
            }
            mToast = Toast.makeText(DefaultProductsListUserEdit.this, removedName + " " +getString(R.string.deleted_item) , Toast.LENGTH_LONG);
            mToast.show();
        }
    }

    /**
     * A static class, so it holds only the list view it was given and no reference to the
     * activity.
     */
    private static class MyOnItemLongClickListener implements AdapterView.OnItemLongClickListener {
        private final DynamicListView mListView;
        MyOnItemLongClickListener(@NonNull final DynamicListView listView) {
            mListView = listView;
        }
        @Override
        public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            if (mListView != null) {
                // Header rows are subtracted from the position before dragging: with one header, a
                // long press at position 3 drags item 2. Returning true consumes the long press.
                mListView.startDragging(position - mListView.getHeaderViewsCount());
            }
            return true;
        }
    }

    private class MyOnItemMovedListener implements OnItemMovedListener {
        private final ArrayAdapter<Product> mAdapter;
        @Nullable private Toast mToast;

        MyOnItemMovedListener(final ArrayAdapter<Product> adapter) {
            mAdapter = adapter;
        }
        @Override
        public void onItemMoved(final int originalPosition, final int newPosition) {
            if (mToast != null) {
                mToast.cancel();
            }
        }
    }


}
