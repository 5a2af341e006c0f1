/*
 * A size-picker screen in which five controls each stand for a print size. Choosing one sets
 * AppStorage.imageCategory to a value from 1 to 5 and starts NewSpoolActivity with the size label
 * in the "RB" extra. Four controls are radio buttons that act on becoming checked; the fifth is a
 * plain button that acts on click. Because a radio button only reports a change, onResume unchecks
 * all four so the same size can be picked again after returning. Each handler overwrites the
 * shared intent field just before using it.
 */
package com.android.riktamtech.spool.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.android.riktamtech.spool.application.AppStorage;
import com.dorvatia.photoprints.R;

public class CreateFragment extends Fragment {
	RadioButton firstRadioButton;
	RadioButton secondRadioButton;
	RadioButton thirdRadioButton;
	RadioButton fourthRadioButton;
	Button fifthButton;

	ImageView infoImageView;

	RadioButton createRadioButton;
	RadioButton orderRadioButton;
	RadioButton previewRadioButton;

	Intent intent;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.create_fragment, container,
				false);
		
		infoImageView=(ImageView)view.findViewById(R.id.infoimageViewcreate);
		infoImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent= new Intent(getActivity(), InformationActivity.class);
				startActivity(intent);
			}
		});

		 Typeface tf = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(), "fonts/Days .otf");

		firstRadioButton = (RadioButton) view.findViewById(R.id.radio1);
		firstRadioButton.setTypeface(tf);
		// The labels are HTML: the inch marks are &quot; entities in italics, with the metric size
		// in small text on a second line.
		firstRadioButton
				.setText(Html
						.fromHtml("4<i>&quot; </i>x 4<i>&quot;</i><br /><small>(102x102 mm)</small>"));
		firstRadioButton.setGravity(Gravity.CENTER);
		secondRadioButton = (RadioButton) view.findViewById(R.id.radio2);
		secondRadioButton
				.setText(Html
						.fromHtml("6<i>&quot; </i>x 4<i>&quot;</i><br /><small>(152x102 mm)</small>"));
		secondRadioButton.setGravity(Gravity.CENTER);
		secondRadioButton.setTypeface(tf);

		thirdRadioButton = (RadioButton) view.findViewById(R.id.radio3);
		thirdRadioButton
				.setText(Html
						.fromHtml("5<i>&quot; </i>x 7<i>&quot;</i><br /><small>(127x178 mm)</small>"));
		thirdRadioButton.setGravity(Gravity.CENTER);
		thirdRadioButton.setTypeface(tf);
		fourthRadioButton = (RadioButton) view.findViewById(R.id.radio4);
		fourthRadioButton
				.setText(Html
						.fromHtml("6<i>&quot; </i>x 6<i>&quot;</i><br /><small>(152x152 mm)</small>"));

		fourthRadioButton.setGravity(Gravity.CENTER);
		fourthRadioButton.setTypeface(tf);
		fifthButton = (Button) view.findViewById(R.id.lastButton);
		fifthButton
				.setText(Html
						.fromHtml("6<i>&quot; </i> x 8<i>&quot;</i><br /><small>( 152x203 mm)</small>"));
		fifthButton.setGravity(Gravity.CENTER);
		fifthButton.setTypeface(tf);

		// These buttons are unchecked before the listeners are attached, so setting the start
		// state cannot launch anything.
		firstRadioButton.setChecked(false);

		secondRadioButton.setChecked(false);

		thirdRadioButton.setChecked(false);

		fourthRadioButton.setChecked(false);
		firstRadioButton
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Only a change to checked launches; the uncheck done in onResume arrives
						// here with isChecked false and is ignored.
						if (isChecked) {

							intent = new Intent(getActivity(),
									NewSpoolActivity.class);
							// Category 1 pairs with the 4 x 4 label. Each handler keeps its own
							// number and label in step; for example, the second sets 2 and
							// "6&quot; x 4&quot;".
							AppStorage.imageCategory = 1;
							// The label is passed with its &quot; entities still as written, not
							// as rendered text.
							intent.putExtra("RB", "4&quot; x 4&quot;");
							startActivity(intent);
						}
					}
				});

		secondRadioButton
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							intent = new Intent(getActivity(),
									NewSpoolActivity.class);
							AppStorage.imageCategory = 2;
							intent.putExtra("RB", "6&quot; x 4&quot;");
							startActivity(intent);
						}
					}
				});

		thirdRadioButton
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							intent = new Intent(getActivity(),
									NewSpoolActivity.class);
							AppStorage.imageCategory = 3;
							intent.putExtra("RB", "5&quot; x 7&quot;");
							startActivity(intent);
						}
					}
				});

		fourthRadioButton
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							intent = new Intent(getActivity(),
									NewSpoolActivity.class);
							AppStorage.imageCategory = 4;
							intent.putExtra("RB", "6&quot; x 6&quot;");
							startActivity(intent);

						}

					}
				});
		// As a Button rather than a RadioButton, this control needs no reset on return and fires
		// on every tap, with category 5.
		fifthButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent(getActivity(), NewSpoolActivity.class);
				intent.putExtra("RB", "6&quot; x 8&quot;");
				AppStorage.imageCategory = 5;
				startActivity(intent);
			}
		});

		return view;

	}

	/**
	 * Clears the four radio buttons each time the fragment resumes; without this, a size still
	 * checked on return could not be picked again.
	 */
	public void onResume() {
		firstRadioButton.setChecked(false);

		secondRadioButton.setChecked(false);

		thirdRadioButton.setChecked(false);

		fourthRadioButton.setChecked(false);
		super.onResume();
	}

}
