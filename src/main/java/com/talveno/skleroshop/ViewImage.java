package com.talveno.skleroshop;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Shows a product's photo, handed in as the file:// path of extra "imagePath", full screen.
 */
public class ViewImage extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.changeTheme(this, getApplicationContext());
		setContentView(R.layout.view_image);
		// The loader may have been destroyed by Back on another screen.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}
		ImageLoader.getInstance().displayImage(getIntent().getStringExtra("imagePath"),
				(ImageView) findViewById(R.id.image));
	}
}
