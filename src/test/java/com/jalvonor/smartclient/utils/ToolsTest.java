/*
 * Checks the one-day stepping of tools.getdta and how NetWorkUtil.convertFileToString joins lines.
 */
package com.jalvonor.smartclient.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    /**
     * Steps one day forward on dates written with dashes.
     */
    private static String right(String day) {
        return tools.getdta(true, false, day, true);
    }

    /**
     * Steps one day back on dates written with slashes.
     */
    private static String left(String day) {
        return tools.getdta(false, false, day, false);
    }

    @Test
    public void getdtaStepsAcrossMonthAndYearEnds() {
        // The cases cross month ends of 30 and 31 days, the year end in both directions, and
        // February in leap 2024 and in plain 2023.
        assertEquals("2024-01-02", right("2024-01-01"));
        assertEquals("2024/01/31", left("2024/02/01"));
        assertEquals("2024/03/31", left("2024/04/01"));
        assertEquals("2024/10/31", left("2024/11/01"));
        assertEquals("2025-01-01", right("2024-12-31"));
        assertEquals("2023/12/31", left("2024/01/01"));
        assertEquals("2024-02-29", right("2024-02-28"));
        assertEquals("2024-03-01", right("2024-02-29"));
        assertEquals("2024/02/29", left("2024/03/01"));
        assertEquals("2023-03-01", right("2023-02-28"));
        assertEquals("2024-05-01", right("2024-04-30"));
    }

    @Test
    public void convertFileToStringJoinsLinesWithCrlf() throws Exception {
        File file = File.createTempFile("lines", ".txt");
        Files.write(file.toPath(), "a\nb\r\nc\n".getBytes("UTF-8"));
        // Both LF and CRLF endings become CRLF between lines, and the final line break is dropped.
        assertEquals("a\r\nb\r\nc", NetWorkUtil.convertFileToString(file));
        file.delete();
        // A file that no longer exists gives null.
        assertNull(NetWorkUtil.convertFileToString(file));
    }
}
