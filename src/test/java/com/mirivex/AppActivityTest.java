/*
 * Launches AppActivity under Robolectric and calls its doPay, backPressed and showAdv entry
 * points, then checks the dialogs, toasts and started intents that result. It also checks counters
 * that the native side publishes as "cocos2dcpp.<name>" system properties. Each test reads a
 * counter before acting and asserts only the change, so counts left by earlier launches do not
 * matter. Dialogs and toasts appear through the main looper, so the looper is idled before
 * anything on screen is read.
 */
package com.mirivex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Drives AppActivity as the game's native side does; the native stand-in's totals are read back. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

	private static AppActivity launch() {
		return Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	private static long total(String name) {
		// A missing or non-numeric property counts as 0.
		return Long.getLong("cocos2dcpp." + name, 0);
	}

	private static AlertDialog shown() {
		// Runs posted work so that a dialog shown from a posted task exists. The result is null
		// when no dialog was shown, which is what the direct-payment test relies on.
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void pay(AppActivity activity, int index, boolean meiri, boolean youhui) {
		// Only the item index and the two offer flags vary; every other argument is fixed to 0, ""
		// or false.
		activity.doPay(0, "", index, "", meiri, youhui, false, false);
	}

	@Test
	public void start() {
		long instances = total("instances");
		AppActivity activity = launch();
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The view made by onCreateView must be the content's first child.
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		// Each launch raises the instance count by exactly one.
		assertEquals(instances + 1, total("instances"));
		assertNotNull(activity.dialog.findViewById(R.id.adv));
		assertNotNull(activity.dialog.findViewById(R.id.dialog_button_cancel));
	}

	@Test
	public void sunPacksPayTheChosenRow() {
		AppActivity activity = launch();
		long suns = total("suns");
		pay(activity, 6, false, false);
		AlertDialog dialog = shown();
		ListView rows = dialog.getListView();
		assertEquals("请您选择购买的套餐", shadowOf(dialog).getTitle().toString());
		assertEquals(3, rows.getCount());
		assertEquals("20元  6000个太阳", rows.getItemAtPosition(2));
		// Row 0 is preselected, and clicking row 1 stores 1 in the static select. Confirming then
		// pays row 1, which adds 2600 suns.
		assertEquals(0, rows.getCheckedItemPosition());
		shadowOf(dialog).clickOnItem(1);
		assertEquals(1, AppActivity.select);
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals(suns + 2600, total("suns"));
	}

	@Test
	public void directPaymentPaysAtOnceAndOtherIndicesDoNothing() {
		AppActivity activity = launch();
		long paid = total("paid");
		pay(activity, 4, false, false);
		pay(activity, 5, false, false);
		pay(activity, 3, true, true);
		// Indices 4 and 5 pay without a dialog, while index 3 pays nothing even with both flags
		// set, giving +2 and no dialog.
		assertEquals(paid + 2, total("paid"));
		assertNull(shown());
	}

	@Test
	public void confirmedItemsPayAndCancelledOnesDoNot() {
		AppActivity activity = launch();
		long paid = total("paid");
		String[] messages = { "是否支付8元购买冷冻剂8个", "是否支付12元购买放大镜8个", "是否支付15元购买驱逐8个" };
		for (int i = 0; i < 3; i++) {
			pay(activity, 7 + i, false, false);
			AlertDialog dialog = shown();
			assertEquals(messages[i], shadowOf(dialog).getMessage().toString());
			press(dialog, AlertDialog.BUTTON_POSITIVE);
		}
		// A cancelled prompt adds nothing, so the three confirmed items leave the total at +3.
		pay(activity, 7, false, false);
		press(shown(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(paid + 3, total("paid"));
	}

	@Test
	public void oneTimeOffersPayOnlyWithTheirFlag() {
		AppActivity activity = launch();
		long paid = total("paid");
		// Index 10 needs the first flag and index 11 the second, so both of these calls pay.
		pay(activity, 10, true, false);
		pay(activity, 11, false, true);
		assertEquals(paid + 2, total("paid"));
		pay(activity, 10, false, true);
		pay(activity, 11, true, false);
		// Runs the posted work so that both refusal toasts are counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(paid + 2, total("paid"));
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("该商品只能购买一次", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void exitPromptFinishesOnlyOnConfirm() {
		AppActivity activity = launch();
		long exits = total("exits");
		activity.backPressed();
		AlertDialog prompt = shown();
		assertEquals("退出游戏?", shadowOf(prompt).getMessage().toString());
		// Choosing the negative button only dismisses the prompt. Only the positive button
		// finishes the activity and adds one exit.
		press(prompt, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(prompt.isShowing());
		assertFalse(activity.isFinishing());
		activity.backPressed();
		press(shown(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
		assertEquals(exits + 1, total("exits"));
	}

	@Test
	public void adOpensItsLinkAndCloses() {
		AppActivity activity = launch();
		// The static call acts on the dialog of the activity that was just launched.
		AppActivity.showAdv();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.dialog.isShowing());
		// Because the dialog cannot be cancelled, only its cancel button closes it.
		assertFalse(shadowOf(activity.dialog).isCancelable());
		activity.dialog.findViewById(R.id.adv).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(activity.advUrl, intent.getDataString());
		activity.dialog.findViewById(R.id.dialog_button_cancel).performClick();
		assertFalse(activity.dialog.isShowing());
	}
}
