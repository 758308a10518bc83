/*
 * Screen that shows MotionListFragment in R.id.health_fl and closes when the back key or its back
 * button is pressed.
 */
package com.tornenex.tracker;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.tornenex.tracker.fragment.MotionListFragment;
import com.tornenex.tracker.service.TorneNexApplication;
import com.tornenex.tracker.util.DebugLog;

/**
 * health activity .
 */
public class HealthListActivity extends BaseActivity implements View.OnClickListener {

	private Button backButton;

	/**
	 * Finishes on the back key without calling super and returns false for every key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.health_back) {	
			finish();
		} 
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.health_list_layout);

		TorneNexApplication.registerActivity(this);

		FragmentManager fragmentManager = getSupportFragmentManager();

        DebugLog.getCallerInfo();
        DebugLog.endLog();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Reuses a fragment found under the tag HealthFragment or creates a new one, then replaces
		// the container content with it.
		MotionListFragment fragment = (MotionListFragment) fragmentManager.findFragmentByTag("HealthFragment");
		if (fragment == null) {
			fragment = new MotionListFragment();
		}
		
		transaction.replace(R.id.health_fl, fragment);
		transaction.commit();
		
		backButton = (Button)findViewById(R.id.health_back);
		backButton.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
	    super.onDestroy();
	}

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }
}
