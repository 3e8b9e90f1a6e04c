/*
 * Tests the compiler on a small project that has a source file, a properties file, a web folder
 * and a WebRoot folder. They check which files end up in a web build folder, and in the classes
 * folder and jar of a plain Java build.
 */
package com.bratalin.auto;

import com.bratalin.core.BrataLin;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.jar.JarFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class CompilerJobsTest extends ProjectTestSupport {
    private BrataLinCompiler compiler;

    /**
     * Creates missing parent folders, so any nested path under the test project can be written.
     */
    private void write(String path, String content) throws Exception {
        File file = new File(project, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    @Before
    public void setUpSources() throws Exception {
        BrataLin.startTest();
        // The source calls a library utility, so compiling it needs that library on the compile
        // class path, not just the JDK.
        write("src/com/demo/Hello.java", "package com.demo;\n\nimport com.bratalin.utils.FastStringUtils;\n\n"
                + "public class Hello {\n    public static void main(String[] args) {\n"
                + "        System.out.println(FastStringUtils.firstCharToUpper(\"你好\"));\n    }\n}\n");
        write("src/config.properties", "name=demo\n");
        write("web/index.html", "<html></html>\n");
        // WebRoot exists next to web, and the web build test expects files from both folders in
        // the output.
        write("WebRoot/WEB-INF/readme.txt", "web root\n");
        compiler = new BrataLinCompiler().setProjectPath(project.getAbsolutePath()).setBuildWebDirectory("build");
    }

    @Test
    public void compilerWebProjectBuildsTheWebFolder() {
        // A web build puts compiled classes and non-Java sources under WEB-INF/classes. Files from
        // web and from WebRoot go to the build root.
        compiler.compilerWebProject();
        assertTrue(exists("build/WEB-INF/classes/com/demo/Hello.class"));
        assertTrue(exists("build/WEB-INF/classes/config.properties"));
        assertTrue(exists("build/index.html"));
        assertTrue(exists("build/WEB-INF/readme.txt"));
        // The .java sources themselves must not be copied next to the classes.
        assertFalse(exists("build/WEB-INF/classes/com/demo/Hello.java"));
        // Runs the build again with the project path relative to the working directory, to check
        // that relative paths resolve the same way.
        compiler.setProjectPath(Paths.get("").toAbsolutePath().relativize(project.toPath()).toString()).compilerWebProject();
        assertTrue(exists("build/WEB-INF/classes/config.properties"));
    }

    @Test
    public void compilerJavaProjectAndPackJar() throws Exception {
        // A plain Java build copies the web folder into classes as classes/web, so it ends up
        // inside the jar.
        compiler.compilerJavaProject();
        assertTrue(exists("classes/com/demo/Hello.class"));
        assertTrue(exists("classes/config.properties"));
        assertTrue(exists("classes/web/index.html"));
        // A LinkedHashMap keeps the manifest entries in insertion order, with Manifest-Version
        // first.
        Map<String, String> manifest = new LinkedHashMap<>();
        manifest.put("Manifest-Version", "1.0");
        manifest.put("Main-Class", "com.demo.Hello");
        File jar = compiler.packJar(manifest, "demo.jar");
        try (JarFile jarFile = new JarFile(jar)) {
            assertEquals("com.demo.Hello", jarFile.getManifest().getMainAttributes().getValue("Main-Class"));
            assertNotNull(jarFile.getEntry("com/demo/Hello.class"));
            assertNotNull(jarFile.getEntry("web/index.html"));
        }
    }
}
