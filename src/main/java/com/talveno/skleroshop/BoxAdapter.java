/*
 * Binds a list of Product objects to rows built from the item layout. getView inflates a row only
 * when no recycled view is passed in, sets the row background by the current theme and keeps the
 * row's child views in a ViewHolder stored as its tag. Every call then fills the name, status
 * icon, price, amount and unit, and loads the product photo through Universal Image Loader.
 * Tapping a photo whose path starts with "file" opens it full size in ViewImage. fmt prints whole
 * numbers without a decimal part.
 */
package com.talveno.skleroshop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BoxAdapter extends BaseAdapter {
	final String LOG_TAG = "myLogs";
	Context ctx;
	LayoutInflater lInflater;
	/**
	 * Held by reference, so changes the caller makes to this list appear here once the adapter is
	 * told the data changed.
	 */
	ArrayList<Product> objects;	
	/**
	 * Shared by every row's click listener; each click overwrites it with the tapped product's
	 * path before reading it.
	 */
	String imagePath;
	Bitmap bmp;
	String title;
	public static final String PREFS_NAME = "com.talveno.skleroshop";
	public static final String PREFS_THEME = "theme";
	
	BoxAdapter(Context context, ArrayList<Product> aProduct, String currentTitle) {
		ctx = context;
		objects = aProduct;
		lInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		title = currentTitle;
	}
	static class ViewHolder {
		TextView tvDescr;
		ImageView ivImage;
		ImageView list_image;
		TextView products_amount;
		TextView products_price;
		TextView unit;
	}
	// кол-во элементов
	@Override
	public int getCount() {
		return objects.size();
	}

	// элемент по позиции
	@Override
	public Object getItem(int position) {
		return objects.get(position);
	}

	// id по позиции
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id shifts whenever items before it are
		// added or removed.
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	    ViewHolder holder = null;
	    Product p = (Product) getItem(position);
	    
	    if (convertView == null) {

	        convertView = lInflater.inflate(R.layout.item, null);
	        
	        // настраиваем внешний вид разделителей в списке покупок (в зависимости от установленой темы)
	        int currentTheme = Utils.getCurrentTheme(convertView.getContext());
	    	// Any theme value other than white falls back to the rounded default background.
	    	switch (currentTheme) {
	    	case Utils.THEME_DEFAULT:
	    		convertView.setBackgroundResource(R.drawable.rounded_corners);
	    		break;
	    	case Utils.THEME_WHITE:
	    		convertView.setBackgroundResource(R.drawable.border);
	    		break;
	    	default:
	    		convertView.setBackgroundResource(R.drawable.rounded_corners);
	    		break;
	    	}
	    	
	        // Child views are looked up once per inflated row; recycled rows get them back from
	        // the tag instead of searching again.
	        holder = new ViewHolder();
	        holder.tvDescr = (TextView) convertView.findViewById(R.id.tvDescr);
	        holder.list_image = (ImageView) convertView.findViewById(R.id.list_image);
	        holder.products_amount = (TextView) convertView.findViewById(R.id.amountDigits);
	        holder.products_price = (TextView) convertView.findViewById(R.id.priceDigits);
	        holder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
	        holder.unit = (TextView) convertView.findViewById(R.id.unit);
	        convertView.setTag(holder);
	    } else {
	        holder = (ViewHolder) convertView.getTag();
	    }
	    
		// When the product has an image string, the loader fetches it; otherwise the launcher icon
		// is shown directly.
		if (p.getProductImageBitmap() != null && p.getProductImageBitmap() != "") {

			ImageLoader imageLoader = ImageLoader.getInstance(); // Получили
																	// экземпляр
																	// ImageLoader

			// определяем параметры отображения
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).resetViewBeforeLoading(true)
					.showImageForEmptyUri(R.drawable.ic_launcher)
					.showImageOnFail(R.drawable.ic_launcher).build();
			
			// resetViewBeforeLoading clears a recycled row's old picture while the new one loads;
			// an empty URI or a failed load shows the launcher icon.
			imageLoader.displayImage(p.getProductImageBitmap(), holder.list_image, options);
			
		} else {
			holder.list_image.setImageResource(R.drawable.ic_launcher);
		}
		
		// A fresh listener is set on every bind and captures this call's position, so a recycled
		// view opens the product it shows now.
		holder.list_image.setOnClickListener(new View.OnClickListener() {

		    public void onClick(View v) {

		    	Product product = (Product) getItem(position);
		    	imagePath = product.getProductImageBitmap();
		    	// only local files are opened in the full-size viewer
		    	if(imagePath != null && imagePath != "") {
			    	Pattern filePattern = Pattern.compile("^file");
			        Matcher matcher = filePattern.matcher(imagePath);
			        
			        if(matcher.find()){
			        	Intent myIntent = new Intent(v.getContext(), ViewImage.class).putExtra("imagePath", imagePath);
					    // The start goes through the view's context, which need not be an
					    // Activity, so NEW_TASK is added.
					    myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		            v.getContext().startActivity(myIntent);
			        }    	
		    	}
		    }
		});
		
	    holder.tvDescr.setText(p.getProductName());
	    // The status drawable is shown here, and the product's tag string is attached to this
	    // view.
	    holder.ivImage.setImageResource(p.getProductImage());
	    holder.ivImage.setTag(p.getProductTag());
	    holder.products_price.setText(fmt(p.getProductPrice()));
	    holder.products_amount.setText(fmt(p.getProductAmount()));
	    holder.unit.setText(p.getProductUnit());
	    
	    
	    return convertView;
	}
	
	/**
	 * Whole values print without a fraction. 3.0 equals (long) 3 and so becomes "3", while 2.5
	 * fails that test and becomes "2.5". Values beyond the long range, such as 1e20, also fail the
	 * test, because the cast saturates, and print as "1.0E20".
	 */
	public static String fmt(double d)
	{
	    if(d == (long) d)
	        return String.format("%d",(long)d);
	    else
	        return String.format("%s",d);
	}
}
