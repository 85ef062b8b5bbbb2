/*
 * Drives two UI widgets under Robolectric and checks what they show and report: the reset popup's
 * two buttons and the codes its listener receives, and the scrolling text list as lines are added,
 * replaced and cleared.
 */
package com.daltavan.cg.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.PopupWindow;

import com.daltavan.cg.appstore.ui.ResetDialog;
import com.daltavan.cg.appstore.ui.ScrollList;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** ResetDialog and ScrollList. */
public class WidgetsTest extends AppTest {

	@Test
	public void resetDialogReportsConfirmOrCancel() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ResetDialog dialog = new ResetDialog(activity);
		final List<Integer> answers = new ArrayList<Integer>();
		dialog.setOnItemClickListener(new ResetDialog.OnItemClickListener() {
			@Override
			public void onItemClick(int postion) {
				answers.add(postion);
			}
		});
		// The popup is a private field, so it is read by reflection to check its content and
		// whether it is showing.
		PopupWindow popup = ReflectionHelpers.getField(dialog, "popupWindow");
		assertEquals("[否] [是] ", texts(popup.getContentView()));
		dialog.show(activity.getWindow().getDecorView());
		assertTrue(popup.isShowing());
		// Clicking confirm must also dismiss the popup.
		popup.getContentView().findViewById(R.id.confirm).performClick();
		assertFalse(popup.isShowing());
		// The popup is shown again because the confirm click closed it.
		dialog.show(activity.getWindow().getDecorView());
		popup.getContentView().findViewById(R.id.cancel).performClick();
		// The listener receives the codes in click order: Confirm, then Cancel.
		assertEquals(List.of(ResetDialog.Confirm, ResetDialog.Cancel), answers);
	}

	@Test
	public void scrollListAddsUpdatesAndClears() {
		ScrollList list = new ScrollList(app());
		list.addItem("正在验证身份...", "#FFFF00", 20f);
		list.addItem("正在连接网络...", "#FFFF00", 20f);
		// updateItem replaces the last line rather than adding one, so two lines remain and the
		// second now shows the new text.
		list.updateItem("网络连接成功", "#FF0000", 20f);
		assertEquals("[正在验证身份...] [网络连接成功] ", texts(list));
		list.clear();
		assertEquals("", texts(list));
	}
}
