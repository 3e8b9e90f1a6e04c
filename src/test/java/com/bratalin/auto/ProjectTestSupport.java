/*
 * Each JUnit 4 test gets a fresh temporary folder as its project root. Before each test,
 * BrataLinAuto's static settings are pointed at that folder and at the database "demo", and after
 * each test the shared builder's sub-directory is set back to "auto". The helpers read project
 * files as UTF-8, check whether they exist, and capture what a job prints by swapping one standard
 * stream for the length of the run.
 */
package com.bratalin.auto;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A new project folder per test, with the facade pointed at it and at the test database "demo".
 */
public abstract class ProjectTestSupport {
    /**
     * JUnit creates this folder before each test and deletes it afterwards, and applies the rule
     * only because the field is public.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected File project;

    @Before
    public void setUpProject() {
        project = folder.getRoot();
        // ProjectPath is static and shared by every test, so it is set again here; a test that
        // repoints it affects only itself.
        BrataLinAuto.ProjectPath = project.getAbsolutePath();
        BrataLinAuto.JustPrint = false;
        BrataLinAuto.setDatabase("demo");
    }

    @After
    public void resetBuilder() {
        // A test may change the sub-directory of the shared builder, and the tests expect
        // generated classes under src/main/java/auto, so it is restored after every test.
        BrataLinBuilder.getSingleInstance(null).setSubDirectory("auto");
    }

    protected String read(String path) throws IOException {
        return new String(Files.readAllBytes(new File(project, path).toPath()), StandardCharsets.UTF_8);
    }

    /**
     * What the job prints to the console, on standard output or, with error, on standard error.
     */
    protected String printed(boolean error, Runnable job) {
        // The current stream is kept so the finally block can put it back.
        PrintStream original = error ? System.err : System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush makes each println reach the buffer before the buffer is read.
        PrintStream capture = new PrintStream(printed, true, StandardCharsets.UTF_8);
        if (error) {
            System.setErr(capture);
        } else {
            System.setOut(capture);
        }
        try {
            job.run();
        } finally {
            if (error) {
                System.setErr(original);
            } else {
                System.setOut(original);
            }
        }
        // The bytes are decoded with the same UTF-8 the capture wrote, so Chinese messages compare
        // equal.
        return printed.toString(StandardCharsets.UTF_8);
    }

    protected boolean exists(String path) {
        return new File(project, path).exists();
    }
}
