package de.torvatec.android.communicate.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.robotoworks.mechanoid.db.j;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Saves two POI records, one a favourite, and checks them through the Pois contract URI, the
 * AllPois view and deletion.
 */
@RunWith(RobolectricTestRunner.class)
public class CDCommContentProviderTest {

	/**
	 * Builds and saves a WORK POI at fixed coordinates; only the name and favourite flag vary
	 * between calls.
	 */
	private static PoiRecord poi(String name, boolean favorite) {
		PoiRecord poi = new PoiRecord();
		poi.setName(name);
		poi.setType("WORK");
		poi.setLat(48.1);
		poi.setLon(11.5);
		poi.setFavorite(favorite);
		poi.save();
		return poi;
	}

	@Test
	public void recordIsSavedFilteredAndDeleted() {
		PoiRecord office = poi("Office", true);
		poi("Bakery", false);

		// Only the favourite record is expected back, with the same id that save() gave it.
		List<PoiRecord> favorites = j.c().a("favorite", " = ", true).a(CommunicateContract.Pois.CONTENT_URI);
		assertEquals(1, favorites.size());
		assertEquals("Office", favorites.get(0).getName());
		assertEquals(office.getId(), favorites.get(0).getId());

		// the allPoi view shows the POI under its own type and id
		AllPoiRecord all = j.c().a("name", " = ", "Office").b(OperationLogTable.AllPois.CONTENT_URI);
		assertEquals("WORK", all.getPoiType());
		assertEquals(office.getId(), all.getReferenceId());
		assertEquals(office.getId(), PoiRecord.get(all.getOrigId()).getId());

		// After delete() the record is no longer found by id, and one POI (the non-favourite) is
		// expected to remain.
		assertTrue(office.delete());
		assertNull(PoiRecord.findById(office.getId()));
		assertEquals(1, j.c().d(DbContract.Pois.CONTENT_URI));
	}
}
