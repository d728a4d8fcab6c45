package de.torvatec.android.communicate.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.torvatec.android.communicate.data.DealerData;
import de.torvatec.android.communicate.sqlite.PoiRecord;
import de.torvatec.android.remote.model.dto.Poi;

@RunWith(RobolectricTestRunner.class)
public class PoiHelperTest {

	@Test
	public void dealerPoiIsCreatedOnceWithItsPhoneNumber() {
		DealerData dealer = new DealerData("Autohaus Nord", "Ringstraße", "5", "80807", "München", "DE", "+49 89 123",
				48.18, 11.60);
		long id = PoiHelper.findOrCreateDealerPoi(RuntimeEnvironment.getApplication(), dealer, false);
		assertEquals(id, PoiHelper.findOrCreateDealerPoi(RuntimeEnvironment.getApplication(), dealer, false));

		PoiRecord record = PoiRecord.findById(id);
		assertEquals(PoiHelper.TypePoi.DEALER.getValue(), record.getLocalSearchId());
		Poi poi = PoiHelper.toPoi(record);
		assertEquals("Autohaus Nord", poi.getName());
		assertEquals("+49 89 123", poi.getPhone());
		assertEquals(1, poi.getPhoneNumbers().size());
		assertEquals(48.18, poi.getLatitude(), 0.0001);
	}
}
