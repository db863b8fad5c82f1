/*
 * Checks, under Robolectric, the crash reporter's in-memory trail. Logged lines are kept with the
 * prefix "I " and reports with "R ". Lines logged while logging is disabled are dropped, and only
 * the last 500 lines survive. saveLogFile hands a zip's path to a callback, and the zip's first
 * entry, log.txt, holds the trail.
 */
package core.app.crash;

import static com.jalrolix.mocha.MessengerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {

    @Test
    public void theTrailIsSavedAsAZipForTheDebugReport() throws Exception {
        CrashReporter reporter = CrashReporter.getInstance(RuntimeEnvironment.getApplication());
        // Reset first so that lines left by other tests do not reach the assertions below.
        reporter.reset();
        reporter.setLogEnabled(true);
        reporter.log("Game Live: showLoadingScreen");
        reporter.report("E601");
        reporter.setLogEnabled(false);
        // Logged while disabled, so the assertion at the end expects it absent from the zip.
        reporter.log("not recorded");
        reporter.setLogEnabled(true);

        AtomicReference<String> saved = new AtomicReference<>();
        // The path arrives through the callback, possibly later, so waitFor polls until it is set.
        reporter.saveLogFile(saved::set);
        waitFor(() -> saved.get() != null);
        assertNotNull(saved.get());
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(saved.get()))) {
            assertEquals("log.txt", zip.getNextEntry().getName());
            String log = new String(zip.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(log.contains("I Game Live: showLoadingScreen"));
            assertTrue(log.contains("R E601"));
            assertFalse(log.contains("not recorded"));
        }
    }

    @Test
    public void onlyTheLastLinesAreKept() {
        CrashReporter reporter = CrashReporter.getInstance();
        reporter.reset();
        for (int i = 0; i < 600; i++) reporter.log("line " + i);
        String log = reporter.getLog();
        assertEquals(500, log.split("\n").length);
        assertFalse(log.contains("line 99\n"));
        assertTrue(log.contains("line 599"));
    }
}
