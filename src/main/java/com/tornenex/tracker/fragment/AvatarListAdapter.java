/*
 * Turns MenuLeftItem entries into rows of the left menu's avatar list. Each row shows the member's
 * avatar in a circular image, in full colour when selected and grayscale otherwise, with the
 * item's IMEI below it.
 */
package com.tornenex.tracker.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornenex.tracker.R;
import com.tornenex.tracker.widget.roundedimage.CircleImageView;

final class AvatarListAdapter extends ArrayAdapter {
	private final LayoutInflater inflater;
	final MenuLeftFragment fragment;

	public AvatarListAdapter (MenuLeftFragment fragment, Context context) {
		// The base class never uses resource id 0 because getView inflates avatar_list_item
		// itself, and the adapter starts with no items.
		super(context, 0);
		this.fragment = fragment;

		inflater = LayoutInflater.from(getContext());
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		// A recycled row is reused as it is, so the image and the text are set again on every
		// call.
		ViewGroup itemView = (ViewGroup) view;

		if (itemView == null) {
			itemView = (ViewGroup) inflater.inflate(R.layout.avatar_list_item, parent, false);
		}

		MenuLeftItem menuItem = (MenuLeftItem) this.getItem(position);
		Bitmap bitmap = null;

		// unselected members are shown in grayscale
		if (menuItem.selected) {
			bitmap = menuItem.avatar;
		}
		else {
			bitmap = MenuLeftFragment.toGrayscale(menuItem.avatar);
		}

		CircleImageView imageView = (CircleImageView) itemView.findViewById(R.id.rounded_image_view);
		imageView.setImageBitmap(bitmap);
		imageView.setBorderWidth(0);
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

		TextView textView = (TextView) itemView.findViewById(R.id.menu_left_imei);
		textView.setText(menuItem.imei);

		return itemView;
	}
}
