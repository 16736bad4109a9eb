/*
 * Tests for ExceptionReporter that point it at a local HTTP collector and check what arrives
 * there. A report is saved as a JSON file under the ErrorReport folder of the document directory,
 * posted as a JSON object with app and error fields, and its file is deleted once the post is
 * done. Files left from earlier runs are resent by reportAllUnloadError. An exception thrown on a
 * worker thread is expected to take the same path through the crash handler.
 */
package com.belmetor.getTogether.utility.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belmetor.testing.AppTestSupport;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import standin.ErrorLogServer;

@RunWith(RobolectricTestRunner.class)
public class ErrorReportTest {

    private ErrorLogServer server;
    private File reports;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshInstall();
        AppTestSupport.openDatabase();
        // the start's own resend of old reports runs 500 ms after the database opens
        Thread.sleep(700);
        // The server is created and set as the log URL only after the wait, so posts from the
        // startup resend cannot reach it and each test sees only its own.
        server = new ErrorLogServer(0);
        ExceptionReporter.getInstance().setLogServiceUrl(server.url());
        // The folder the reporter writes into; an empty listing after a post shows that the report
        // file was removed.
        reports = new File(FileHelper.getDocumentDirectory() + "ErrorReport");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    @Test
    public void reportIsSavedThenPostedWithAppAndErrorFieldsAndRemoved() throws Exception {
        ExceptionReporter.getInstance().reportException("", new IllegalStateException("band lost"), "while syncing");

        // Waits for one post with a 5000 ms limit; checking the size as well means any extra post
        // fails the test.
        List<String> posts = server.awaitPosts(1, 5000);
        assertEquals(1, posts.size());
        JsonObject report = json(posts.get(0));
        assertEquals("band lost", report.get("errorMessage").getAsString());
        assertEquals("while syncing", report.get("otherInfo").getAsString());
        assertEquals("Excption", report.get("errorType").getAsString());
        assertEquals("BlueHealth", report.get("appName").getAsString());
        assertTrue(report.get("errorDetail").getAsString().contains("IllegalStateException"));
        assertTrue(report.has("uuid"));
        assertEquals(0, reports.listFiles().length);
    }

    @Test
    public void reportLeftFromBeforeIsSentAtStart() throws Exception {
        // Writes a report file by hand, in the same folder and JSON shape a saved report has, so
        // reportAllUnloadError picks it up as left over.
        assertTrue(FileHelper.writeToTextFile("ErrorReport/1.json", "{\"errorMessage\":\"left over\",\"createDate\":1}"));

        ExceptionReporter.getInstance().reportAllUnloadError();

        List<String> posts = server.awaitPosts(1, 5000);
        assertEquals("left over", json(posts.get(0)).get("errorMessage").getAsString());
        assertEquals(0, reports.listFiles().length);
    }

    @Test
    public void uncaughtExceptionReachesTheCrashHandlerAndIsReported() throws Exception {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The exception escapes run, so it can only be reported through the thread's
                // uncaught exception handler; join waits for the thread to end before the server
                // is polled.
                throw new IllegalArgumentException("crashed on a worker");
            }
        });
        thread.start();
        thread.join();

        List<String> posts = server.awaitPosts(1, 5000);
        assertEquals(1, posts.size());
        assertTrue(json(posts.get(0)).get("errorDetail").getAsString().contains("crashed on a worker"));
    }
}
