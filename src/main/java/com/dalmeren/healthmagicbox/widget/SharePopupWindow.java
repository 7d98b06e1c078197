/*
 * Inflates share_dlg, gives the six image buttons the caller's listener and the cancel button a
 * dismiss listener, and sets the window up as a focusable full-width popup as tall as its content.
 * A touch listener on the whole content view dismisses the popup when a release lands above the
 * button layout. The window is only configured here; the caller must show it.
 */
package com.dalmeren.healthmagicbox.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.dalmeren.healthmagicbox.R;

/**
 * A full-width popup with six input buttons and a cancel button. All six share one listener, so
 * that listener must tell them apart by the clicked view.
 */
public class SharePopupWindow extends PopupWindow{
	/**
	 * Package-visible; PopupOutsideTouchListener looks up the button layout in it to find where
	 * dismissal starts.
	 */
	View contentView = null;
	private ImageButton buttonFirst;
	private ImageButton buttonSecond;
	private ImageButton buttonThird;
	private ImageButton buttonFourth;
	private ImageButton buttonFifth;	
	private ImageButton buttonSixth;
	Button cancelButton;

	public SharePopupWindow(Activity activity, View.OnClickListener itemsOnClick) {
		super(activity);
		contentView = ((LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.share_dlg, null);

		// Each id must exist in share_dlg; otherwise findViewById returns null and the
		// setOnClickListener calls below throw.
		buttonFirst = (ImageButton) contentView.findViewById(R.id.input_manually);
		buttonSecond = (ImageButton) contentView.findViewById(R.id.buy_hardware);
		buttonThird = (ImageButton) contentView.findViewById(R.id.hardware_bind);
		buttonFourth = (ImageButton) contentView.findViewById(R.id.take_a_picture);
		buttonFifth = (ImageButton) contentView.findViewById(R.id.import_csv_file);	
		buttonSixth = (ImageButton) contentView.findViewById(R.id.import_ios);
		cancelButton = (Button) contentView.findViewById(R.id.share_cancel);
		
		// 取消按钮
		cancelButton.setOnClickListener(new PopupDismissClickListener(this));
		// 添加按钮监听
		buttonFirst.setOnClickListener(itemsOnClick);
		buttonSecond.setOnClickListener(itemsOnClick);
		buttonThird.setOnClickListener(itemsOnClick);
		buttonFourth.setOnClickListener(itemsOnClick);
		buttonFifth.setOnClickListener(itemsOnClick);
		buttonSixth.setOnClickListener(itemsOnClick);

		this.setContentView(contentView);
		// 设置弹出窗口的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗口的长
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗口可获得焦点
		this.setFocusable(true);
		// 设置弹出窗口动画
		this.setAnimationStyle(R.style.MyPopupWindow_anim_style);
		// 设置弹出窗口的背景
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		// 当点击空白区域时弹出窗口消失
		contentView.setOnTouchListener(new PopupOutsideTouchListener(this));

	}
}
