/*
 * Runs every game test found under the mod's package on the harness overworld and fails with each
 * failing test's name and failure text.
 */
package com.welvatra.augmentprotocol.gametest;

import static org.junit.jupiter.api.Assertions.*;

import com.welvatra.augmentprotocol.GameHarness;

import java.util.List;
import net.minecraft.gametest.framework.StandInGameTestRunner;
import org.junit.jupiter.api.Test;

class ModGameTestsTest {
    @Test
    void everyGameTestOfTheModPasses() throws Exception {
        List<StandInGameTestRunner.Result> results = StandInGameTestRunner.runPackage(GameHarness.HOST.overworld, "com.welvatra.augmentprotocol");
        // Requiring more than one result makes an empty scan fail; assertAll reports every failure
        // together.
        assertTrue(results.size() > 1, "game tests found: " + results.size());
        assertAll(results.stream().map(r -> () -> assertTrue(r.passed(), r.name() + ": " + r.failure())));
    }
}
