/*
 * Hosts one ScrollPickerView built in code rather than declared in the layout. It fills the
 * picker's single slot from the custom_list string array and inserts the picker at the top of the
 * llid LinearLayout.
 */
package com.android.riktamtech.spool.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.riktamtech.spool.utils.ScrollPickerView;
import com.dorvatia.photoprints.R;

public class ListSampleActivity extends Activity {
	ScrollPickerView scrollPickerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dummy);
     
        scrollPickerView = new ScrollPickerView(this);

        // One slot is filled from the custom_list string array, with weight 1.0f and the Ranged
        // scroll type.
        scrollPickerView.addSlot(getResources().getStringArray(R.array.custom_list), 1.0f, ScrollPickerView.ScrollType.Ranged);
        scrollPickerView.setSlotIndex(0, 13);
       
        // The picker fills the parent's width at a fixed height of 400. LayoutParams takes this as
        // raw pixels, so the picker's physical height varies with screen density.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 400);

        LinearLayout ll = (LinearLayout) findViewById(R.id.llid);
        // Index 0 places the picker before any children llid already has in the dummy layout.
        ll.addView(scrollPickerView, 0, params);
    } 

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any options item opens the information screen.
		Intent i=new Intent(this,InformationActivity.class);
		startActivity(i);
		return super.onOptionsItemSelected(item);
	}
}
