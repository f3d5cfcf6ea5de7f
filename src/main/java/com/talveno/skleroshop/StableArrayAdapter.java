/*
 * Adapter that draws Product rows with their name and icon and gives each row a stable id. The
 * constructor maps each Product object to its starting index, and getItemId returns that index for
 * the item at a position. Each getView reads the stored theme to pick the text colour, and a tap
 * on the row icon removes that product from the adapter.
 */
package com.talveno.skleroshop;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

//адаптер для линии продукта
public class StableArrayAdapter extends ArrayAdapter<Product> { //в ArrayAdapter в дженерике ставится класс обертка
	
	public static final String PREFS_NAME = "com.talveno.skleroshop";
	public static final String PREFS_THEME = "theme";
	
	/**
	 * Returned by getItemId for a position outside the map's range.
	 */
	final int INVALID_ID = -1;
	
    /**
     * Keyed by the Product objects themselves; the value is the item's index in the list passed to
     * the constructor, e.g. the third product gets id 2.
     */
    HashMap<Product, Integer> mIdMap = new HashMap<Product, Integer>();
    LayoutInflater lInflater;
	Context ctx;

    public StableArrayAdapter(Context context, int textViewResourceId,
        List<Product> prod) {
          super(context, textViewResourceId, prod);
    	    for (int i = 0; i < prod.size(); ++i) {
         mIdMap.put(prod.get(i), i);
    	    }
          lInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
          ctx = context;
    }

    @Override
    public long getItemId(int position) {
      // Positions are checked against the size of the map built in the constructor before the
      // lookup.
      if (position < 0 || position >= mIdMap.size()) {
        return INVALID_ID;
      }
      Product item = getItem(position);
      return mIdMap.get(item);
    }


    @Override
    public boolean hasStableIds() {
      return true;
    }
    
  	//отрисовка каждого пункта списка
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
View view = convertView;
		
		// A recycled row view is reused as is; only a null convertView is inflated from
		// R.layout.item.
		if (view == null) { //айтем еще не загружен - грузим
			view = lInflater.inflate(R.layout.item, parent, false);
		}
		
		Product p = getItem(position); //текущий продукт в позиции i
		SharedPreferences pref = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// The theme is read on every row draw, so a changed preference affects rows drawn
		// afterwards; THEME_DEFAULT gives white text, any other value black.
		int currentTheme = pref.getInt(PREFS_THEME, Utils.THEME_DEFAULT);
		
		if (currentTheme==Utils.THEME_DEFAULT) {
			((TextView) view.findViewById(R.id.tvDescr)).setTextColor(Color.WHITE);
		} else {
			((TextView) view.findViewById(R.id.tvDescr)).setTextColor(Color.BLACK);
		}
		
      //заполняем айтем
		((TextView) view.findViewById(R.id.tvDescr)).setText(p.getProductName());
				((ImageView) view.findViewById(R.id.ivImage)).setImageResource(p.getProductImage());

		//нажатие на иконку удаляет продукт из списка
		ImageView iw = (ImageView)view.findViewById(R.id.ivImage);
		// The listener is set anew on every getView, so a recycled view always removes the product
		// at the position it currently shows.
		iw.setOnClickListener(new View.OnClickListener() {
		public void onClick(View view) {
				remove(getItem(position));
				notifyDataSetChanged();
		}});
    return view;
  }
    
}
