/*
 * Checks that EventAdapter rebinds every date and place view when it is handed a recycled row, by
 * feeding one row through several getChildView calls.
 */
package app.adapters;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import app.pushmessage.model.LinkCard;
import app.pushmessage.model.LinkCardSection;

import com.mysmccschurch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** Events News rows that the list reuses show only their own card's date. */
@RunWith(RobolectricTestRunner.class)
public class EventAdapterTest {

    @Test
    public void aReusedRowKeepsNoDateOfTheCardBefore() {
        EventAdapter adapter = new EventAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList(
                section("Event", new LinkCard(1, 1, "Youth Retreat", "Two days", "Retreat Centre", "21/12/2026"),
                        new LinkCard(2, 1, "Parish Day", "All welcome", "Hall", null)),
                section("Parish News", new LinkCard(3, 2, "Office hours", "Open on Saturdays", "", "")))));

        // The first call passes no row to reuse. Its result is then passed back in as convertView,
        // as a list does when it recycles rows.
        View row = adapter.getChildView(0, 0, false, null, null);
        row = adapter.getChildView(0, 1, false, row, null);
        // The second card's date is null, so the row must show empty text instead of the first
        // card's date.
        assertEquals("", ((TextView) row.findViewById(R.id.event_date_text)).getText().toString());

        // The news card has an empty place and date, so reusing the same row for it must hide both
        // views rather than show them blank.
        row = adapter.getChildView(1, 0, true, row, null);
        assertEquals(View.GONE, row.findViewById(R.id.event_place).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.event_date_layout).getVisibility());
    }

    private static LinkCardSection section(String title, LinkCard... cards) {
        LinkCardSection section = new LinkCardSection();
        section.setTitle(title);
        section.setCards(new ArrayList<>(Arrays.asList(cards)));
        return section;
    }
}
