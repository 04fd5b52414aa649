/*
 * Checks the AMap suggestion search, which reports each answer's list of places to the callback
 * passed in. Each test makes a fresh search whose answers collect in a list. Idling the main
 * looper delivers them. A newer request supersedes an earlier one that has not been answered yet,
 * and destroy stops any answer still pending.
 */
package com.norrerix.uqbike.map.gaode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.norrerix.tbituser.map.bean.LatLng;
import com.norrerix.uqbike.map.bean.SuggestionResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Searching a park point: typed words are suggested as places, each answered once and only while wanted. */
@RunWith(RobolectricTestRunner.class)
public class ASuggestionSearchTest {
    /**
     * Each delivered answer is one list of places, so the size of this list counts the answers
     * given.
     */
    private final List<List<SuggestionResult>> answers = new ArrayList<>();
    private final ASuggestionSearch search = new ASuggestionSearch(RuntimeEnvironment.getApplication(), answers::add);

    @Test
    public void suggestsThePlacesMatchingTheKeywordAroundThePosition() {
        search.requestSuggestion("Shanghai", "bund", new LatLng(31.2326, 121.4754));
        // Answers are delivered on the main looper, so nothing arrives until it is idled.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, answers.size());
        SuggestionResult result = answers.get(0).get(0);
        assertEquals(1, answers.get(0).size());
        assertEquals("The Bund", result.getTitle());
        assertTrue(result.getSnippet(), result.getSnippet().contains("Zhongshan East 1st Road"));
        // The place's position is compared by value, so LatLng is expected to implement equals.
        assertEquals(new LatLng(31.24, 121.49), result.getLatLng());
    }

    @Test
    public void onlyTheNewestRequestIsAnswered() {
        // Both requests are made before any answer is delivered. Only the second must be answered,
        // once.
        search.requestSuggestion("Beijing", "Zhongguancun", null);
        search.requestSuggestion("Hangzhou", "west lake", null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, answers.size());
        assertEquals("West Lake", answers.get(0).get(0).getTitle());
    }

    @Test
    public void aDestroyedSearchAnswersNothing() {
        search.requestSuggestion("Shanghai", "bund", null);
        // Destroyed before the looper runs, so the pending answer is never delivered.
        search.destroy();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(answers.isEmpty());
    }
}
