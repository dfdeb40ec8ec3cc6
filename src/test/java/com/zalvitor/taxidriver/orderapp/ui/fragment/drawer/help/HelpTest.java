/*
 * Tests the help section opened from the drawer. It covers the top list of three rows and the FAQ
 * list whose rows open a description page. It also covers the comment box on that page, whose text
 * is sent in a comment request with the entry's id. rows waits until a list has the given number
 * of children on screen, so its count also checks how many rows load.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.help;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zalvitor.taxidriver.halo_taxi.orderapp.R;
import com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.DrawerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HelpTest extends DrawerTest {

    @Test
    public void faqEntryOpensItsTextAndACommentReachesTheServer() {
        openMain();
        drawer(R.id.nav_fragment_help);
        RecyclerView top = rows(shown(FragmentHelpList.class).requireView(), 3);
        assertEquals("FAQ", text(top.getChildAt(0), R.id.tvTitle));
        assertEquals("Terms of use", text(top.getChildAt(1), R.id.tvTitle));

        top.getChildAt(0).performClick();
        FragmentHelpList faq = shown(FragmentHelpList.class);
        RecyclerView questions = rows(faq.requireView(), 3);
        // The third question's page must show its answer. A comment on that page is sent with the
        // entry's id, a success toast follows and the box is cleared.
        questions.getChildAt(2).performClick();
        View page = shown(FragmentDescription.class).requireView();
        assertEquals("Pay the driver in cash or add a bank card under Payment.", text(page, R.id.tvContent));

        ((EditText) page.findViewById(R.id.edtComment)).setText("Can I pay by phone?");
        click(page, R.id.btnSubmit);
        waitUntil(() -> main.getString(R.string.message_successful_commit).equals(ShadowToast.getTextOfLatestToast()));
        JsonObject comment = server.lastRequest("comment").getAsJsonObject("Comment");
        assertEquals("faq-pay", comment.get("id").getAsString());
        assertEquals("Can I pay by phone?", comment.get("comment").getAsString());
        assertEquals("", text(page, R.id.edtComment));
    }

    @Test
    public void termsHaveNoCommentBoxAndTheDevelopersPageOnlyOne() {
        openMain();
        drawer(R.id.nav_fragment_help);
        // Row 1 opens the terms of use, whose page hides the comment box.
        rows(shown(FragmentHelpList.class).requireView(), 3).getChildAt(1).performClick();
        View terms = shown(FragmentDescription.class).requireView();
        assertEquals(View.GONE, terms.findViewById(R.id.edtComment).getVisibility());

        // Back returns to the top list. Row 2 opens a page with no content text but with a comment
        // box, and its comment is sent with id DEVELOPER.
        main.onBackPressed();
        rows(shown(FragmentHelpList.class).requireView(), 3).getChildAt(2).performClick();
        View developers = shown(FragmentDescription.class).requireView();
        assertEquals(View.GONE, developers.findViewById(R.id.tvContent).getVisibility());
        ((EditText) developers.findViewById(R.id.edtComment)).setText("Nice app");
        click(developers, R.id.btnSubmit);
        waitUntil(() -> server.lastRequest("comment") != null);
        assertEquals("DEVELOPER", server.lastRequest("comment").getAsJsonObject("Comment").get("id").getAsString());
    }

    private static RecyclerView rows(View list, int count) {
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // Polls the laid-out child count, not the adapter count, so the wait also covers layout.
        waitUntil(() -> rows.getChildCount() == count);
        return rows;
    }
}
