/*
 * Checks FinalDb's table mapping under Robolectric's plain Application, so none of the app's own
 * start-up runs. Each test opens test.db through db(), writes entities with save or saveDeep, and
 * reads them back by id, by where clause or in order. Each test ends with dropDb.
 */
package net.tsz.afinal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.belnevia.smcp.activity.entity.FriendTalkListEntity;
import com.belnevia.smcp.activity.entity.PrivinceSchool;
import com.belnevia.smcp.activity.entity.School;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** FinalDb keeps the chat list and the school list as the local-data jobs store and read them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FinalDbTest {

	private FinalDb db() {
		// A new DaoConfig on every call, always naming test.db in the Robolectric application's
		// context.
		FinalDb.DaoConfig config = new FinalDb.DaoConfig();
		config.setContext(RuntimeEnvironment.getApplication());
		config.setDbName("test.db");
		return FinalDb.create(config);
	}

	private static FriendTalkListEntity chat(String messageId, String friendCode, int noRead) {
		FriendTalkListEntity entity = new FriendTalkListEntity();
		entity.setMessageId(messageId);
		entity.setFriendCode(friendCode);
		// The talk name is derived from the id, so a later check can tell which save's values
		// survived.
		entity.setTalkName("it's " + messageId);
		entity.setNoReadCount(noRead);
		return entity;
	}

	@Test
	public void chatListRowsAreKeptByMessageIdAndFoundByWhere() {
		FinalDb db = db();
		db.save(chat("m1", "me", 2));
		db.save(chat("m2", "me", 5));
		db.save(chat("m3", "other", 1));
		// saving an entity whose key is stored writes over that row
		db.saveDeep(chat("m1", "me", 7));

		// Three rows, not four: the second m1 replaced the first.
		assertEquals(3, db.findAll(FriendTalkListEntity.class).size());
		FriendTalkListEntity m1 = db.findById("m1", FriendTalkListEntity.class);
		// 7 is the count from the later save of m1, which proves the row was overwritten rather
		// than kept.
		assertEquals(7, m1.getNoReadCount());
		assertEquals("it's m1", m1.getTalkName());

		// The where clause and order-by are SQL fragments. noReadCount desc puts m1 (7) before m2
		// (5).
		List<FriendTalkListEntity> mine = db.findAllByWhere(FriendTalkListEntity.class, "friendCode = 'me'",
				"noReadCount desc");
		assertEquals(Arrays.asList("m1", "m2"), Arrays.asList(mine.get(0).getMessageId(), mine.get(1).getMessageId()));

		db.delete(m1);
		assertNull(db.findById("m1", FriendTalkListEntity.class));
		// Only m3 has friendCode other, so a single row, m2, remains.
		db.deleteByWhere(FriendTalkListEntity.class, "friendCode = 'other'");
		assertEquals(1, db.findAll(FriendTalkListEntity.class).size());
		db.dropDb();
		// findAll after dropDb returns an empty list rather than failing.
		assertEquals(0, db.findAll(FriendTalkListEntity.class).size());
	}

	private static School school(String code, String name) {
		School school = new School();
		school.setCodeSchool(code);
		school.setNameSchool(name);
		return school;
	}

	@Test
	public void saveDeepStoresTheSchoolListOfEachCityAndFindDeepReadsItBack() {
		FinalDb db = db();
		PrivinceSchool city = new PrivinceSchool();
		city.setCityPinYin("nanjing");
		city.setCityName("Nanjing");
		// mLsh is the city's list of schools, which saveDeep stores alongside the city.
		city.setmLsh(new ArrayList<School>(Arrays.asList(school("10286", "SEU"), school("10284", "NJU"))));
		PrivinceSchool other = new PrivinceSchool();
		other.setCityPinYin("suzhou");
		other.setmLsh(new ArrayList<School>(Arrays.asList(school("10285", "SUDA"))));
		// The whole list is saved in one call, given the element class.
		db.saveDeep(Arrays.asList(city, other), PrivinceSchool.class);

		// cityPinYin is the value findDeepById looks the city up by.
		PrivinceSchool found = db.findDeepById(PrivinceSchool.class, "nanjing");
		assertEquals("Nanjing", found.getCityName());
		assertEquals(2, found.getmLsh().size());
		// The schools come back in the order they were saved.
		assertEquals("SEU", found.getmLsh().get(0).getNameSchool());

		// a new list takes the place of the one stored before
		city.setmLsh(new ArrayList<School>(Arrays.asList(school("10284", "NJU"))));
		// Saving the city again leaves it with one school in place of the two stored before.
		db.saveDeep(city);
		// Ascending by cityPinYin puts nanjing before suzhou.
		List<PrivinceSchool> all = db.findDeep(PrivinceSchool.class, "cityPinYin asc");
		assertEquals(2, all.size());
		assertEquals(1, all.get(0).getmLsh().size());
		assertEquals("NJU", all.get(0).getmLsh().get(0).getNameSchool());
		assertEquals("SUDA", all.get(1).getmLsh().get(0).getNameSchool());
		db.dropDb();
	}
}
