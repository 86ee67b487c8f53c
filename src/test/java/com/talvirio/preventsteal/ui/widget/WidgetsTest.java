/*
 * Gets the controls through AlarmSoundActivity's layout, which is built anew for each test because
 * JUnit makes a new instance per test. It checks that the phone field undoes a typed letter but
 * keeps digits, while an EditTextRegEx made in code with no attributes keeps everything; that
 * CheckBoxView swaps tick images and notifies only on setChecked; and that HeaderView reports its
 * back and setting buttons.
 */
package com.talvirio.preventsteal.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ImageView;

import com.talvirio.preventsteal.R;
import com.talvirio.preventsteal.ui.preventsteal.AlarmSoundActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 15: the controls, as the screens' layouts use them. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
	private final Activity alarm = Robolectric.buildActivity(AlarmSoundActivity.class).setup().get();

	@Test
	public void phoneFieldUndoesTypedLetterKeepsDigits() {
		EditText field = alarm.findViewById(R.id.currentNum);
		field.setText("138");
		// The cursor goes to the end, after "138", so both appends land after the digits.
		field.setSelection(3);
		field.getText().append("9");
		// inputType="phone" already drops most letters; "N" passes it and must be undone by the pattern
		field.getText().append("N");
		assertEquals("1389", field.getText().toString());

		// Built in code without attributes it has no pattern, so letters stay: "a" then "b" gives
		// "ab".
		EditText plain = new EditTextRegEx(alarm);
		plain.setText("a");
		plain.getText().append("b");
		assertEquals("ab", plain.getText().toString());
	}

	@Test
	public void checkBoxShowsTickImagesAndNotifiesOnlyOnSetChecked() {
		// Built from an empty attribute set; its first child is the tick image.
		CheckBoxView box = new CheckBoxView(alarm, Robolectric.buildAttributeSet().build());
		ImageView image = (ImageView) box.getChildAt(0);
		List<Boolean> heard = new ArrayList<>();
		box.setOnCheckedChangeListener((v, checked) -> heard.add(checked));

		// setDefaultChecked shows the ticked image but does not notify; only the later
		// setChecked(false) does, so the listener hears just false.
		box.setDefaultChecked(true);
		assertEquals(R.drawable.checkbox_tick_checked, shadowOf(image.getDrawable()).getCreatedFromResId());
		box.setChecked(false);
		assertEquals(R.drawable.checkbox_tick_unchecked, shadowOf(image.getDrawable()).getCreatedFromResId());
		assertEquals(List.of(false), heard);
	}

	@Test
	public void headerReportsBackAndSetting() {
		HeaderView header = alarm.findViewById(R.id.alarm_header);
		List<Integer> heard = new ArrayList<>();
		header.setOnHeaderClickListener((v, option) -> heard.add(option));
		// The back button, then the right image, must report HEADER_BACK then HEADER_SETTING, in
		// click order.
		header.findViewById(R.id.slidingbutton).performClick();
		header.findViewById(R.id.header_rbtn_img).performClick();
		assertEquals(List.of(HeaderView.HEADER_BACK, HeaderView.HEADER_SETTING), heard);
	}
}
