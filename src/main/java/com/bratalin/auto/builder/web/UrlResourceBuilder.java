/*
 * Downloads one URL into the configured directory and returns both the saved file and its
 * web-relative path. It picks the file name first, then reads the whole response into memory, then
 * writes it. Any exception along the way is logged and turned into a null result.
 */
package com.bratalin.auto.builder.web;

import com.bratalin.auto.builder.BaseBuilder;
import com.bratalin.auto.builder.bean.WebResourceInfo;
import com.bratalin.core.BrataLin;
import com.bratalin.utils.FastMD5Utils;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 下载网络资源到web目录下
 */
public class UrlResourceBuilder extends BaseBuilder<UrlResourceBuilder> {

    /**
     * 保存到web根目录的子目录下，encodeFileName时以地址的MD5加扩展名命名，否则用地址中的文件名
     *
     * @return 下载失败时返回null
     */
    public WebResourceInfo downResource(String resourceUrl, boolean encodeFileName) {
        try {
            URL url = new URL(resourceUrl);
            String urlPath = url.getPath();
            // Takes the text after the last slash of the URL path, so "/img/menu.png" gives
            // "menu.png", and a path ending in a slash gives an empty name.
            String fileName = urlPath.substring(urlPath.lastIndexOf('/') + 1);
            // Keeps only the extension from the last dot: "menu.png" becomes the MD5 of the whole
            // URL plus ".png", and a name without a dot becomes the bare MD5.
            if (encodeFileName) {
                int dot = fileName.lastIndexOf('.');
                fileName = FastMD5Utils.MD5(resourceUrl) + (dot >= 0 ? fileName.substring(dot) : "");
            }
            if (fileName.isEmpty()) {
                fileName = FastMD5Utils.MD5(resourceUrl);
            }
            URLConnection connection = url.openConnection();
            // Bounds connect and read to 10 and 30 seconds, so a stalled server ends in the catch
            // and a null result.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            byte[] bytes;
            try (InputStream inputStream = connection.getInputStream()) {
                bytes = inputStream.readAllBytes();
            }
            File file = new File(autoConfig.getDirectory(), fileName);
            if (!file.getParentFile().exists() && !file.getParentFile().mkdirs()) {
                throw new IllegalStateException("创建目录" + file.getParent() + "失败！");
            }
            java.nio.file.Files.write(file.toPath(), bytes);
            // Builds the path relative to the web root. With subdirectory "files" this gives
            // "files/menu.png", and backslashes become forward slashes.
            String path = autoConfig.getSubDirectory() == null ? fileName : autoConfig.getSubDirectory() + "/" + fileName;
            BrataLin.getLog().info(getClass(), resourceUrl + " 已下载到 " + file.getAbsolutePath());
            return new WebResourceInfo().setFile(file).setPath(path.replace(File.separatorChar, '/'));
        } catch (Exception e) {
            BrataLin.getLog().error(getClass(), resourceUrl + " 下载失败！" + e);
            return null;
        }
    }
}
