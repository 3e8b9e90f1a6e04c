/*
 * Builds a project from its source tree. It compiles every .java file under projectPath with the
 * JDK system compiler, copies the files found under src into the output classes directory, and
 * copies the web and WebRoot folders. It can also pack the compiled classes into a jar. Callers
 * set projectPath (and buildWebDirectory for web builds) through the chaining setters before
 * calling compilerWebProject or compilerJavaProject, and both run the same steps in order:
 * compile, copy resources, copy web content. packJar reads projectPath/classes, which
 * compilerJavaProject fills. Failures are printed and swallowed rather than thrown.
 */
package com.bratalin.auto;

import com.bratalin.core.BrataLin;
import com.bratalin.utils.FastFileUtils;
import com.bratalin.utils.FastStringUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

public class BrataLinCompiler {

    private String projectPath;
    private String buildWebDirectory;

    public String getProjectPath() {
        return projectPath;
    }

    public String getBuildWebDirectory() {
        return buildWebDirectory;
    }

    public BrataLinCompiler setBuildWebDirectory(String buildWebDirectory) {
        this.buildWebDirectory = buildWebDirectory;
        return this;
    }

    public BrataLinCompiler setProjectPath(String projectPath) {
        this.projectPath = projectPath;
        return this;
    }

    /**
     * Output goes to projectPath/buildWebDirectory, which is deleted first so no stale classes or
     * pages survive. Classes land in its WEB-INF/classes and the web folders are copied to its
     * root. If WEB-INF/classes cannot be created, the build stops without output.
     */
    public void compilerWebProject() {
        try {
            File buildProjectPath = new File(projectPath, buildWebDirectory);
            FastFileUtils.forceDelete(buildProjectPath);
            File classes = new File(buildProjectPath.getAbsolutePath(), "WEB-INF/classes");
            if (!classes.exists() && !classes.mkdirs()) {
                return;
            }
            compilerJava(classes);
            compilerResource(classes, new File(projectPath));
            compilerWeb(buildProjectPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In this variant everything goes under projectPath/classes, with web content placed in
     * classes/web; the folder is deleted first and is the directory packJar reads.
     */
    public void compilerJavaProject() {
        try {
            File classes = new File(projectPath, "classes");
            FastFileUtils.forceDelete(classes);
            if (!classes.exists() && !classes.mkdirs()) {
                return;
            }
            compilerJava(classes);
            compilerResource(classes, new File(projectPath));
            compilerWeb(new File(classes.getAbsolutePath(), "web"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //编译java文件
    private void compilerJava(File saveClassDir) {
        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        try (StandardJavaFileManager fileManager =
                     compiler.getStandardFileManager(null, null, null)) {
            // The whole project root is scanned, not only src, so .java files anywhere under
            // projectPath are compiled; when none are found the method returns without invoking
            // the compiler.
            File sourceFile = new File(projectPath);
            List<File> sourceFileList = new ArrayList<>();
            filterSourceFiles(sourceFile, sourceFileList);
            if (sourceFileList.size() == 0) {
                return;
            } else {
                Iterable<? extends JavaFileObject> compilationUnits =
                        fileManager.getJavaFileObjectsFromFiles(sourceFileList);
                String classesPath = getClassesPath();
                // The class path is the framework class root plus the runtime or lib entries from
                // getClassesPath; -sourcepath set to the project root lets javac resolve
                // referenced sources, and -d writes class files under saveClassDir in package
                // folders.
                Iterable<String> options = Arrays.asList("-classpath",
                        classesPath,
                        "-encoding", "utf-8",
                        "-d", saveClassDir.getAbsolutePath(),
                        "-sourcepath", sourceFile.getAbsolutePath());
                JavaCompiler.CompilationTask compilationTask = compiler.getTask(null, fileManager, null, options, null, compilationUnits);
                // No writer or diagnostic listener is given, so javac reports errors on standard
                // error; the Boolean result is not checked, so the resource and web steps still
                // run after a failed compile.
                compilationTask.call();
            }
        } catch (IOException exception) {
            exception.printStackTrace();
        }
    }

    private void filterSourceFiles(File sourceFile, List<File> sourceFileList) {
        if (!sourceFile.exists() || sourceFileList == null) {
            return;
        }
        if (sourceFile.isDirectory()) {
            // The filter keeps every subdirectory so the recursion can descend, and keeps a file
            // only when its name ends in ".java" in exactly that case, unlike compilerResource,
            // which lowercases the name before comparing.
            File[] childrenFiles = sourceFile.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    if (pathname.isDirectory()) {
                        return true;
                    }
                    String name = pathname.getName();
                    return name.endsWith(".java");
                }
            });
            if (childrenFiles != null) {
                for (File childFile : childrenFiles) {
                    filterSourceFiles(childFile, sourceFileList);
                }
            }
        } else {
            sourceFileList.add(sourceFile);
        }
    }

    //编译src下的资源文件
    private void compilerResource(File classes, File root) {
        try {
            if (root == null) {
                return;
            }
            File[] files = root.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isHidden() || file.getName().startsWith(".")) {
                        continue;
                    }
                    if (file.getName().toLowerCase().endsWith(".java")) {
                        continue;
                    }
                    if (file.getName().toLowerCase().endsWith(".class")) {
                        continue;
                    }
                    if (file.isFile()) {
                        File srcMainResourcesFile = new File(projectPath, "src/main/resources");
                        // Paths are rewritten by substitution, src/main/resources first and then
                        // src. For example, projectPath/src/main/resources/app.properties becomes
                        // classes/app.properties, and projectPath/src/com/x/a.xml becomes
                        // classes/com/x/a.xml; doing src first would produce
                        // classes/main/resources/app.properties.
                        String newFilePath = file.getAbsolutePath().replace(srcMainResourcesFile.getAbsolutePath(), classes.getAbsolutePath());

                        File srcFile = new File(projectPath, "src");
                        newFilePath = newFilePath.replace(srcFile.getAbsolutePath(), classes.getAbsolutePath());

                        File destFile = new File(newFilePath);
                        // Files outside src keep their path, so source equals destination and they
                        // are not copied; projectPath/pom.xml, for example, is skipped.
                        if (!file.getAbsolutePath().equalsIgnoreCase(destFile.getAbsolutePath())) {
                            FastFileUtils.copyFile(file, destFile);
                        }
                    } else if (file.isDirectory()) {
                        compilerResource(classes, file);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //编译复制Web资源文件
    private void compilerWeb(File saveWebPath) {
        try {
            // Both web and WebRoot, when present, are copied into the same target, WebRoot second;
            // a missing folder is simply skipped.
            File webFile = new File(projectPath, "web");

            if (webFile.exists()) {
                FastFileUtils.copyDirectory(webFile, new File(saveWebPath.getAbsolutePath()));
            }
            webFile = new File(projectPath, "WebRoot");
            if (webFile.exists()) {
                FastFileUtils.copyDirectory(webFile, new File(saveWebPath.getAbsolutePath()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The first entry is always the framework's class root, followed by the context loader's URLs
     * (or the java.class.path entries) when running from main or by every file in the lib
     * directory otherwise.
     */
    public String getClassesPath() {
        List<String> urls = new ArrayList<>();

        urls.add(BrataLin.getPath().getClassRootPath());

        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        if (BrataLin.isMain() && !(classLoader instanceof URLClassLoader)) {
            // The application class loader is no URLClassLoader since Java 9, so the class path is
            // read from the java.class.path property.
            urls.addAll(Arrays.asList(System.getProperty("java.class.path").split(File.pathSeparator)));
        } else if (BrataLin.isMain()) {
            URL[] urlArray = ((URLClassLoader) classLoader).getURLs();
            for (URL url : urlArray) {
                try {
                    // Each URL is turned into a file path through its URI; an entry that cannot be
                    // converted is printed and left out, and the rest of the path stays intact.
                    urls.add(new File(url.toURI()).getPath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            String libRootPath = BrataLin.getPath().getLibRootPath();
            File libRoot = new File(libRootPath);
            // Every entry in the lib directory is added without filtering by extension; a missing
            // or unreadable directory yields null and adds nothing.
            File[] files = libRoot.listFiles();
            if (files != null) {
                for (File file : files) {
                    try {
                        urls.add(file.getPath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return FastStringUtils.join(urls, getClassPathSplitChar());
    }

    public String getClassPathSplitChar() {
        // Returns ";" when os.name contains "windows", ignoring case, and ":" on every other
        // system.
        String systemName = System.getProperties().getProperty("os.name").toLowerCase();
        if (systemName.contains("windows")) {
            return ";";
        }
        return ":";
    }

    public File packJar(Map<String, String> manifestMap, String jarName) {
        try {
            Manifest manifest = new Manifest();
            for (String key : manifestMap.keySet()) {
                manifest.getMainAttributes().putValue(key, manifestMap.get(key));
            }

            File jarFile = new File(projectPath, jarName);

            try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jarFile), manifest)) {
                // Starting with an empty base makes entry names relative to projectPath/classes,
                // so classes/com/x/A.class is stored as com/x/A.class.
                createJarEntry(out, new File(projectPath, "classes"), "");
                out.flush();
            }
            return jarFile;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void createJarEntry(JarOutputStream out, File dir, String base) throws IOException {
        // Only files become entries; directories are walked but get no entries of their own, and a
        // directory that cannot be listed is skipped.
        if (dir.isDirectory()) {
            File[] childFile = dir.listFiles();
            if (childFile == null) {
                return;
            }
            if (base.length() > 0) {
                // jar entry names always use '/' as separator
                base = base + "/";
            }
            for (File file : childFile) {
                createJarEntry(out, file, base + file.getName());
            }
        } else {
            out.putNextEntry(new JarEntry(base));
            try (FileInputStream in = new FileInputStream(dir)) {
                // Copies the file into the current entry in 1024-byte chunks until read returns
                // -1; the next putNextEntry call closes this entry.
                byte[] buffer = new byte[1024];
                int n = in.read(buffer);
                while (n != -1) {
                    out.write(buffer, 0, n);
                    n = in.read(buffer);
                }
            }
        }
    }
}
