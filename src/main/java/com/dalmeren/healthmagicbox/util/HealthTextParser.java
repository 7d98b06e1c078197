/*
 * Turns free health text into field values. parseFields finds the first position of each
 * measurement keyword and sorts these positions. It hands each slice between one keyword and the
 * next to extractValue. For weight and height, extractValue takes the text between the keyword
 * label and the unit word and reads it first as a Chinese numeral. When that reading fails, it
 * falls back to the first decimal number in that text. Keywords and units come from the
 * application's string resources.
 */
package com.dalmeren.healthmagicbox.util;

import android.app.Application;

import com.dalmeren.healthmagicbox.HealthBoxApplication;
import com.dalmeren.healthmagicbox.R;
import com.dalmeren.healthmagicbox.ormlite.HealthInputTypeEnum;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class HealthTextParser {
	
	/**
	 * Every keyword and unit string is looked up through this application instance.
	 */
	static Application app = HealthBoxApplication.getInstance();
	
	/**
	 * Splits on the largest unit present and recurses on both sides. level is the place value a
	 * lone trailing digit takes: in "三百二" the "二" after 百 gets level 10, giving 320, and a
	 * leading 十 stands for 一十. Throws NumberFormatException for an unrecognised piece and returns
	 * 0 for an empty one. The int arithmetic wraps past
	 * Integer.MAX_VALUE, e.g. 22 before 亿.
	 */
	private static int parseChineseNumber(String num, int level) {
		int ret = 0;

		// A leading 零 is dropped and the rest is read with level 1. In "一千零五", 千 splits off 一
		// (1000) and "零五", where 零 resets the level so 五 gives 5, for 1005.
		if (num.indexOf("零") == 0) {
			return parseChineseNumber(num.substring(1, num.length()), 1);
		}

		// Units are tried from largest down, and indexOf splits at the first occurrence. Example
		// "二十万": left "二十" is 20, times 10000, and the empty right side adds 0, giving 200000.
		if (num.indexOf("亿") != -1) {
			int low = num.indexOf("亿");
			int len = num.length();
			String left = num.substring(0, low);
			String right = num.substring(low + 1, len);
			ret = parseChineseNumber(left, 1) * 100000000
					+ parseChineseNumber(right, 10000000);
		} else if (num.indexOf("万") != -1) {
			int low = num.indexOf("万");
			int len = num.length();
			String left = num.substring(0, low);
			String right = num.substring(low + 1, len);
			ret = parseChineseNumber(left, 1) * 10000
					+ parseChineseNumber(right, 1000);
		} else if (num.indexOf("千") != -1) {
			int low = num.indexOf("千");
			int len = num.length();
			String left = num.substring(0, low);
			String right = num.substring(low + 1, len);
			ret = parseChineseNumber(left, 1) * 1000
					+ parseChineseNumber(right, 100);
		} else if (num.indexOf("百") != -1) {
			int low = num.indexOf("百");
			int len = num.length();
			String left = num.substring(0, low);
			String right = num.substring(low + 1, len);
			ret = parseChineseNumber(left, 1) * 100
					+ parseChineseNumber(right, 10);
		} else if (num.indexOf("十") != -1) {
			int low = num.indexOf("十");
			int len = num.length();
			String left = num.substring(0, low);
			String right = num.substring(low + 1, len);
			// An empty left side counts as one ten, so "十二" is 1*10 + 2 = 12.
			ret = (left.length() == 0 ? 1 : parseChineseNumber(left, 1)) * 10
					+ parseChineseNumber(right, 1);
		} else if (num.equals("一")) {
			ret = 1 * level;
		} else if (num.equals("二")) {
			ret = 2 * level;
		} else if (num.equals("三")) {
			ret = 3 * level;
		} else if (num.equals("四")) {
			ret = 4 * level;
		} else if (num.equals("五")) {
			ret = 5 * level;
		} else if (num.equals("六")) {
			ret = 6 * level;
		} else if (num.equals("七")) {
			ret = 7 * level;
		} else if (num.equals("八")) {
			ret = 8 * level;
		} else if (num.equals("九")) {
			ret = 9 * level;
		} else if (num.equals("")) {
			ret = 0;
		} else {
			// Any other text throws, Arabic digits such as "72" included.
			throw new NumberFormatException(num);
		}
		return ret;
	}

	/**
	 * Maps the formal numeral characters to plain ones before parsing. 零, 万 and 亿 pass through
	 * unchanged. Text with an unrecognised piece gives -1.
	 */
	public static int parseChineseNumeral(String _num) {
		// After these replacements "叁拾" reads as "三十", giving 30. An empty input gives 0, not -1.
		String num = _num.replace("仟", "千");
		num = num.replace("佰", "百");
		num = num.replace("拾", "十");
		num = num.replace("玖", "九");
		num = num.replace("捌", "八");
		num = num.replace("柒", "七");
		num = num.replace("陆", "六");
		num = num.replace("伍", "五");
		num = num.replace("肆", "四");
		num = num.replace("叁", "三");
		num = num.replace("贰", "二");
		num = num.replace("壹", "一");
		try {
			return parseChineseNumber(num, 1);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * Returns the first run of digits in str, with at most one decimal point, as a double. It
	 * skips any non-digits before that run. Example: "abc72.5kg" collects "72.5" and returns 72.5.
	 * Null, empty or digit-free text returns 0.
	 */
	private static double parseLeadingDouble(String str) {

		double ret = 0;

		if (str == null || str.length() == 0) {
			return ret;
		}

		StringBuffer buff = new StringBuffer();

		char[] cs = str.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			if (cs[i] >= '0' && cs[i] <= '9') {
				buff.append(cs[i]);
				continue;
			} else if (cs[i] == '.') {

				// A point before any digit is skipped, so ".5" reads as 5.
				if (buff.length() == 0) {
					continue;
				} else {
					// A second point ends the number, so "1.2.3" gives 1.2.
					if (buff.indexOf(".") != -1) {
						break;
					}
					buff.append(cs[i]);
					continue;
				}
			} else {
				// Non-digits are skipped until digits start; after that, the first one ends the
				// scan.
				if (buff.length() != 0)
					break;
			}
		}

		try {
			// An empty buffer makes parseDouble throw, which is swallowed and leaves 0; a trailing
			// point as in "72." parses as 72.0.
			ret = Double.parseDouble(buff.toString());
		} catch (Exception e) {
		}
		return ret;
	}
	
	/**
	 * Takes the slice [start, end) and skips currentValue.length() characters from its start, that
	 * is, the keyword label. It then reads up to the unit word. Only TIZHONG and SHENGAO are
	 * handled; other types, or a slice without its unit, give "".
	 */
	public String extractValue(String allMatches, int start, int end, HealthInputTypeEnum type, String currentValue){
		String textAreaToBeProcess = allMatches.substring(start, end);
		String returnValue = "";
                                                     
		switch (type) {
		case TIZHONG:
			// gongjin is tried first, since it ends in jin. A -1 from the numeral parser falls back
			// to reading a decimal such as 72.5.
			int weightIndex = textAreaToBeProcess.indexOf(app.getString(R.string.gongjin));
			if (weightIndex > -1) {
				String inputWeight = textAreaToBeProcess.substring(currentValue.length(), weightIndex);
				
				int res = parseChineseNumeral(inputWeight);
				// Chinese "七十" gives "70"; Arabic "72" fails the numeral parse and gives "72.0".
				// An empty number part parses as numeral 0 and gives "0".
				returnValue = res == -1 ? Double.valueOf(parseLeadingDouble(inputWeight)).toString() : String.valueOf(res);
			} else {
				weightIndex = textAreaToBeProcess.indexOf(app.getString(R.string.jin));
				if (weightIndex > -1) {
					String inputWeight = textAreaToBeProcess.substring(currentValue.length(), weightIndex);
					int res = parseChineseNumeral(inputWeight);
					
					returnValue = res == -1 ? Double.valueOf(parseLeadingDouble(inputWeight)).toString() : String.valueOf(res);
				}
			}
			break;
		case SHENGAO:
			// weightIndex is the variable declared under TIZHONG, since all cases of a switch
			// share one scope.
			weightIndex = textAreaToBeProcess.indexOf(app.getString(R.string.li));
			if (weightIndex > -1) {
				String inputWeight = textAreaToBeProcess.substring(currentValue.length(), weightIndex);
				
				int res = parseChineseNumeral(inputWeight);
				returnValue = res == -1 ? Double.valueOf(parseLeadingDouble(inputWeight)).toString() : String.valueOf(res);
			}
			break;
		}
		
		return returnValue;
	}
	
	/**
	 * The result maps each found type to its extracted string in text order, with "" for types
	 * extractValue does not handle.
	 */
	public Map parseFields(String allMatches){
		// Keys are start positions, so the TreeMap orders keywords as they appear. indexOf finds
		// only the first occurrence, and two keywords at the same position keep the later put.
		Map<Integer, InputItem> keyPoint = new TreeMap<Integer, InputItem>();
		Integer start = allMatches.indexOf(app.getString(R.string.xueya_gaoya));
		if (start > -1) {
			keyPoint.put(start, new InputItem(this, HealthInputTypeEnum.XUEYA_GAOYA, app.getString(R.string.xueya_gaoya)));
		}
		start = allMatches.indexOf(app.getString(R.string.xueya_diya));
		if (start > -1) {
			keyPoint.put(start, new InputItem(this, HealthInputTypeEnum.XUEYA_DIYA, app.getString(R.string.xueya_diya)));
		}
		start = allMatches.indexOf(app.getString(R.string.xueyang));
		if (start > -1) {
			keyPoint.put(start, new InputItem(this, HealthInputTypeEnum.XUEYANG, app.getString(R.string.xueyang)));
		}
		start = allMatches.indexOf(app.getString(R.string.shengao));
		if (start > -1) {
			keyPoint.put(start, new InputItem(this, HealthInputTypeEnum.SHENGAO, app.getString(R.string.shengao)));
		}
		start = allMatches.indexOf(app.getString(R.string.tizhong_weight));
		if (start > -1) {
			keyPoint.put(start, new InputItem(this, HealthInputTypeEnum.TIZHONG, app.getString(R.string.tizhong_weight)));
		}
		start = allMatches.indexOf(app.getString(R.string.xuetang_canhou));
		if (start > -1) {
			keyPoint.put(start, new InputItem(this, HealthInputTypeEnum.XUETANG_CANHOU, app.getString(R.string.xuetang_canhou)));
		}
		start = allMatches.indexOf(app.getString(R.string.xuetang_canqian));
		if (start > -1) {
			keyPoint.put(start, new InputItem(this, HealthInputTypeEnum.XUETANG_CANQIAN, app.getString(R.string.xuetang_canqian)));
		}
		
		Iterator<Integer> it = keyPoint.keySet().iterator();
		Map<HealthInputTypeEnum, String> returnValues = new LinkedHashMap<HealthInputTypeEnum, String>();
		String returnValue = "";
		if (it.hasNext()) {
			Integer current = it.next();
			boolean hasMore = true;
			while (hasMore) {
				// A slice ends where the next keyword starts, or at the end of the text for the
				// last keyword.
				int end = 0;
				if (it.hasNext()) {
					end = it.next();
				} else {
					end = allMatches.length();
					hasMore = false;
				}
				
				InputItem item = keyPoint.get(current);
				HealthInputTypeEnum healthInputType = item.type;
				String currentValue = item.value;
				
				returnValue = extractValue(allMatches, current, end, healthInputType, currentValue);
				returnValues.put(healthInputType, returnValue);
				// Keywords at 0 and 9 in a 20-character text give slices [0,9) and [9,20).
				current = end;
			}
		}
		return returnValues;
	}

}
