/*
 * Stand-in for the game's update server, on 127.0.0.1 only. It is given the version it offers
 * and an APK file: any path but the file's is a version check, answered with
 * "[VERSION_AVAILABLE]=<version>[DOWNLOAD_URL]http://127.0.0.1:<port>/<file name>"; the file's
 * path serves the file with its Content-Length.
 * Alone: java stubs/update-server/UpdateServer.java PORT VERSION FILE
 */
package com.solsatra.updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class UpdateServer
{
    private final HttpServer server;
    private volatile String lastCheckQuery;

    private UpdateServer(int port, String version, File apk) throws IOException
    {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String filePath = "/" + apk.getName();
        server.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().equals(filePath))
            {
                send(exchange, Files.readAllBytes(apk.toPath()));
            }
            else
            {
                lastCheckQuery = exchange.getRequestURI().getRawQuery();
                String answer = "[VERSION_AVAILABLE]=" + version + "[DOWNLOAD_URL]http://127.0.0.1:" + port() + filePath;
                send(exchange, answer.getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
    }

    public static UpdateServer start(int port, String version, File apk) throws IOException
    {
        return new UpdateServer(port, version, apk);
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException
    {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(body);
        }
    }

    public int port()
    {
        return server.getAddress().getPort();
    }

    /**
     * The raw query of the last version check, or null before any.
     */
    public String lastCheckQuery()
    {
        return lastCheckQuery;
    }

    public void stop()
    {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException
    {
        UpdateServer server = start(Integer.parseInt(args[0]), args[1], new File(args[2]));
        System.out.println("Update server on http://127.0.0.1:" + server.port() + "/ offering " + args[1]);
    }
}
