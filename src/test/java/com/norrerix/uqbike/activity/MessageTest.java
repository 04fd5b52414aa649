/*
 * Tests of the message screens for a logged-in user, navigated with AccountSteps. scrollThrough
 * reads a paged RecyclerView row by row and steps past the load-more row so that each page it
 * triggers is read too. One test reads a message and checks that it leaves the unread tab and the
 * bell. The other sends twelve messages and checks paging, and that switching tabs and back
 * reloads from the first page.
 */
package com.norrerix.uqbike.activity;

import static com.norrerix.uqbike.TestDevice.open;
import static com.norrerix.uqbike.TestDevice.server;
import static com.norrerix.uqbike.TestDevice.texts;
import static com.norrerix.uqbike.TestDevice.waitUntil;
import static com.norrerix.uqbike.activity.AccountSteps.nextScreen;
import static com.norrerix.uqbike.activity.AccountSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrerix.tbituser.adapter.wrapper.LoadMoreWrapper;
import com.norrerix.uqbike.R;
import com.norrerix.uqbike.TestDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Reading messages (J31): the unread and read tabs, the pages after the last message shown, the detail. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    @Before
    public void setUp() {
        // Runs before every test, so each test starts from the state AccountSteps.switchOn sets
        // up.
        AccountSteps.switchOn();
    }

    private static MessageActivity openMessages() {
        // Messages are entered from Mine's message entry, and the screen is opened from the
        // started intent.
        MineActivity mine = open(new Intent(TestDevice.app(), MineActivity.class));
        tap(mine, R.id.layout_message);
        return open(nextScreen(MessageActivity.class));
    }

    /** The titles of the list, scrolled through to its end as far as the pages loaded while scrolling reach. */
    private static List<String> scrollThrough(MessageActivity screen) {
        // Rows are collected in adapter order; load-more rows are skipped, and the loop ends when
        // no further page comes.
        RecyclerView list = screen.findViewById(R.id.rcv);
        List<String> titles = new ArrayList<>();
        // The item count is read on every pass, so rows added by a page that loads during the loop
        // extend it.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            int at = i;
            // Scrolled to again until it is laid out: a page that arrives in between lays the list out anew.
            waitUntil("row " + at, () -> {
                if (list.findViewHolderForAdapterPosition(at) != null) return true;
                list.scrollToPosition(at);
                return false;
            });
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            // This view type is the one the loop treats as the load-more row.
            if (row.getItemViewType() == Integer.MAX_VALUE - 2) {
                // The load-more row: its binding asked for the next page, which takes its place.
                TestDevice.idle(500);
                // Stepping back by one revisits the same position, where the next page's first row
                // now sits; if that position is still the load-more type after idling, no page
                // came and the loop stops. For example, with 13 messages, position 10 is the
                // load-more row, and after the second page it holds the eleventh title.
                i--;
                if (list.getAdapter().getItemViewType(i + 1) == Integer.MAX_VALUE - 2) {
                    break;
                }
                continue;
            }
            titles.add(((TextView) row.itemView.findViewById(R.id.text_title)).getText().toString());
        }
        return titles;
    }

    private static void selectTab(MessageActivity screen, int position) {
        ((ViewGroup) screen.findViewById(R.id.tab_layout)).getChildAt(position).performClick();
        // The tab click reloads the list; the idle gives that reload time before the caller reads
        // it.
        TestDevice.idle(500);
    }

    /** The bell on the map shows while a message is unread, and leads to them. */
    @Test
    public void readsAMessageWhichThenMovesToTheReadTab() {
        TestDevice.loginAs("13810000031");
        MainActivity main = open(MainActivity.Companion.createIntent(TestDevice.app()));
        // The idle gives the main screen time to load the unread count, so the bell can show
        // before it is tapped.
        TestDevice.idle(1500);
        tap(main, R.id.image_notify);
        MessageActivity messages = open(nextScreen(MessageActivity.class));
        waitUntil("the welcome", () -> texts(messages).contains("Welcome"));

        RecyclerView list = messages.findViewById(R.id.rcv);
        // The first row is the welcome message; tapping it opens the detail and marks it read.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        MessageDetailActivity detail = open(nextScreen(MessageDetailActivity.class));
        assertTrue(texts(detail).containsAll(List.of("Welcome",
                "Scan a bike's code to unlock it. Park at a station when you are done.")));
        TestDevice.idle(300);
        // Once the only message is read, the unread list has no titled rows.
        assertEquals(List.of(), scrollThrough(messages));

        selectTab(messages, 1);
        // The read tab now holds the welcome message.
        waitUntil("the read welcome", () -> texts(messages).contains("Welcome"));
        MainActivity back = open(MainActivity.Companion.createIntent(TestDevice.app()));
        // A freshly opened main screen finds no unread message, so the bell is hidden.
        waitUntil("the bell to go", () -> !back.findViewById(R.id.image_notify).isShown());
    }

    @Test
    public void pagesAfterTheLastMessageShownAndStartsAgainOnAnotherTab() {
        TestDevice.loginAs("13810000032");
        // Twelve notices, plus the welcome, make 13 unread messages, newest first.
        for (int i = 1; i <= 12; i++) {
            server().sendMessage("13810000032", "Notice " + i, "Notice number " + i);
        }
        MessageActivity messages = openMessages();
        waitUntil("the first page", () -> texts(messages).contains("Notice 12"));
        RecyclerView list = messages.findViewById(R.id.rcv);
        // The first page holds 10 messages, plus the load-more row: 11 items.
        assertEquals(10 + 1, list.getAdapter().getItemCount());

        List<String> expected = new ArrayList<>();
        for (int i = 12; i >= 1; i--) {
            expected.add("Notice " + i);
        }
        // The welcome is the oldest message, so it comes last.
        expected.add("Welcome");
        assertEquals(expected, scrollThrough(messages));
        // After the last, shorter page, the wrapper no longer has a load-more view.
        assertEquals(null, ((LoadMoreWrapper<?>) list.getAdapter()).getLoadMoreView());

        selectTab(messages, 1);
        waitUntil("no read messages", () -> texts(messages).contains("Nothing here yet"));
        // Returning to the unread tab reloads from the first page, so scrolling again yields the
        // same 13 titles.
        selectTab(messages, 0);
        waitUntil("the unread again", list::isShown);
        assertEquals(expected, scrollThrough(messages));
    }
}
