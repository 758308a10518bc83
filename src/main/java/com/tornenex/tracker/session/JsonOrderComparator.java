/*
 * Sorts trip point JSON objects for TripRecord by their integer "O" field, comparing the two
 * values read through CommonUtils.optInt.
 */
package com.tornenex.tracker.session;

import java.util.Comparator;

import com.tornenex.tracker.util.CommonUtils;

import org.json.JSONObject;

final class JsonOrderComparator implements Comparator {

    final TripRecord tripRecord;

    JsonOrderComparator(TripRecord triprecord)
    {
        this.tripRecord = triprecord;
    }

    // Orders entries by descending "O" value
    @Override
    public final int compare(Object left, Object right)
    {
        int result = 0;
        JSONObject left_ = (JSONObject)left;
        JSONObject right_ = (JSONObject)right;

        // A null on either side makes the pair compare equal.
        if (left_ != null && right_ != null ) {
			int leftindex = CommonUtils.optInt(left_, "O");
			int rightindex = CommonUtils.optInt(right_, "O");
			// Example: left O=5 and right O=3 give Integer.compare(3, 5), which is negative, so
			// left sorts first.
			result = Integer.compare(rightindex, leftindex);
		}

        return result;
    }
}
