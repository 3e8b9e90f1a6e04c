package com.bratalin.auto.builder.document;

import com.github.javaparser.StaticJavaParser;
import com.github.javaparser.ast.body.MethodDeclaration;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * 解析java源文件的语法树
 */
public class ASTDocument {

    /**
     * 文件中的所有方法声明，包含其注释及所在行
     */
    public static List<MethodDeclaration> parse(File javaFile) throws FileNotFoundException {
        return StaticJavaParser.parse(javaFile).findAll(MethodDeclaration.class);
    }
}
