package com.syretra.homesmart.utility;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The per-slave edits that a schedule profile's diff file carries to the controller. */
@RunWith(RobolectricTestRunner.class)
public class DiffFileCreationTest {

    @Test
    public void anInsertAfterUnchangedTextKeepsItsOwnPosition() {
        // "b" is deleted at 1; "X" goes in at 5 of the old text, after the unchanged "cde"
        assertEquals("u001-1*1+5*X", DiffFileCreation.getString("u001", "abcdef", "acdeXf"));
    }
}
