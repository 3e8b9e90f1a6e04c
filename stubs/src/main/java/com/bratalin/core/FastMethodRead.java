// Stand-in for the company's web framework: its IFastMethodRead, reading line numbers from the class file.
package com.bratalin.core;

import com.bratalin.interfaces.IFastMethodRead;
import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.LoaderClassPath;

import java.util.ArrayList;
import java.util.List;

public class FastMethodRead implements IFastMethodRead {
    @Override
    public List<MethodLine> getMethodLineNumber(Class<?> targetClass, String methodName) {
        List<MethodLine> lines = new ArrayList<>();
        try {
            ClassPool pool = new ClassPool(true);
            pool.appendClassPath(new LoaderClassPath(targetClass.getClassLoader()));
            CtClass ctClass = pool.get(targetClass.getName());
            for (CtMethod method : ctClass.getDeclaredMethods(methodName)) {
                lines.add(new MethodLine(method.getMethodInfo().getLineNumber(0)));
            }
        } catch (Exception e) {
            BrataLin.getLog().error(getClass(), "读取" + targetClass.getName() + "." + methodName + "的行号失败！" + e);
        }
        return lines;
    }
}
