/*
 * Checks that fold turns the accented vowels é, à, È and è into their bare letters, keeping the
 * capital, while ñ is left unchanged.
 */
package com.evrivo.lookup;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The accent folding a failed lookup is retried with.
 */
@RunWith(RobolectricTestRunner.class)
public class AccentFolderTest {
    @Test
    public void mappedAccentsAreFoldedOthersKept() {
        assertEquals("perche citta E\u00f1e", new AccentFolder().fold("perch\u00e9 citt\u00e0 \u00c8\u00f1\u00e8"));
    }
}
