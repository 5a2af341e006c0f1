/*
 * Second screen of spool creation: shows the spool name and a tappable spool image chosen by the
 * spool's maximum quantity. A tap opens the album category picker with the name. Cancel and back
 * both delete the current spool from the database and return to NewSpoolActivity. The screen needs
 * MyApplication.currentSpool to be set and a non-null "name" extra.
 */
package com.android.riktamtech.spool.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.riktamtech.spool.application.MyApplication;
import com.dorvatia.photoprints.R;

public class AddPhotosActivity extends Activity {

	TextView nameTextView;
	TextView data;
	Button doneButton;
	ImageView  spoolImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Extras must be present and must hold "name", otherwise the length check below throws.
		final Bundle b=getIntent().getExtras();
		setContentView(R.layout.add_photos);
		Typeface face=Typeface.createFromAsset(getApplicationContext().getAssets(),"fonts/Days .otf");

		data= (TextView) findViewById(R.id.textView2);

		data.setVisibility(View.VISIBLE);
		nameTextView=(TextView) findViewById(R.id.nametextView1);

		String name=b.getString("name");
		// Names longer than 12 characters keep their first 11 plus "...", so a 15-character name
		// is shown as 14 characters.
		if(name.length()>12)
		{
			name=name.substring(0,11).concat("...");

		}
		nameTextView.setText(name);

		doneButton=(Button)findViewById(R.id.doneaddPhotoesButton);
		// Alpha 75 out of 255 dims the done button; no click listener is set on it here.
		doneButton.getBackground().setAlpha(75);

		doneButton.setTypeface(face);


		Button backButton=(Button)findViewById(R.id.cancelAddingButton);
		backButton.setTypeface(face);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Discards the half-built spool before returning, passing its name and
				// NewSpoolActivity.Rb as extras.
				MyApplication.databaseManager.deleteSpool(MyApplication.currentSpool.SPOOL_ID);
				Intent i =new Intent(AddPhotosActivity.this,NewSpoolActivity.class);
				i.putExtra("spool_name", MyApplication.currentSpool.SPOOL_NAME);
				i.putExtra("RB", NewSpoolActivity.Rb);
				startActivity(i);
				finish();
			}
		});
		data.setText(Html.fromHtml("Tap on the Spool above to<br />begin adding your photos"));

		spoolImageView=(ImageView) findViewById(R.id.spoolimageView1);
		// Quantities 1, 2 and 3 select the 6, 12 and 24 images; any other value keeps the layout's
		// background.
		switch (MyApplication.currentSpool.SPOOL_MAX_QUANTITY) {
		case 1:
			spoolImageView.setBackgroundResource(R.drawable.img_plus_0_6);
			break;
		case 2:
			spoolImageView.setBackgroundResource(R.drawable.img_plus_0_12);
			break;
		case 3:
			spoolImageView.setBackgroundResource(R.drawable.img_plus_0_24);
			break;

		}
		spoolImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(AddPhotosActivity.this,ImageAlbumCategoryActivity.class);
				// Passes the full name from the extras, not the shortened display text.
				intent.putExtra("name", b.getString("name"));
				startActivity(intent);
			}
		});
	}


	@Override
	public void onBackPressed(){
		// Matches the cancel button, except that spool_name is not passed back.
		MyApplication.databaseManager.deleteSpool(MyApplication.currentSpool.SPOOL_ID);
		Intent i =new Intent(AddPhotosActivity.this,NewSpoolActivity.class);
		i.putExtra("RB", NewSpoolActivity.Rb);
		startActivity(i);
		finish();
	}
}
