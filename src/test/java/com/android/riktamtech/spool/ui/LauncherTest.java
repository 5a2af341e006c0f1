package com.android.riktamtech.spool.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.dorvatia.photoprints.R;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Test
	public void launcherIntentOpensStepOneWithThePrintSizes() throws Exception {
		Activity activity = Ui.launch();
		assertEquals(Activity_Launcher.class, activity.getClass());
		assertTrue(((RadioButton) activity.findViewById(R.id.createRadioButton)).isChecked());
		assertEquals("STEP 1\nCREATE", ((RadioButton) activity.findViewById(R.id.createRadioButton)).getText().toString());

		View create = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.Fragment1).getView();
		int[] sizes = { R.id.radio1, R.id.radio2, R.id.radio3, R.id.radio4, R.id.lastButton };
		String[] labels = { "(102x102 mm)", "(152x102 mm)", "(127x178 mm)", "(152x152 mm)", "( 152x203 mm)" };
		for (int i = 0; i < sizes.length; i++) {
			TextView size = (TextView) create.findViewById(sizes[i]);
			assertTrue(size.isShown());
			assertTrue(size.getText().toString(), size.getText().toString().endsWith(labels[i]));
		}
	}
}
