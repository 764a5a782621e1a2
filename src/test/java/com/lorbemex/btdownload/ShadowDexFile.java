package com.lorbemex.btdownload;

import java.io.File;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import dalvik.system.DexFile;

/**
 * The device's part for ARouter: on a device it finds its route tables by listing the APK's dex
 * files. Robolectric has no dex, so this lists the route classes found on the class path.
 */
@Implements(value = DexFile.class, isInAndroidSdk = false)
public class ShadowDexFile {

    private static final String ROUTES = "com/alibaba/android/arouter/routes";

    @Implementation
    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected Enumeration<String> entries() throws Exception {
        Vector<String> names = new Vector<>();
        for (URL url : Collections.list(ShadowDexFile.class.getClassLoader().getResources(ROUTES))) {
            String[] files = "file".equals(url.getProtocol()) ? new File(url.toURI()).list() : null;
            for (String file : files == null ? new String[0] : files) {
                if (file.endsWith(".class")) {
                    names.add(ROUTES.replace('/', '.') + "." + file.substring(0, file.length() - 6));
                }
            }
        }
        return names.elements();
    }

    @Implementation
    protected void close() {
    }
}
