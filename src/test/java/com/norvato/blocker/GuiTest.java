/*
 * Drives /cbgui in a single test: the main menu, the settings view, the paged command list built
 * from 53 written entries, the edit menu, and the permission checks. Lines of the form "click name
 * slot" click that inventory slot.
 */
package com.norvato.blocker;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** /cbgui. One test, since the menu may exist once per class loader. */
class GuiTest {

    @Test
    void menusShowSettingsPagesAndEditEntries() throws Exception {
        TestServer.reset();
        // 53 entries do not fit on one page: entries 1 to 52 fill slots 0 to 51 of page 1, and
        // entry 53 moves to page 2.
        TestServer.writeCommands(53);
        TestServer.config();
        TestServer s = TestServer.startWith(TestServer.resource("/plugin.yml"));
        s.type("join Admin op", "join Steve", "perm Steve cb.gui.*");

        String main = s.type("Admin: /cbgui");
        assertTrue(main.contains("Admin: [inventory] §4C§cBlocker §7- §3GUI"), main);
        assertTrue(main.contains("Admin:   [10] BOOK_AND_QUILL §9Settings"), main);
        assertTrue(s.type("click Admin 10").contains("Admin:   [0] "));

        s.type("Admin: /cbgui");
        String page1 = s.type("click Admin 13");
        assertTrue(page1.contains("Admin: [inventory] §aCBlocker commands"), page1);
        assertTrue(page1.contains("Admin:   [51] COMMAND §3c52 §7- §9#52"), page1);
        assertTrue(page1.contains("Admin:   [53] ARROW §7--> §anext page [§5go to page 2]"), page1);
        // The first page has no previous arrow, and the last page has no next arrow.
        assertFalse(page1.contains("previous page"), page1);
        String page2 = s.type("click Admin 53");
        assertTrue(page2.contains("Admin:   [0] COMMAND §3c53 §7- §9#53"), page2);
        assertTrue(page2.contains("Admin:   [52] ARROW §7--> §cprevious page [§5go to page 1]"), page2);
        assertFalse(page2.contains("next page"), page2);
        // The previous arrow returns to page 1.
        assertTrue(s.type("click Admin 52").contains("Admin:   [0] COMMAND §3c1 §7- §9#1"));

        // Slot 1 of page 1 holds c2, so this opens the edit menu for that entry.
        assertTrue(s.type("click Admin 1").contains("Admin: [inventory] §aCBlocker edit command"));
        // In the edit menu, slot 33 makes the entry block, and slot 29 below makes it available
        // again.
        s.type("click Admin 33");
        assertTrue(s.type("Admin: /c2").contains("Command blocked."));
        s.type("click Admin 29");
        assertTrue(s.type("Admin: /cb check c2").contains("Admin: §6|| §aavailable"));

        // A player with cb.gui.* gets the menu, but without the operator's full layout.
        String steve = s.type("Steve: /cbgui");
        assertTrue(steve.contains("Steve:   [13] COMMAND §3Commands"), steve);
        s.type("join Alex", "Alex: /cbgui");
        // A player without any gui permission hears a sound and gets no inventory.
        String alex = s.type("click Alex 13");
        assertTrue(alex.contains("Alex: [sound] ENTITY_COW_HURT"), alex);
        assertFalse(alex.contains("[inventory]"), alex);
    }
}
