/*
 * Progress dialog that, in onCreate, swaps its content for a custom layout. It widens the content
 * panel to four fifths of the screen width and fills in the title and message given to the
 * constructor.
 */
package com.tornenex.tracker.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornenex.tracker.R;

/**
 * 带标题和消息的进度对话框
 */

public final class ProgressMessageDialog extends ProgressDialog {

	/**
	 * Kept so that onCreate can read the display metrics.
	 */
	private Context context;
	/** 标题 */
    private String title;
    /** 消息内容 */
    private String message;
    private TextView titleView;
    private TextView messageView;
	
    private LinearLayout progressLayout;
    
    public ProgressMessageDialog(Context context, String title, String message) {
    	super(context, R.style.add_dialog);
    	this.context = context;
    	this.title = title;
    	this.message = message;
    }
    
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        this.setContentView(R.layout.progressdialog_layout);

        progressLayout = (LinearLayout)this.findViewById(R.id.progress_dialog);
        // The panel's parent must give it FrameLayout parameters, or this cast throws
        // ClassCastException.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) progressLayout.getLayoutParams();
        // For a screen 1080 px wide, the panel becomes 864 px wide.
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels*4/5;
        progressLayout.setLayoutParams(layoutParams);
        
        titleView = (TextView)this.findViewById(R.id.title);
        messageView = (TextView)this.findViewById(R.id.message);
        
        // Both texts must be non-null; if either is null, neither is set and the layout's own
        // texts remain.
        if ((title != null) && (message != null)) {
        	titleView.setText(title);
        	messageView.setText(message);
        }
    }
}
