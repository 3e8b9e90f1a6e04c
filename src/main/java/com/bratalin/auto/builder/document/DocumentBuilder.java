/*
 * Generates one HTML API reference page from the Java sources of the given packages.
 * builderDocument walks each package directory, loads every public FastAction subclass and, for
 * each public method, matches the source comment (found with a parser) to the reflected method by
 * name and line. A Document is then filled with the title, parameters, return lines, HTTP methods
 * and content types. createDocument groups the menu entries by class and renders each method's
 * detail item. Both are merged into the document template and written into the web project's root
 * directory.
 */
package com.bratalin.auto.builder.document;

import com.bratalin.annotation.AFastHttpMethod;
import com.bratalin.annotation.AFastRoute;
import com.bratalin.auto.builder.BaseBuilder;
import com.bratalin.auto.core.AutoConfig;
import com.bratalin.core.FastAction;
import com.bratalin.core.BrataLin;
import com.bratalin.core.FastDispatcher;
import com.bratalin.interfaces.IFastMethodRead;
import com.bratalin.utils.FastClassUtils;
import com.bratalin.utils.FastMD5Utils;
import com.bratalin.utils.FastStringUtils;
import com.github.javaparser.Range;
import com.github.javaparser.ast.body.MethodDeclaration;
import com.github.javaparser.ast.comments.Comment;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Template reading, placeholder replacement, file writing and autoConfig come from BaseBuilder;
 * every rendered fragment has newlines and tabs removed from its template before placeholders are
 * filled.
 */
public class DocumentBuilder extends BaseBuilder<DocumentBuilder> {

    /**
     * Builds Documents for each package in argument order, renders one menu entry and one detail
     * item per Document that has routes, and writes the merged page; nothing is written when no
     * Document has a route.
     */
    public void createDocument(String html, String title, String... packages) {
        try {
            // A name such as "api" becomes "api.html", while "api.html" is kept as is.
            if (!html.endsWith(".html")) {
                html += ".html";
            }
            List<String> menus = new ArrayList<>();
            List<String> items = new ArrayList<>();
            // Keyed by class name in first-seen order, so all menu entries of one class stay
            // together in a single list even when classes come from several packages.
            LinkedHashMap<String, List<String>> routeMap = new LinkedHashMap<>();
            for (String aPackage : packages) {
                // Package names are resolved against the source root, so "com.demo.action" becomes
                // the directory com/demo/action there; a missing directory is logged and skipped
                // rather than failing the whole page.
                File packageFile = new File(autoConfig.getRootDirectory(), aPackage.replace(".", File.separator));
                if (!packageFile.exists()) {
                    BrataLin.getLog().error(getClass(), packageFile.getAbsolutePath() + " 路径不存在！");
                    continue;
                }
                List<Document> documents = new ArrayList<>(builderDocument(aPackage.replace(".", File.separator)));
                for (Document document : documents) {
                    // createItem reads the first route, so Documents without any route must be
                    // dropped before rendering.
                    if (document.getRouteValues().size() == 0) {
                        continue;
                    }
                    if (!routeMap.containsKey(document.getClassName())) {
                        routeMap.put(document.getClassName(), new ArrayList<>());
                    }
                    routeMap.get(document.getClassName()).add(createMenu(document));
                    // headUrl is empty here, so each item's postUrl is just its first route
                    // without a leading slash.
                    items.add(createItem("", document));
                }
            }
            if (routeMap.size() == 0) {
                return;
            }
            // Each class becomes one <ul> block, in the order its class was first seen.
            for (List<String> value : routeMap.values()) {
                menus.add("<ul>" + FastStringUtils.join(value, "") + "</ul>");
            }
            // The page goes to the WEB project's root directory for the same project path, not the
            // source root that was scanned.
            AutoConfig webConfig = new AutoConfig().setProjectPath(autoConfig.getProjectPath()).setType(AutoConfig.AutoTypeEnum.WEB);
            File htmlFile = new File(webConfig.getRootDirectory(), html);

            Map<String, Object> params = new HashMap<>();
            params.put("title", title);
            params.put("menus", FastStringUtils.join(menus, ""));
            params.put("items", FastStringUtils.join(items, ""));
            params.put("time", System.currentTimeMillis());
            params.put("file", htmlFile.getName());
            // The tab id is derived from the file name only, so regenerating the same page keeps
            // the same id.
            params.put("tabId", FastMD5Utils.MD5(htmlFile.getName()));
            String template = readContent("template_document").replace("\n", "").replace("\t", "");
            String newContent = replacePlaceholder(params, template);
            writeStringToFile(htmlFile, newContent);
            BrataLin.getLog().info(getClass(), htmlFile.getAbsolutePath() + " 生成成功！请刷新项目查看！");
        } catch (Exception e) {
            // Any exception is printed and swallowed, so the caller gets no failure signal and the
            // page is not written if the error came before writeStringToFile.
            e.printStackTrace();
        }
    }


