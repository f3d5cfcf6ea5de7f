/*
 * Binds Product rows, showing the name, price, amount, unit and an optional image, for a list that
 * supports swipe-to-dismiss with undo. The constructor requires the context to implement
 * AdapterInterface and records each product's starting index in mIdMap, which getItemId returns as
 * a stable id. getView reuses rows through ViewHolder, loads images with the shared ImageLoader,
 * and wires a delete button that removes the row and then calls the host's onMethodCallback.
 * Tapping a row's image opens ViewImage only for paths that start with file.
 */
package com.talveno.skleroshop;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nhaarman.listviewanimations.ArrayAdapter;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.undo.UndoAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyListAdapter extends ArrayAdapter<Product> implements
		UndoAdapter {
	/**
	 * Maps each product to its index in the list passed to the constructor, so ids stay fixed as
	 * rows are removed, as hasStableIds declares.
	 */
	private HashMap<Product, Integer> mIdMap = new HashMap<Product, Integer>();
	ArrayList<Product> products = new ArrayList<Product>();
	LayoutInflater lInflater;
	final int INVALID_ID = -1;
	String imagePath;

	private AdapterInterface mListener;
	private final Context mContext;

	public MyListAdapter(Context context, int textViewResourceId,
			java.util.List<Product> object) {
		super(object);

		try {
			// When the context does not implement AdapterInterface, construction fails at once
			// with a new ClassCastException that carries a short message.
			mListener = (AdapterInterface) context;
		} catch (ClassCastException e) {
			throw new ClassCastException("Exception in Adapter.");
		}

		lInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mContext = context;

		// Example: products [Milk, Bread] get ids 0 and 1, and after Milk is removed, Bread still
		// has id 1.
		for (int i = 0; i < object.size(); ++i) {
			mIdMap.put(object.get(i), i);
		}

	}

	@Override
	public long getItemId(int position) {
		Product item = getItem(position);
		return mIdMap.get(item);

	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	static class ViewHolder {
		ImageView list_image;
		ProgressBar circleProgress;
		TextView tvDescr;
		TextView products_price;
		TextView products_amount;
		ImageView ivImage;
		TextView unit;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// get product for current position
		final Product p = getItem(position);

		ViewHolder holder;

		// The background follows the theme only when a row is inflated; recycled rows keep the
		// background they were created with.
		if (convertView == null) {

			convertView = lInflater.inflate(R.layout.item, null);

			// dynamically set background item according to the selected theme
			int currentTheme = Utils.getCurrentTheme(convertView.getContext());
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

			holder = new ViewHolder();
			holder.tvDescr = (TextView) convertView.findViewById(R.id.tvDescr);
			holder.list_image = (ImageView) convertView
					.findViewById(R.id.list_image);
			holder.products_amount = (TextView) convertView
					.findViewById(R.id.amountDigits);
			holder.products_price = (TextView) convertView
					.findViewById(R.id.priceDigits);
			holder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
			holder.unit = (TextView) convertView.findViewById(R.id.unit);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The view is reset before each load, so a recycled row does not show the previous
		// product's picture; empty or failed URIs show the launcher icon.
		if (p.getProductImageBitmap() != null && p.getProductImageBitmap() != "") {
			// Load and display image from sdcard
			ImageLoader imageLoader = ImageLoader.getInstance();
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).resetViewBeforeLoading(true)
					.showImageForEmptyUri(R.drawable.ic_launcher)
					.showImageOnFail(R.drawable.ic_launcher).build();
			imageLoader.displayImage(p.getProductImageBitmap(),
					holder.list_image, options);

		} else {
			// When image isn't set
			holder.list_image.setImageResource(R.drawable.ic_launcher);
		}

		holder.tvDescr.setText(p.getProductName());

		// position is captured when the row is bound, and the click removes the item at that
		// position. The toast names the deleted item, or reports the empty list when none remain;
		// the host is called back in both cases.
		holder.ivImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				String deletedItem = getItem(position).getProductName();
				remove(getItem(position));
				if (getCount() > 0) {
					Toast.makeText(mContext, deletedItem +" "+mContext.getString(R.string.deleted_item),
							Toast.LENGTH_SHORT).show();
					notifyDataSetChanged();
				} else {
					Toast.makeText(mContext,
							mContext.getString(R.string.sklerolist_empty), Toast.LENGTH_SHORT)
							.show();
				}
				// we call interface
				try {
					mListener.onMethodCallback();
				} catch (ClassCastException e) {
				}

			}
		});
		holder.list_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				imagePath = getItem(position).getProductImageBitmap();
				
				if (imagePath != null && imagePath != "") {
					Pattern filePattern = Pattern.compile("^file");
					Matcher matcher = filePattern.matcher(imagePath);
					// Only paths beginning with file open the image viewer; other paths do
					// nothing.
					if (matcher.find()) {
					
						Intent myIntent = new Intent(v.getContext(),
								ViewImage.class).putExtra("imagePath",
								imagePath);
						v.getContext().startActivity(myIntent);
					}
				}
			}
		});

		holder.products_price.setText(fmt(p.getProductPrice()));
		holder.products_amount.setText(fmt(p.getProductAmount()));
		holder.unit.setText(p.getProductUnit());

		return convertView;
	}

	/**
	 * Whole values print without a decimal part, and others use Java's default double text.
	 * Example: 2.0 gives "2", and 2.5 gives "2.5".
	 */
	public static String fmt(double d) {
		if (d == (long) d)
			return String.format("%d", (long) d);
		else
			return String.format("%s", d);
	}

	@Override
	@NonNull
	public View getUndoView(int position, View convertView,
			@NonNull ViewGroup parent) {
		View view = convertView;
		// The undo row is inflated only when there is no view to reuse, and no product data is
		// bound to it.
		if (view == null) {
			view = lInflater.inflate(R.layout.undo_row, parent, false);
		}
		return view;
	}

	@Override
	@NonNull
	public View getUndoClickView(@NonNull View view) {
		return view.findViewById(R.id.undo_row_undobutton);
	}

	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}

	public long getHeaderId(int position) {

		// Groups rows ten at a time: positions 0 to 9 get header id 0, and positions 10 to 19 get
		// header id 1.
		return (position / 10);
	}

}
