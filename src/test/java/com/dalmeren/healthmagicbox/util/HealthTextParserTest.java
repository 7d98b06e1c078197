package com.dalmeren.healthmagicbox.util;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.dalmeren.healthmagicbox.TestSupport;
import com.dalmeren.healthmagicbox.ormlite.HealthInputTypeEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HealthTextParserTest {

	private final HealthTextParser parser = new HealthTextParser();

	@Before
	public void freshStart() {
		TestSupport.freshStart();
	}

	@Test
	public void chineseNumeralsKeepPlaceValues() {
		assertEquals(1005, HealthTextParser.parseChineseNumeral("一千零五"));
		assertEquals(320, HealthTextParser.parseChineseNumeral("三百二"));
		assertEquals(120, HealthTextParser.parseChineseNumeral("壹佰贰拾"));
		// a leading 十 is 一十
		assertEquals(15, HealthTextParser.parseChineseNumeral("十五"));
		// a piece it does not know makes the whole number unknown
		assertEquals(-1, HealthTextParser.parseChineseNumeral("两百"));
		assertEquals(-1, HealthTextParser.parseChineseNumeral("七十二点五"));
	}

	/** 公斤 ends in 斤: the weight must be read up to 公斤, in numerals or digits. */
	@Test
	public void weightIsReadBeforeItsUnit() {
		assertEquals("65", weight("体重六十五公斤"));
		assertEquals("72.5", weight("体重72.5公斤"));
		assertEquals("130.0", weight("体重130斤"));
	}

	@Test
	public void heightIsReadBeforeCentimetres() {
		assertEquals("170", parser.parseFields("身高一百七十厘米").get(HealthInputTypeEnum.SHENGAO));
		// no unit after the number: nothing is read
		assertEquals("", parser.parseFields("身高一米七").get(HealthInputTypeEnum.SHENGAO));
	}

	/** Each label's segment ends at the next label; the fields keep the order they were spoken in. */
	@Test
	public void labelsSplitTheTextInSpokenOrder() {
		Map<HealthInputTypeEnum, String> fields = parser.parseFields("身高一百六十厘米体重五十公斤高压一百二");
		assertEquals(Arrays.asList(HealthInputTypeEnum.SHENGAO, HealthInputTypeEnum.TIZHONG, HealthInputTypeEnum.XUEYA_GAOYA),
				new ArrayList<HealthInputTypeEnum>(fields.keySet()));
		assertEquals("160", fields.get(HealthInputTypeEnum.SHENGAO));
		assertEquals("50", fields.get(HealthInputTypeEnum.TIZHONG));
		assertEquals("", fields.get(HealthInputTypeEnum.XUEYA_GAOYA));
		assertEquals(0, parser.parseFields("今天天气很好").size());
	}

	@SuppressWarnings("unchecked")
	private String weight(String text) {
		return ((Map<HealthInputTypeEnum, String>) parser.parseFields(text)).get(HealthInputTypeEnum.TIZHONG);
	}
}
