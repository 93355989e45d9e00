/*
 * Tests the announcement manager on the announcements resource JSON alone, without a backend. One
 * member's read marks count once, survive reloading, are not seen by another member, and stay with
 * the announcement they were set on when the list changes.
 */
package com.raldeto.mobile.android.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.raldeto.mobile.android.order.application.HlMainApplication;
import com.raldeto.mobile.android.order.managers.HLAnnouncementManagerImpl;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Read marks and the unread badge of the announcements resource, per member, across sign-ins. */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementRulesTest {
	@After
	public void tearDown() throws Exception {
		AppHost.stop();
	}

	@Test
	public void readMarksBelongToTheMemberAndCountOnce() throws Exception {
		HlMainApplication app = (HlMainApplication) RuntimeEnvironment.getApplication();
		String json = new String(getClass().getResourceAsStream("/stubserver/resources/announcements.json").readAllBytes(), StandardCharsets.UTF_8);
		HLAnnouncementManagerImpl announcements = HLAnnouncementManagerImpl.getInstance(app, "en-US", "CN1001");
		announcements.loadAnnouncements(json);
		assertEquals(2, announcements.getBadgeCount());
		// Marking the same announcement twice lowers the badge only once: two unread become one.
		announcements.markAnnouncementRead(1);
		announcements.markAnnouncementRead(1);
		assertEquals(1, announcements.getBadgeCount());

		// Reloading the same JSON keeps the mark, so read state is kept apart from the loaded
		// list.
		announcements.loadAnnouncements(json);
		assertEquals(1, announcements.getBadgeCount());
		assertTrue(announcements.getAnnouncements().get(1).isMarkedRead());

		// getInstance for another member hands back the same manager, now loaded for that member,
		// so the reference held above shows that member's marks: none.
		HLAnnouncementManagerImpl.getInstance(app, "en-US", "CN2001").loadAnnouncements(json);
		assertEquals(2, announcements.getBadgeCount());
		assertFalse(announcements.getAnnouncements().get(1).isMarkedRead());

		// A new announcement is inserted ahead of the read one, and the badge counts it and the
		// first one, giving 2; the read mark moves to index 2 with its announcement, showing that
		// marks follow the id, not the position.
		HLAnnouncementManagerImpl.getInstance(app, "en-US", "CN1001").loadAnnouncements(json.replace("{\"id\": \"A2\"", "{\"id\": \"A3\", \"title\": \"New\", \"content\": \"-\", \"createdDate\": \"\", \"lastUpdatedDate\": \"\", \"beginDate\": \"\", \"endDate\": \"\", \"isMarkedAsNew\": true},\n  {\"id\": \"A2\""));
		assertEquals(2, announcements.getBadgeCount());
		assertEquals("A3", announcements.getAnnouncements().get(1).getId());
		assertTrue(announcements.getAnnouncements().get(2).isMarkedRead());
	}
}
