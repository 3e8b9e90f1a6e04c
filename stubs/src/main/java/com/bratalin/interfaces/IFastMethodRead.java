// Stand-in for the company's web framework: reads where a method's code starts.
package com.bratalin.interfaces;

import java.util.List;

public interface IFastMethodRead {

    List<MethodLine> getMethodLineNumber(Class<?> targetClass, String methodName);

    class MethodLine {
        private final int firstLine;

        public MethodLine(int firstLine) {
            this.firstLine = firstLine;
        }

        /**
         * The line of the method's first statement.
         */
        public int getFirstLine() {
            return firstLine;
        }
    }
}
