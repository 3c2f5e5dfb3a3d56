/*
 * Decides where players download the resource pack from and which SHA-1 they are told to expect.
 * start reads and hashes the embedded zip, then takes one of two paths. It either adopts an
 * external URL from config, using a configured or embedded hash, or it serves the embedded bytes
 * itself through a JDK HttpServer. url and sha1 are set only by start, so they stay null until it
 * succeeds. stop closes the HTTP server only if one was opened.
 */
package dev.calrenex.chargespear;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.bukkit.Bukkit;

/**
 * Otomatik resource-pack modulu. Yapilandirmada {@code resource-pack.url} bosken jar icindeki
 * zip eklentinin kendi gomulu mini HTTP sunucusuyla (com.sun.net.httpserver) verilir.
 * {@code resource-pack.url} doluysa harici barindirma kullanilir.
 */
final class ResourcePackServer {

    private final SpearPlugin plugin;
    private HttpServer server;
    /**
     * Embedded zip bytes, kept so the HTTP handler can send them on every request.
     */
    private byte[] data;
    private String sha1;
    private String url;

    ResourcePackServer(SpearPlugin plugin) {
        this.plugin = plugin;
    }

    /** Pack baytlarini okur, hash'i hesaplar, dis barindirma degilse HTTP sunucusunu acar. */
    void start() throws IOException {
        if (!plugin.getDataFolder().exists() && !plugin.getDataFolder().mkdirs()) {
            throw new IOException("plugin klasoru olusturulamadi");
        }

        String configured = plugin.getConfig().getString("resource-pack.url", "");
        configured = configured == null ? "" : configured.trim();
        // A value containing "${" is treated as an unfilled placeholder, so it counts as blank and
        // the embedded server is used.
        boolean external = !configured.isBlank() && !configured.contains("${");

        // Gomulu pack hash'ini daima hesapla: dis adresin hash'i bossa referans olur.
        String embeddedSha1 = null;
        // getResource gives null when the jar lacks the zip, and the hash step is then skipped.
        try (InputStream in = plugin.getResource("pack/myspear-pack.zip")) {
            if (in != null) {
                data = in.readAllBytes();
                // SHA-1 over the whole zip, rendered by hex as 40 lowercase characters.
                embeddedSha1 = hex(MessageDigest.getInstance("SHA-1").digest(data));
            }
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }

        if (external) {
            url = configured;
            String configSha1 = plugin.getConfig().getString("resource-pack.sha1", "");
            configSha1 = configSha1 == null ? "" : configSha1.trim();
            // With no configured hash the embedded one is the only fallback; with neither, start
            // fails.
            if (configSha1.isEmpty()) {
                if (embeddedSha1 == null) {
                    throw new IOException("resource-pack.url dis adres ama sha1 yok ve gomulu pack da yok.");
                }
                // Dis dosyayi kendimiz hashleyemeyiz; gomulu hash kullanilir. Dis adresteki dosya
                // ayni surum DEGILSE hash tutmaz → oyuncu packi indirip reddeder (animasyonlar gelmez).
                sha1 = embeddedSha1;
                plugin.getLogger().warning("UYARI: dis adres (" + configured + ") icin sha1 bos; gomulu pack'in hash'i kullaniliyor. "
                        + "Dis adresteki dosya gomulu pack ile AYNI degilse (eski surum) oyuncu packi reddeder / animasyon gelmez. "
                        + "Emin degilsen resource-pack.url'i bos birak.");
            } else {
                // Exactly 40 hex digits in either case are accepted, which is why the mismatch
                // check below ignores case.
                if (!configSha1.matches("[0-9a-fA-F]{40}")) {
                    throw new IOException("resource-pack.sha1 gecersiz (40 hex karakter olmali). Bos birakirsan otomatik hesaplanir.");
                }
                sha1 = configSha1;
                if (embeddedSha1 != null && !embeddedSha1.equalsIgnoreCase(sha1)) {
                    plugin.getLogger().warning("UYARI: gomulu pack SHA-1 (" + embeddedSha1 + ") config'teki (" + sha1 + ") ile uyusmuyor. "
                            + "Oyuncular pack'i reddedebilir.");
                }
            }
            // External hosting opens no server, so server stays null and stop has nothing to
            // close.
            return;
        }

        // Dahili barindirma: gomulu pack + eklentinin kendi HTTP sunucusu.
        if (data == null) {
            throw new IOException("gomulu pack jar icinde yok ve resource-pack.url bos");
        }
        sha1 = embeddedSha1;
        // Port 8163 is used when the config sets none.
        int port = plugin.getConfig().getInt("resource-pack.port", 8163);
        String ip = plugin.getConfig().getString("resource-pack.public-ip", "").trim();
        if (ip.isEmpty()) {
            ip = detectIp();
        }
        // The path matches the context registered below, so the advertised URL and the served file
        // agree.
        url = "http://" + ip + ":" + port + "/myspear-pack.zip";
        plugin.getLogger().warning("resource-pack.url bos: adres " + url + " olarak kullanilacak. Disaridan erisilemiyorsa config'e dis adresi yaz.");

        // Binds every local interface on the port; backlog 0 lets the system pick its default
        // queue length.
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/myspear-pack.zip", ex -> {
            try {
                ex.getResponseHeaders().add("Content-Type", "application/zip");
                // The exact byte count is sent as the length, so the body goes out with a fixed
                // size rather than chunked.
                ex.sendResponseHeaders(200, data.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(data);
                }
            } finally {
                // The exchange is closed in finally so it is released even when writing the body
                // throws.
                ex.close();
            }
        });
        // A null executor means handlers run on the server's default dispatch thread.
        server.setExecutor(null);
        server.start();
    }

    /** Eklentinin kendi HTTP sunucusunu durdurur (dis barindirmada hicbir sey yapmaz). */
    void stop() {
        if (server != null) {
            // Delay 0 stops at once without waiting for exchanges in progress.
            server.stop(0);
        }
        server = null;
    }

    /** Oyunculara gonderilecek resource-pack adresi. */
    String url() {
        return url;
    }

    /** Pack SHA-1'i (40 hex). */
    String sha1() {
        return sha1;
    }

    /** Sirasiyla server.properties'teki server-ip, Bukkit.getIp(), yerel adres; hicbiri yoksa 127.0.0.1. */
    private static String detectIp() {
        try {
            File props = new File("server.properties");
            if (props.exists()) {
                for (String line : Files.readAllLines(props.toPath())) {
                    if (line.startsWith("server-ip=")) {
                        String v = line.substring("server-ip=".length()).trim();
                        if (!v.isEmpty() && !v.equals("0.0.0.0")) {
                            return v;
                        }
                    }
                }
            }
        } catch (IOException ignored) {
        }
        String ip = Bukkit.getIp();
        if (ip != null && !ip.isBlank() && !ip.equals("0.0.0.0")) {
            return ip;
        }
        try {
            // Last resort before loopback: the local host's address, which may not be reachable
            // from outside.
            return InetAddress.getLocalHost().getHostAddress();
        } catch (Exception e) {
            return "127.0.0.1";
        }
    }

    /**
     * A Byte formatted with %02x prints as unsigned two-digit hex, so -1 becomes "ff" and 10
     * becomes "0a".
     */
    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
