package com.solbetro.solutions.biogen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startReachesTheCodeEntryScreen() throws Exception {
        assertTrue(Start.boot() instanceof HomeActivity);
    }
}
