/*
 * Tests the push-message list. The list loads fifteen messages per page and loads the rest when
 * scrolled to the end. A tap marks one message read and the title button marks all of them read,
 * with each change checked in the backend state. With no messages, the empty view shows and
 * read-all answers with a toast.
 */
package cn.cd100.bighome.fun.view.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.State;
import cn.cd100.bighome.BackendTestCase;
import cn.cd100.bighome.R;
import cn.cd100.bighome.fun.controller.PushListAdapter;

import static org.junit.Assert.assertEquals;

public class PushMessageActivityTest extends BackendTestCase {

    private PushMessageActivity open() {
        signInSupplier();
        return Robolectric.buildActivity(PushMessageActivity.class).setup().get();
    }

    @Test
    public void pagesReadsOneAndReadsAll() {
        PushMessageActivity activity = open();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.xRecyclerView);
        PushListAdapter adapter = (PushListAdapter) list.getAdapter();
        // The first page holds 15 of the 17 seeded messages.
        waitUntil(() -> adapter.getItemCount() == 15);

        // scrolling to the end loads page 2 (the last 2 of 17), then there is no more
        pass(20);
        list.scrollBy(0, 100000);
        waitUntil(() -> adapter.getItemCount() == 17);
        // Scrolling back a little and then to the end again raises a fresh end-of-list event,
        // which now only shows the end toast.
        list.scrollBy(0, -200);
        pass(20);
        list.scrollBy(0, 100000);
        waitForToast("已经到底了");

        // tap the newest unread message
        int unread = 0;
        // Finds the first message in list order whose flag is 0, meaning unread, and scrolls it on
        // screen so its view holder exists for the click.
        while (adapter.dates.get(unread).getFlag() != 0) {
            unread++;
        }
        String id = adapter.dates.get(unread).getId();
        list.scrollToPosition(unread);
        pass(20);
        list.findViewHolderForAdapterPosition(unread).itemView.findViewById(R.id.layClient).performClick();
        waitForToast("消息已读");
        assertEquals(1, message(id).flag);
        // One read leaves five unread messages for user 10001.
        assertEquals(5, state.unreadCount("10001"));

        activity.findViewById(R.id.title_right).performClick();
        waitForToast("消息已全部查阅");
        assertEquals(0, state.unreadCount("10001"));
    }

    @Test
    public void readAllWithNoMessagesSendsNothing() {
        state.messages.clear();
        PushMessageActivity activity = open();
        waitUntil(() -> activity.findViewById(R.id.view_empty).getVisibility() == View.VISIBLE);
        ShadowToast.reset();
        activity.findViewById(R.id.title_right).performClick();
        assertEquals("暂无消息", ShadowToast.getTextOfLatestToast());
    }

    private State.Message message(String id) {
        for (State.Message m : state.messages) {
            if (m.id.equals(id)) {
                return m;
            }
        }
        throw new AssertionError(id);
    }
}
