/*
 * Checks with Robolectric that SubHealthExamActivity stays open and shows its no-report text when
 * started with a person ID extra. It also checks that the activity finishes at once when started
 * without one.
 */
package com.dalmeren.healthmagicbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.dalmeren.healthmagicbox.pojo.ConstantData;

@RunWith(RobolectricTestRunner.class)
public class SubHealthExamActivityTest {

	@Before
	public void freshStart() {
		TestSupport.freshStart();
	}

	/** Opens with its page for a person; without a person it closes. */
	@Test
	public void opensForAPersonOnly() {
		Intent intent = new Intent().putExtra(ConstantData.HMBPERSONID, "exam1");
		SubHealthExamActivity exam = Robolectric.buildActivity(SubHealthExamActivity.class, intent).setup().get();
		assertFalse(exam.isFinishing());
		// The page is the first child of the content frame, and its second child (index 1) is the
		// text view read here. A layout that reorders those children breaks this cast or the
		// assertion.
		ViewGroup page = (ViewGroup) ((ViewGroup) exam.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("暂无体检报告", ((TextView) page.getChildAt(1)).getText().toString());

		assertTrue(Robolectric.buildActivity(SubHealthExamActivity.class).setup().get().isFinishing());
	}
}
