/*
 * Caches one row's title and check box so recycled rows skip findViewById.
 */
package com.dalmeren.healthmagicbox.util;

import android.widget.CheckBox;
import android.widget.TextView;

	public final class ViewHolder {
		public TextView title;
		public CheckBox checkBox;
	}