    /**
     * Renders one sidebar entry; menuId equals the item's itemId, which links the entry to its
     * detail block on the page.
     */
    private String createMenu(Document document) {
        Map<String, Object> params = new HashMap<>();
        params.put("menuId", document.getMethodId());
        params.put("menuName", document.getMethodTitle());
        // Titles that contain this marker text are shown struck through; the plain title is still
        // used for the id.
        if (document.getMethodTitle().contains("弃用")) {
            params.put("menuName", "<span style=\"text-decoration:line-through;\" >" + document.getMethodTitle() + "</span>");
        }
        params.put("itemUrl", FastStringUtils.join(document.getRouteValues(), "<br/>"));
        // Parameter descriptions are shown with "@" and "#" removed, so link and return markers do
        // not leak into the menu text.
        params.put("itemParams", FastStringUtils.join(document.getMethodParamsInfo(), " ").replace("@", "").replace("#", ""));
        String template = readContent("template_document_menu").replace("\n", "").replace("\t", "");
        return replacePlaceholder(params, template);
    }

    /**
     * Renders one method's detail block; the Document must have at least one route, and its HTTP
     * method and content type sets are filled with defaults here when empty.
     */
    private String createItem(String headUrl, Document document) {
        List<Map<String, String>> methodParams = document.getMethodParams();
        Map<String, Object> params = new HashMap<>();
        params.put("itemInfo", document.getComment());
        String firstRoute = document.getRouteValues().get(0);
        String[] split = firstRoute.split("/");
        StringBuilder varName = new StringBuilder();
        // Builds a camel-case variable from the route's segments, skipping blank ones:
        // "/user/getList" yields "user" + "GetList" + "Url" = "userGetListUrl".
        for (int i = 0; i < split.length; i++) {
            if (FastStringUtils.isEmpty(split[i].replace(" ", ""))) {
                continue;
            }
            if (varName.length() == 0) {
                varName.append(split[i]);
            } else {
                varName.append(FastStringUtils.firstCharToUpper(split[i]));
            }
        }
        varName.append("Url");
        // Outer newlines are stripped and each inner newline gets an extra "* <br/>" line, so the
        // Javadoc text can be shown inside the JS snippet.
        String comment = FastStringUtils.strip(document.getComment(), "\n").replace("\n", "\n* <br/>\n");
        // For "/user/getList" the snippet ends with const userGetListUrl = mainUrl +
        // 'user/getList';export{userGetListUrl};.
        String itemJsInfo = comment + "\nconst "+varName+" = mainUrl + '" + FastStringUtils.stripStart(firstRoute, "/") + "';export{"+varName+"};";
        params.put("itemJsInfo", itemJsInfo);
        params.put("itemId", document.getMethodId());
        params.put("itemTitle", document.getMethodTitle());
        if (document.getMethodTitle().contains("弃用")) {
            params.put("itemTitle", "<span style=\"text-decoration:line-through;\" >" + document.getMethodTitle() + "</span>");
        }
        params.put("itemTitleSimple", document.getMethodTitle());
        params.put("itemClass", document.getClassName() + ".java : " + document.getFirstLine());
        // These defaults are added to the Document itself, so a second render of the same Document
        // would already see POST and GET.
        if (document.getHttpMethods().size() == 0) {
            document.getHttpMethods().add("post");
            document.getHttpMethods().add("get");
        }
        if (document.getContentTypes().size() == 0) {
            document.getContentTypes().add("application/x-www-form-urlencoded");
            document.getContentTypes().add("multipart/form-data");
        }
        params.put("httpMethods", FastStringUtils.join(document.getHttpMethods(), " 、 ").toUpperCase());
        params.put("httpContentTypes", FastStringUtils.join(document.getContentTypes(), " 、").toLowerCase());
        params.put("itemUrl", FastStringUtils.join(document.getRouteValues(), "<br/>"));
        params.put("itemParams", FastStringUtils.join(document.getMethodParamsInfo(), " "));
        params.put("postUrl", headUrl + FastStringUtils.stripStart(document.getRouteValues().get(0), "/"));
        params.put("items", createParams(methodParams));
        params.put("countParams", methodParams.size());
        params.put("returnInfo", FastStringUtils.join(document.getReturnInfo(), "<br/>"));
        // Methods with "#return" lines use the template that also shows returnInfo; all others use
        // the plain item template.
        if (document.getReturnInfo().size() > 0) {
            String template = readContent("template_document_item_return").replace("\n", "").replace("\t", "");
            return replacePlaceholder(params, template);
        } else {
            String template = readContent("template_document_item").replace("\n", "").replace("\t", "");
            return replacePlaceholder(params, template);
        }
    }

