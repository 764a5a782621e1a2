// Stand-in for the maker's server that hands out the movie-source plug-in jar: serves it on loopback.
package com.lorbemex.btmovieiter.stub;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

/**
 * Serves the jar file (system property "movie.plugin.jar", default target/movie-plugin.jar) at
 * the port and path of movie_plugin_url in xbqcore-signin.properties; every other path is 404.
 * A host-side helper (JVM only, not for the device).
 */
public class PluginServer {

    private static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        URL url = new URL(pluginUrl());
        String path = url.getPath();
        File jar = new File(System.getProperty("movie.plugin.jar", "target/movie-plugin.jar"));
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", url.getPort()), 0);
        s.createContext("/", exchange -> {
            try {
                if (path.equals(exchange.getRequestURI().getPath()) && jar.isFile()) {
                    byte[] body = Files.readAllBytes(jar.toPath());
                    exchange.getResponseHeaders().set("Content-Type", "application/java-archive");
                    exchange.sendResponseHeaders(200, body.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(body);
                    }
                } else {
                    exchange.sendResponseHeaders(404, -1);
                }
            } finally {
                exchange.close();
            }
        });
        s.start();
        server = s;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static String pluginUrl() throws IOException {
        try (InputStream in = PluginServer.class.getClassLoader().getResourceAsStream("xbqcore-signin.properties")) {
            if (in == null) {
                throw new IOException("xbqcore-signin.properties is not on the class path");
            }
            Properties p = new Properties();
            p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            return p.getProperty("movie_plugin_url").trim();
        }
    }
}
