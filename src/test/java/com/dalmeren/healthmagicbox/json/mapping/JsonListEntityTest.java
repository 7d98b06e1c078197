/*
 * Checks that JsonEntity.parse turns three list shapes into a JsonListEntity with the right items.
 * An empty array gives zero items. A multi-line array of three wrapped UserToPerson objects gives
 * three items in order. A lone JSONObject handed to HeartBeatListJson gives a one-item list.
 */
package com.dalmeren.healthmagicbox.json.mapping;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.dalmeren.healthmagicbox.pojo.UserToPersons;

/** Lists as a server may write them: empty, one item a line, or one object handed in alone. */
@RunWith(RobolectricTestRunner.class)
public class JsonListEntityTest {

	/**
	 * Builds one array element wrapped under a "UserToPerson" key; only the personID varies, so
	 * item order can be checked by it.
	 */
	private static String link(String personID) {
		return "{\"UserToPerson\":{\"username\":\"u1\",\"personID\":\"" + personID + "\",\"retitle\":\"自己\"}}";
	}

	@Test
	public void listsOfAnyShapeGiveTheirItems() throws Exception {
		assertEquals(0, ((JsonListEntity) JsonEntity.parse("[]", UserToPersonsListJson.class)).getItems().size());
		JsonListEntity lines = (JsonListEntity) JsonEntity.parse("[\n  " + link("p1") + ",\n  " + link("p2") + ",\n  "
				+ link("p3") + "\n]", UserToPersonsListJson.class);
		assertEquals(3, lines.getItems().size());
		// Item 2 being "p3" shows that the parser keeps the array's order.
		assertEquals("p3", ((UserToPersons) lines.getItems().get(2)).getPersonID());
		// Here a parsed JSONObject, not a string, is handed in, and it must still come back as a
		// list of one.
		JsonListEntity beat = (JsonListEntity) JsonEntity.parse(new JSONObject("{\"personID\":\"p1\"}"), HeartBeatListJson.class);
		assertEquals(1, beat.getItems().size());
	}
}
