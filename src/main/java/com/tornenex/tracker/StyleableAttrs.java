/*
 * Holds int arrays of attribute resource ids, grouped per custom view. The order of entries fixes
 * each attribute's position in its array.
 */
package com.tornenex.tracker;

public final class StyleableAttrs {
	/**
	 * Two entries: labelOn at 0 and labelOff at 1.
	 */
	public static final int[] labelAttrs = {
			R.attr.labelOn,
			R.attr.labelOff
	};

	/**
	 * Ten icon attributes, from alarmIcon at 0 through walkletIcon at 9.
	 */
	public static final int[] iconAttrs = {
			R.attr.alarmIcon,
			R.attr.callIcon,
			R.attr.chatIcon,
			R.attr.contactIcon,
			R.attr.onlineIcon,
			R.attr.endoimgIcon,
			R.attr.panicIcon,
			R.attr.sendCellIcon,
			R.attr.smsIcon,
			R.attr.walkletIcon
	};
	
	/**
	 * Eleven entries, from toggleAndroidOnBackground at 0 through toggleBackground at 10.
	 */
	public static final int[] toggleAttrs = {
			R.attr.toggleAndroidOnBackground,
			R.attr.toggleAndroidOffBackground,
			R.attr.toggleIphoneOnBackground,
			R.attr.toggleIphoneOffBackground,
			R.attr.toggleIphoneThumbWidth,
			R.attr.toggleIphoneThumbHeight,
			R.attr.toggleStyle,
			R.attr.toggleOn,
			R.attr.toggleOff,
			R.attr.toggleMargin,
			R.attr.toggleBackground
	};
	
	/**
	 * The first entry is the platform's scaleType attribute rather than an R.attr constant, and it
	 * sits at index 0.
	 */
	public static final int[] bannerAttrs = {
			android.R.attr.scaleType,
			R.attr.banner,
			R.attr.textColor,
			R.attr.textSize,
			R.attr.textShadowColor
	};
	
	/**
	 * A single entry, dividerImage at 0.
	 */
	public static final int[] dividerAttrs = {
			R.attr.dividerImage
	};
}
