/*
 * Lists the stored email addresses and passes the one tapped to EmailRequestActivity.
 * databaseManager.getEmails() refills MyApplication.emailsList before the adapter is set, since
 * the adapter reads that shared list directly for both count and rows. On a tap, the address and a
 * selected flag go into EmailRequestActivity's static fields, and the delivery and total cost
 * floats from the launching intent are forwarded with a picker flag. Cancel finishes the activity.
 */
package com.android.riktamtech.spool.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.riktamtech.spool.application.MyApplication;
import com.dorvatia.photoprints.R;

public class EmailPickerDemoActivity extends Activity{
  	
	String[] contactNumber=new String[100];
	Button cancelEmail;
	int i=1;
	
  	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.email_picker_page);
    
        // Final so the item-click listener can read the costs; a missing key makes getFloat return
        // 0.
        final Bundle bun = getIntent().getExtras();
		Typeface tf = Typeface.createFromAsset(getApplicationContext()
				.getAssets(), "fonts/Days .otf");
      
        ListView listView = (ListView)findViewById(R.id.emailList);
        cancelEmail=(Button)findViewById(R.id.cancelEmailButton);
        cancelEmail.setTypeface(tf);
        
        cancelEmail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				EmailPickerDemoActivity.this.finish();
			}
		});
        
        MyApplication.databaseManager.getEmails();
        listView.setAdapter(new MyArrayAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long itemId) {
				// The static fields are set before the activity starts, so EmailRequestActivity
				// can read the chosen address when it opens.
				EmailRequestActivity.email = MyApplication.emailsList.get(itemPosition);
				EmailRequestActivity.isEmailSelected = true;
				Intent intent = new Intent(EmailPickerDemoActivity.this, EmailRequestActivity.class);
				intent.putExtra("is_from_picker", true);
				intent.putExtra("del_cost", bun.getFloat("del_cost"));
				intent.putExtra("TOTALCOST", bun.getFloat("TOTALCOST"));
				startActivity(intent);
			}
		});
    }
   
  public void onBackPressed() {
	super.onBackPressed();
}
    
    public class MyArrayAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The row count follows the shared list's size, so getEmails must run before the
            // adapter is attached.
            return MyApplication.emailsList.size();
        }
 
        @Override
        public Object getItem(int position) {
            // Returns the position index rather than the address; the click handler reads the
            // address from emailsList itself.
            return position;
        }
 
        @Override
        public long getItemId(int position) {
            return position;
        }
 
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call; it shows the address at this position,
            // centred.
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.email_item, null);
            TextView textView = (TextView) v.findViewById(R.id.emailtextview1);            
            textView.setText(MyApplication.emailsList.get(position));
            textView.setGravity(Gravity.CENTER);
            return v;
        }
    }
}
