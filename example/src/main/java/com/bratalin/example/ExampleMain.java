package com.bratalin.example;

import com.bratalin.auto.BrataLinAuto;

import java.io.File;

/**
 * Generates the example project's code from its database file.
 */
public class ExampleMain {
    public static void main(String[] args) {
        BrataLinAuto.ProjectPath = args.length > 0 ? args[0] : new File("").getAbsolutePath();
        BrataLinAuto.setDatabase("library");
        BrataLinAuto.createWebProject("图书管理", "library");
        BrataLinAuto.createExtCode("author", "book");
        BrataLinAuto.buildAction("/api", "author", "book");
        BrataLinAuto.buildTargetEnums();
        BrataLinAuto.buildDatabaseDoc("示例", "图书管理");
    }
}
