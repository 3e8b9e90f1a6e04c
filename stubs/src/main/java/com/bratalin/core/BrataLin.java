// Stand-in for the company's web framework (com.bratalin.core.BrataLin): only what bratalin-auto calls.
package com.bratalin.core;

import com.bratalin.database.info.FastColumnInfo;
import com.bratalin.database.info.FastDatabaseInfo;
import com.bratalin.database.info.FastTableInfo;
import com.bratalin.extjs.FastExtConfig;
import com.bratalin.extjs.core.FastExtEntity;
import com.bratalin.extjs.core.database.FastExtColumnInfo;
import com.bratalin.extjs.core.database.FastExtLinkInfo;
import com.bratalin.extjs.core.database.FastExtTableInfo;
import com.bratalin.interfaces.IFastMethodRead;
import com.bratalin.utils.FastClassUtils;
import org.apache.commons.io.FileUtils;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.File;
import java.io.StringWriter;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BrataLin {
    private static final Overrides OVERRIDES = new Overrides();
    private static final Databases DATABASES = new Databases();
    private static final Log LOG = new Log();
    private static final Path PATH = new Path();
    private static final FastEntities ENTITIES = new FastEntities();
    private static final Constant CONSTANT = new Constant();
    private static final Templates TEMPLATES = new Templates();
    private static boolean main;

    public static Overrides getOverrides() {
        return OVERRIDES;
    }

    public static Databases getDatabases() {
        return DATABASES;
    }

    public static Log getLog() {
        return LOG;
    }

    public static Path getPath() {
        return PATH;
    }

    public static FastEntities getEntities() {
        return ENTITIES;
    }

    public static Constant getConstant() {
        return CONSTANT;
    }

    public static Templates getTemplates() {
        return TEMPLATES;
    }

    public static boolean isMain() {
        return main;
    }

    /**
     * A run from a main or a test: registers the entity classes found under the class root.
     */
    public static boolean startTest() {
        main = true;
        File root = new File(PATH.getClassRootPath());
        for (File file : FileUtils.listFiles(root, new String[]{"class"}, true)) {
            String path = root.toPath().relativize(file.toPath()).toString();
            Class<?> type = FastClassUtils.getClass(path.substring(0, path.length() - 6).replace(File.separatorChar, '.'));
            if (type == null || !FastEntity.class.isAssignableFrom(type) || Modifier.isAbstract(type.getModifiers())) {
                continue;
            }
            try {
                FastEntity<?> entity = (FastEntity<?>) type.getDeclaredConstructor().newInstance();
                ENTITIES.register(type, entity.getTableName());
                if (entity instanceof FastExtEntity) {
                    FastExtConfig.getInstance().getExtEntities().register(type);
                }
            } catch (Exception e) {
                LOG.warn(BrataLin.class, "实体类" + type.getName() + "注册失败！" + e);
            }
        }
        return true;
    }

    public static class Overrides {
        private final Map<Class<?>, Object> instances = new HashMap<>();

        public synchronized <T> T singleInstance(Class<T> type) {
            if (!instances.containsKey(type)) {
                instances.put(type, newInstance(type));
            }
            return type.cast(instances.get(type));
        }

        public <T> T newInstance(Class<T> type) {
            try {
                if (type == IFastMethodRead.class) {
                    return type.cast(new FastMethodRead());
                }
                return type.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * The databases of the XML database files (fast-database*.xml) found in the class root.
     */
    public static class Databases {
        private List<FastDatabaseInfo> databases;

        public FastDatabaseInfo get() {
            return get(null);
        }

        public synchronized FastDatabaseInfo get(String name) {
            if (databases == null) {
                databases = load(new File(PATH.getClassRootPath()));
            }
            for (FastDatabaseInfo database : databases) {
                if (name == null || name.isEmpty() || name.equals(database.getName())) {
                    return database;
                }
            }
            return null;
        }

        private static List<FastDatabaseInfo> load(File root) {
            List<FastDatabaseInfo> list = new ArrayList<>();
            File[] files = root.listFiles((dir, fileName) -> fileName.startsWith("fast-database") && fileName.endsWith(".xml"));
            if (files == null) {
                return list;
            }
            java.util.Arrays.sort(files);
            for (File file : files) {
                try {
                    NodeList databases = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                            .parse(file).getElementsByTagName("database");
                    for (int i = 0; i < databases.getLength(); i++) {
                        list.add(readDatabase((Element) databases.item(i)));
                    }
                } catch (Exception e) {
                    LOG.error(BrataLin.class, "数据库文件" + file + "解析失败！" + e);
                }
            }
            return list;
        }

        private static FastDatabaseInfo readDatabase(Element element) {
            FastDatabaseInfo databaseInfo = new FastDatabaseInfo();
            putAttributes(databaseInfo, element);
            NodeList tables = element.getElementsByTagName("table");
            for (int i = 0; i < tables.getLength(); i++) {
                Element tableElement = (Element) tables.item(i);
                FastExtTableInfo tableInfo = new FastExtTableInfo();
                putAttributes(tableInfo, tableElement);
                NodeList columns = tableElement.getElementsByTagName("column");
                for (int j = 0; j < columns.getLength(); j++) {
                    FastExtColumnInfo columnInfo = new FastExtColumnInfo();
                    putAttributes(columnInfo, (Element) columns.item(j));
                    tableInfo.getColumns().add(columnInfo);
                }
                databaseInfo.getTables().add(tableInfo);
            }
            // link="table@keyColumn@textColumn,textColumn": every link gets an alias unique in its table
            for (FastTableInfo<?> tableInfo : databaseInfo.getTables()) {
                int index = 0;
                for (FastColumnInfo<?> column : tableInfo.getColumns()) {
                    String link = column.getMapWrap().getString("link");
                    if (link == null || link.isEmpty()) {
                        continue;
                    }
                    String[] parts = link.split("@");
                    FastTableInfo<?> linkTable = databaseInfo.getTableInfo(parts[0]);
                    if (linkTable == null) {
                        LOG.error(BrataLin.class, "列" + column.getName() + "关联的表格" + parts[0] + "不存在！");
                        continue;
                    }
                    FastExtLinkInfo linkInfo = new FastExtLinkInfo(linkTable, parts.length > 1 ? parts[1] : column.getName(),
                            parts.length > 2 ? List.of(parts[2].split(",")) : new ArrayList<>());
                    linkInfo.put("alias", "t" + (++index));
                    ((FastExtColumnInfo) column).setLinkInfo(linkInfo);
                }
            }
            return databaseInfo;
        }

        private static void putAttributes(Map<String, Object> info, Element element) {
            NamedNodeMap attributes = element.getAttributes();
            for (int i = 0; i < attributes.getLength(); i++) {
                info.put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
            }
        }
    }

    public static class Log {
        public void info(Class<?> type, String message) {
            System.out.println("[INFO] " + type.getSimpleName() + ": " + message);
        }

        public void warn(Class<?> type, String message) {
            System.out.println("[WARN] " + type.getSimpleName() + ": " + message);
        }

        public void error(Class<?> type, String message) {
            System.err.println("[ERROR] " + type.getSimpleName() + ": " + message);
        }
    }

    public static class Path {
        private String classRootPath;

        /**
         * The running program's class root: the first folder on its class path.
         */
        public String getClassRootPath() {
            if (classRootPath == null) {
                for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
                    if (new File(entry).isDirectory()) {
                        classRootPath = new File(entry).getAbsolutePath();
                        return classRootPath;
                    }
                }
                URL url = Thread.currentThread().getContextClassLoader().getResource("");
                classRootPath = url == null ? new File("").getAbsolutePath() : FileUtils.toFile(url).getAbsolutePath();
            }
            return classRootPath;
        }

        public String getLibRootPath() {
            return new File(new File(getClassRootPath()).getParentFile(), "lib").getAbsolutePath();
        }
    }

    public static class Constant {
        public String getDateFormat() {
            return "yyyy-MM-dd HH:mm:ss";
        }
    }

    public static class Templates {
        private final Velocity velocity = new Velocity();

        public Velocity getVelocity() {
            return velocity;
        }
    }

    public static class Velocity {
        private final VelocityEngine engine = new VelocityEngine();

        public String run(Map<String, Object> params, String template) {
            StringWriter writer = new StringWriter();
            engine.evaluate(new VelocityContext(new HashMap<>(params)), writer, "template", template);
            return writer.toString();
        }
    }
}
