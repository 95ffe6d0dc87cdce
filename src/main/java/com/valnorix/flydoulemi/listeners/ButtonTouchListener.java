/*
 * Gives a Button pressed-state feedback by swapping its background: the pressed bitmap on finger
 * down and the normal bitmap on finger up, each only when that bitmap is non-null.
 */
package com.valnorix.flydoulemi.listeners;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

final class ButtonTouchListener implements View.OnTouchListener {
	private Bitmap pressedBitmap;
	private Bitmap normalBitmap;

	ButtonTouchListener(RecipePage holder, Bitmap pressed, Bitmap normal) {
		this.pressedBitmap = pressed;
		this.normalBitmap = normal;
	}

	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (this.pressedBitmap != null) {
				((Button) v).setBackgroundDrawable(new BitmapDrawable(this.pressedBitmap));
			}
		} else if ((event.getAction() == MotionEvent.ACTION_UP) && (this.normalBitmap != null)) {
			((Button) v).setBackgroundDrawable(new BitmapDrawable(this.normalBitmap));
		}
		// Returning false leaves the event unconsumed, so the view's own click handling still runs
		// after the swap.
		return false;
	}
}
