/*
 * Caches the views of one inflated family row so FamilyAdapter.getView can rebind a recycled row
 * through the view tag without looking each view up again. The adapter reference is set once and
 * not otherwise used here.
 */
package com.tornenex.tracker.model;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class FamilyViewHolder {

	final FamilyAdapter adapter;
	public TextView nameView;
    public TextView numberView;
	public ImageView avatarView;
	public ImageView indicatorView;
	public LinearLayout childLayout;
	public RelativeLayout adminLayout;
	public RelativeLayout subscribeLayout;
	public RelativeLayout callLayout;
	public TextView adminLabel;
	public TextView subscribeLabel;
	public TextView callLabel;
	public ImageView adminIcon;
	public ImageView subscribeIcon;
	public ImageView callIcon;
    FamilyViewHolder(FamilyAdapter adapter)
    {
        this.adapter = adapter;
    }
}
