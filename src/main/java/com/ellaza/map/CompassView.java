package com.ellaza.map;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * The map's built-in compass: an image turned against the map's heading, so that it points north.
 */
public class CompassView extends ImageView {

	private MapView mMapView;

	public CompassView(Context context) {
		super(context);
	}

	public void setMapView(MapView mapView) {
		mMapView = mapView;
	}

	/** Shows the image at the given path in the assets; a missing image leaves the view empty. */
	public void setBackground(String assetPath) {
		InputStream in = null;
		try {
			in = getContext().getAssets().open(assetPath);
			setImageDrawable(Drawable.createFromStream(in, assetPath));
		} catch (IOException e) {
			setImageDrawable(null);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** @param heading the map's heading in degrees, clockwise from north. */
	public void updateHeading(float heading) {
		setRotation(-heading);
	}
}