    /**
     * Renders one table row per parsed parameter, in comment order, using the keys key, must,
     * code, desc and info set by parseParams.
     */
    private String createParams(List<Map<String, String>> methodParams) {
        List<String> lines = new ArrayList<>();
        for (Map<String, String> methodParam : methodParams) {
            Map<String, Object> params = new HashMap<>();
            params.put("paramName", methodParam.get("key"));
            params.put("paramMust", methodParam.get("must"));
            params.put("paramCode", methodParam.get("code"));
            params.put("paramDesc", methodParam.get("desc"));
            params.put("paramInfo", methodParam.get("info"));
            // code is already lower case from parseParams, so paramType is the same value.
            params.put("paramType", methodParam.get("code").toLowerCase());
            params.put("paramRequired", "");
            // The line template is read again for every parameter.
            String template = readContent("template_document_item_line").replace("\n", "").replace("\t", "");
            lines.add(replacePlaceholder(params, template));
        }
        return FastStringUtils.join(lines, "");
    }


    /**
     * Recursively collects Documents from a path relative to the source root; the path may be a
     * directory or, when no such directory exists, a single class whose ".java" file is tried
     * instead.
     */
    private List<Document> builderDocument(String path) throws Exception {
        List<Document> documents = new ArrayList<>();
        File file = new File(autoConfig.getRootDirectory(), path);
        File[] files = null;
        if (!file.exists()) {
            File javaFile = new File(autoConfig.getRootDirectory(), path + ".java");
            if (!javaFile.exists()) {
                return documents;
            }
            files = new File[]{javaFile};
        } else {
            // Only subdirectories and .java files are kept, so other files in the tree are
            // ignored.
            files = file.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return new File(dir, name).isDirectory() || name.endsWith(".java");
                }
            });
        }
        // listFiles returns null when the path cannot be listed, which yields an empty result
        // here.
        if (files == null) {
            return documents;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                // Subdirectories are walked depth first, so their Documents come before the files
                // listed after them.
                documents.addAll(builderDocument(path + File.separator + f.getName()));
            } else {
                // Removing the root prefix leaves a path such as /com/demo/UserAction.java, which
                // becomes a dotted name, loses ".java", and has outer dots stripped before the
                // class is loaded.
                String javaPath = f.getAbsolutePath().replace(autoConfig.getRootDirectory(), "");
                String javaPackage = FastStringUtils.strip(FastStringUtils.replaceFileSeparator(javaPath, "."), ".java");
                Class<?> aClass = FastClassUtils.getClass(FastStringUtils.strip(javaPackage, "."));

                if (aClass == null) {
                    System.err.println("发生错误：获得" + f.getName() + "类失败！");
                    continue;
                }
                // Only public FastAction subclasses pass; classes whose modifiers include static
                // or transient are skipped as well.
                if (!FastAction.class.isAssignableFrom(aClass)
                        || !Modifier.isPublic(aClass.getModifiers())
                        || Modifier.isTransient(aClass.getModifiers())
                        || Modifier.isStatic(aClass.getModifiers())) {
                    continue;
                }
                Set<String> httpMethods = new LinkedHashSet<>();
                Set<String> contentTypes = new LinkedHashSet<>();

                // Class-level HTTP methods come from both annotations and content types only from
                // AFastRoute; insertion order is kept and duplicates collapse.
                if (aClass.isAnnotationPresent(AFastHttpMethod.class)) {
                    AFastHttpMethod annotation = aClass.getAnnotation(AFastHttpMethod.class);
                    httpMethods.addAll(Arrays.asList(annotation.value()));
                }
                if (aClass.isAnnotationPresent(AFastRoute.class)) {
                    AFastRoute annotation = aClass.getAnnotation(AFastRoute.class);
                    contentTypes.addAll(Arrays.asList(annotation.contentTypes()));
                    httpMethods.addAll(Arrays.asList(annotation.httpMethods()));
                }
                // Reports source line numbers for a method by name; its first entry anchors the
                // comment search below.
                IFastMethodRead methodRead = BrataLin.getOverrides().newInstance(IFastMethodRead.class);
                // Parses the source file so each method declaration's comment and line range can
                // be read.
                List<MethodDeclaration> methodDeclarations = ASTDocument.parse(f);
                for (Method declaredMethod : aClass.getDeclaredMethods()) {
                    if (Modifier.isStatic(declaredMethod.getModifiers())
                            || Modifier.isTransient(declaredMethod.getModifiers())
                            || Modifier.isAbstract(declaredMethod.getModifiers())
                            || !Modifier.isPublic(declaredMethod.getModifiers())) {
                        continue;
                    }
                    // Each method starts from the class-level values, so one method's annotations
                    // do not reach the methods after it.
                    Set<String> methodHttpMethods = new LinkedHashSet<>(httpMethods);
                    Set<String> methodContentTypes = new LinkedHashSet<>(contentTypes);

                    if (declaredMethod.isAnnotationPresent(AFastHttpMethod.class)) {
                        AFastHttpMethod annotation = declaredMethod.getAnnotation(AFastHttpMethod.class);
                        methodHttpMethods.addAll(Arrays.asList(annotation.value()));
                    }
                    if (declaredMethod.isAnnotationPresent(AFastRoute.class)) {
                        AFastRoute annotation = declaredMethod.getAnnotation(AFastRoute.class);
                        methodContentTypes.addAll(Arrays.asList(annotation.contentTypes()));
                        methodHttpMethods.addAll(Arrays.asList(annotation.httpMethods()));
                    }
                    List<IFastMethodRead.MethodLine> methodLineNumber = methodRead.getMethodLineNumber(aClass, declaredMethod.getName());
                    Document document = new Document();
                    document.setClassName(aClass.getName());
                    // The line is stored one lower than reported, and this shifted value is also
                    // shown on the page after the class name.
                    document.setFirstLine(methodLineNumber.get(0).getFirstLine() - 1);
                    document.setMethodName(declaredMethod.getName());
                    document.getHttpMethods().addAll(methodHttpMethods);
                    document.getContentTypes().addAll(methodContentTypes);
                    boolean hasComment = false;
                    // Every declaration with the same name is checked, so overloads are told apart
                    // only by where they sit in the file.
                    for (MethodDeclaration methodDeclaration : methodDeclarations) {
                        Optional<Range> range = methodDeclaration.getRange();
                        Optional<Comment> comment = methodDeclaration.getComment();
                        if (!range.isPresent() || !comment.isPresent()) {
                            continue;
                        }
                        String cmtContent = comment.get().toString();
                        // The comment's newline count widens the search window upward, since the
                        // declaration's range may begin at its comment.
                        int cmtCountLine = FastStringUtils.countChar(cmtContent, '\n');
                        if (methodDeclaration.getNameAsString().equals(declaredMethod.getName())) {
                            if (isRangLine(range.get().begin.line, document.getFirstLine() - cmtCountLine, document.getFirstLine() + 3)) {
                                document.parseParams(cmtContent);
                                // Set after every match, so the title from the first matching
                                // comment decides whether a Document is produced.
                                hasComment = document.methodTitle != null;
                            }
                        }
                    }
                    // A public method with no matching comment, or with one that has no star-prefixed
                    // title line such as a line comment, produces no document, so it never appears in
                    // the output.
                    if (hasComment) {
                        // The id is the MD5 of class name, method name and the method's parameter
                        // types, so overloads differ, and it serves as the anchor shared by the menu
                        // entry and its detail item.
                        document.setMethodId(FastMD5Utils.MD5(aClass.getName() + declaredMethod.getName() + Arrays.toString(declaredMethod.getParameterTypes())));
                        // Routes come from the dispatcher's mapping for this class and method; a
                        // method with none is later skipped by createDocument.
                        List<String> classMethodRoutes = FastDispatcher.getClassMethodRoutes(aClass,declaredMethod);
                        document.getRouteValues().addAll(classMethodRoutes);
                        documents.add(document);
                    }
                }
            }
        }

        return documents;
    }

    /**
     * Both ends are inclusive.
     */
    private static boolean isRangLine(int line, int begin, int end) {
        return line >= begin && line <= end;
    }


    /**
     * Holds one public action method's parsed comment and routing data; the lists and sets are
     * created empty and filled in place through their getters.
     */
    private static class Document {
        private String className;
        /**
         * The raw comment text as read from the source, delimiters included.
         */
        private String comment;
        private String methodId;
        private String methodName;
        /**
         * Source line stored after the one-line shift applied in builderDocument; used for the
         * comment window and shown on the page.
         */
        private int firstLine;
        private List<String> routeValues = new ArrayList<>();
        private String methodTitle;
        /**
         * One map per parameter line with the keys key, info, desc, code and must.
         */
        private List<Map<String, String>> methodParams = new ArrayList<>();
        private List<String> returnInfo = new ArrayList<>();
        private Set<String> httpMethods = new LinkedHashSet<>();
        private Set<String> contentTypes = new LinkedHashSet<>();

        public Set<String> getHttpMethods() {
            return httpMethods;
        }

        public Document setHttpMethods(Set<String> httpMethods) {
            this.httpMethods = httpMethods;
            return this;
        }

        public Set<String> getContentTypes() {
            return contentTypes;
        }

        public Document setContentTypes(Set<String> contentTypes) {
            this.contentTypes = contentTypes;
            return this;
        }

        public String getMethodName() {
            return methodName;
        }

        public Document setMethodName(String methodName) {
            this.methodName = methodName;
            return this;
        }

        public List<Map<String, String>> getMethodParams() {
            return methodParams;
        }

        /**
         * The info texts of all parameters in comment order, used for the summary shown in menus
         * and items.
         */
        public List<String> getMethodParamsInfo() {
            List<String> desc = new ArrayList<>();
            for (Map<String, String> methodParam : methodParams) {
                desc.add(methodParam.get("info"));
            }
            return desc;
        }

        /**
         * The list marker is added only when reading the title; the field itself stays unchanged.
         */
        public String getMethodTitle() {
            if (isListAction()) {
                return methodTitle + "【列表】";
            }
            return methodTitle;
        }

        public List<String> getReturnInfo() {
            return returnInfo;
        }

        public Document setReturnInfo(List<String> returnInfo) {
            this.returnInfo = returnInfo;
            return this;
        }

        public int getFirstLine() {
            return firstLine;
        }

        public Document setFirstLine(int firstLine) {
            this.firstLine = firstLine;
            return this;
        }

        /**
         * Collects each name(...) call text with newlines removed, then recurses into its
         * arguments; "a(b(c))" yields "a(b(c))" and then "b(c)", because the greedy group stops at
         * the last ")".
         */
        public List<String> parseGetParamMethods(String code) {
            List<String> methods = new ArrayList<>();
            String regStr = "([a-zA-Z0-9_]+[ \n]*\\(([^;]*)\\))";
            Pattern compile = Pattern.compile(regStr, Pattern.DOTALL);
            Matcher matcher = compile.matcher(code);
            while (matcher.find()) {
                methods.add(matcher.group(1).replace("\n", ""));
                methods.addAll(parseGetParamMethods(matcher.group(2)));
            }
            return methods;
        }

        /**
         * True when any parameter key is "page" ignoring case, or the lower-cased method name
         * starts or ends with "list", so "getUserList" counts; methodName must be set first.
         */
        public boolean isListAction() {
            List<Map<String, String>> methodParams = getMethodParams();
            for (Map<String, String> methodParam : methodParams) {
                if (methodParam.get("key").equalsIgnoreCase("page")) {
                    return true;
                }
            }
            if (methodName.toLowerCase().startsWith("list")) {
                return true;
            }
            if (methodName.toLowerCase().endsWith("list")) {
                return true;
            }
            return false;
        }

        /**
         * Reads a Javadoc-style comment line by line: the first star line becomes the title, each
         * later line is a parameter until a "#return" line, and every line after that is return
         * text.
         */
        public void parseParams(String comment) {
            if (FastStringUtils.isEmpty(comment)) {
                return;
            }
            this.comment = comment;
            String[] split = comment.split("\n");
            boolean checkReturn = false;
            for (int i = 0; i < split.length; i++) {
                String item = split[i];
                if (!item.trim().startsWith("*")) {
                    continue;
                }
                if (item.trim().endsWith("*/")) {
                    continue;
                }
                String commentContent = getCommentContent(item);
                // The title is set only while still empty, so a second matching comment adds
                // parameters but keeps the first title.
                if (FastStringUtils.isEmpty(methodTitle)) {
                    methodTitle = commentContent.trim();
                } else {
                    item = commentContent.trim();
                    // The "#return" line itself is not kept; it only switches all remaining lines
                    // into returnInfo, blank ones included.
                    if (item.startsWith("#return")) {
                        checkReturn = true;
                    } else if (checkReturn) {
                        returnInfo.add(item);
                    } else {
                        // The key is the first run of name-like characters anywhere in the line;
                        // in "userId {int} the id" it is "userId", and blank lines have no match
                        // and are dropped.
                        String regStr = "([0-9a-zA-Z_.\\[\\]\"'*]+)";
                        Matcher matcher = Pattern.compile(regStr).matcher(item);
                        if (matcher.find()) {
                            Map<String, String> itemMap = new HashMap<>();
                            String key = matcher.group(1);
                            itemMap.put("key", key);
                            // replaceFirst takes a regex, so characters such as "[", "]", "*" and
                            // "." in a key like "items[0].id" are escaped to be removed literally.
                            String replaceKey = key.replace("[", "\\[")
                                    .replace("]", "\\]")
                                    .replace("{", "\\{")
                                    .replace("}", "\\}")
                                    .replace("*", "\\*")
                                    .replace("?", "\\?")
                                    .replace(".", "\\.");
                            String desc = item.replaceFirst(replaceKey, "").trim();
                            itemMap.put("info", desc);
                            //参数类型
                            String type = "String";
                            // The greedy group spans from the first "{" to the last "}"; "{int}"
                            // gives "int", which maps to "number", "String" or no braces gives
                            // "text", and other types are kept as written.
                            String typeReg = "\\{(.*)}";
                            Matcher typeMatcher = Pattern.compile(typeReg).matcher(desc);
                            if (typeMatcher.find()) {
                                type = typeMatcher.group(1);
                            }
                            if (type.equalsIgnoreCase("String")) {
                                type = "text";
                            } else if (type.equalsIgnoreCase("int") || type.equalsIgnoreCase("double") || type.equalsIgnoreCase("long") || type.equalsIgnoreCase("float")) {
                                type = "number";
                            }
                            //构建链接
                            {
                                // A token such as "@/dict?type=1" turns the description into a
                                // new-tab link to "/dict?type=1" whose text is the description
                                // without that token plus a suffix.
                                String linkReg = "@([^ ]+\\?[^ ]+)";
                                Matcher linkMatcher = Pattern.compile(linkReg).matcher(desc);
                                while (linkMatcher.find()) {
                                    String link = linkMatcher.group(1);
                                    desc = "<a target=\"_blank\" href=\"" + link + "\">" + desc.replace("@" + link, "") + "【查看选项值】</a>&nbsp;&nbsp;";
                                }
                            }
                            itemMap.put("desc", desc);
                            itemMap.put("code", type.toLowerCase());
                            // A parameter counts as required only when its description contains
                            // 必填.
                            itemMap.put("must", String.valueOf(desc.contains("必填")));
                            methodParams.add(itemMap);
                        }
                    }
                }


            }
        }

        /**
         * Returns the text after the first "*", dropping whatever precedes it; " * name" gives "
         * name", which callers then trim.
         */
        private String getCommentContent(String target) {
            StringBuilder stringBuilder = new StringBuilder();
            boolean append = false;
            for (int i = 0; i < target.length(); i++) {
                char item = target.charAt(i);
                // Further stars directly after the first are skipped too, because the builder is
                // still empty; once any other character is kept, later stars are kept.
                if (stringBuilder.length() == 0 && item == '*') {
                    append = true;
                } else if (append) {
                    stringBuilder.append(item);
                }
            }
            return stringBuilder.toString();
        }

        public String getMethodId() {
            return methodId;
        }

        public Document setMethodId(String methodId) {
            this.methodId = methodId;
            return this;
        }

        public List<String> getRouteValues() {
            return routeValues;
        }

        public String getClassName() {
            return className;
        }

        public Document setClassName(String className) {
            this.className = className;
            return this;
        }

        public String getComment() {
            return comment;
        }

        public Document setComment(String comment) {
            this.comment = comment;
            return this;
        }
    }

}
