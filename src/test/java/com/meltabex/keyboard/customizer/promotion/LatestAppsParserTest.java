/*
 * Tests the promotion feed parser against a local HTTP server that serves files from a folder, at
 * the host and port of the app's server_address_prefix. One test checks the app lists and the
 * single promoted app parsed from the files under stubs/promotion-server. Another checks that
 * parsing throws with no server, or when the apps feed has one entry pointing at this app's own
 * package. It still succeeds, with oneAppExists 0, when the one-app feed is absent. A third checks
 * that saveXMLFromServer writes the served bytes unchanged.
 */
package com.meltabex.keyboard.customizer.promotion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.meltabex.keyboard.customizer.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LatestAppsParserTest {

    /** The promotion server's stand-in: the feed files it serves. */
    public static final File STAND_IN = new File("stubs/promotion-server");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Serves the files under dir at the address that server_address_prefix names. */
    public static HttpServer serve(final File dir) throws IOException {
        URL prefix = new URL(RuntimeEnvironment.getApplication().getString(R.string.server_address_prefix));
        // URL.getPort gives -1 when the prefix names no port, and InetSocketAddress rejects -1, so
        // the prefix must name one.
        HttpServer server = HttpServer.create(new InetSocketAddress(prefix.getHost(), prefix.getPort()), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The request path is joined onto dir, so /crosspromotion/apps.xml reads
                // dir/crosspromotion/apps.xml.
                File file = new File(dir, exchange.getRequestURI().getPath());
                if (file.isFile()) {
                    byte[] body = Files.readAllBytes(file.toPath());
                    // Sending the exact length gives a fixed-length response; a length of 0 would
                    // switch to chunked encoding.
                    exchange.sendResponseHeaders(200, body.length);
                    OutputStream out = exchange.getResponseBody();
                    out.write(body);
                    out.close();
                } else {
                    // A length of -1 tells HttpServer that no body follows, so a missing file
                    // becomes an empty 404.
                    exchange.sendResponseHeaders(404, -1);
                }
                // The exchange is closed in both branches, including the 404, where no body stream
                // was opened.
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static LatestAppsParser parser() {
        // Each check builds a new parser, so no parser object is reused between checks.
        return new LatestAppsParser(RuntimeEnvironment.getApplication(), 0);
    }

    private static void assertParseFails(LatestAppsParser parser) {
        try {
            parser.parseXML(RuntimeEnvironment.getApplication());
            // Reaching fail means parseXML returned normally. Any Exception counts as the expected
            // failure, and the AssertionError from fail is not an Exception, so the catch lets it
            // through.
            fail("parseXML did not throw");
        } catch (Exception expected) {
        }
    }

    @Test
    public void parseCollectsTheOtherAppsAndTheOneAppPromotion() throws Exception {
        HttpServer server = serve(STAND_IN);
        try {
            LatestAppsParser parser = parser();
            parser.parseXML(RuntimeEnvironment.getApplication());
            assertEquals(2, parser.sizeOfLists);
            assertEquals(Arrays.asList("Photo Frames", "Color Notes"), parser.appTitles);
            assertEquals(Arrays.asList("http://localhost:8765/crosspromotion/frames.png",
                    "http://localhost:8765/crosspromotion/notes.png"), parser.appIconLinks);
            assertEquals(Arrays.asList("market://details?id=com.example.frames",
                    "market://details?id=com.example.notes"), parser.appMarketLinks);
            assertEquals(1, parser.oneAppExists);
            assertEquals("Sticker Maker", parser.oneTitle);
            assertEquals("http://localhost:8765/oneapppromo/stickers.png", parser.onePromoGraphic);
            assertEquals("market://details?id=com.example.stickers", parser.oneMarketLink);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void parseFailsWithoutOtherAppsAndGoesOnWithoutTheOneAppFeed() throws Exception {
        // No server is running at this point, so this parse must fail to connect.
        assertParseFails(parser());

        File feeds = folder.newFolder();
        File feed = new File(feeds, "crosspromotion/apps.xml");
        feed.getParentFile().mkdirs();
        Files.write(feed.toPath(), ("<apps><app title=\"Keyboard Customizer\" gameIconLink=\"\""
                + " googlePlayLink=\"market://details?id=com.meltabex.keyboard.customizer\" /></apps>")
                .getBytes(StandardCharsets.UTF_8));
        HttpServer server = serve(feeds);
        try {
            assertParseFails(parser());

            // The full apps feed is swapped in while the one-app feed is still absent, showing
            // that the missing one-app feed only leaves oneAppExists at 0.
            Files.copy(new File(STAND_IN, "crosspromotion/apps.xml").toPath(), feed.toPath(),
                    java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            LatestAppsParser parser = parser();
            parser.parseXML(RuntimeEnvironment.getApplication());
            assertEquals(0, parser.oneAppExists);
            assertEquals(2, parser.sizeOfLists);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void saveXMLFromServerWritesTheServedFile() throws Exception {
        HttpServer server = serve(STAND_IN);
        try {
            File saved = folder.newFile();
            File served = new File(STAND_IN, "crosspromotion/apps.xml");
            // The URL uses the same prefix the server is bound to, so the download goes through
            // the local server.
            parser().saveXMLFromServer(RuntimeEnvironment.getApplication(),
                    RuntimeEnvironment.getApplication().getString(R.string.server_address_prefix)
                            + "crosspromotion/apps.xml", saved);
            assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(saved.toPath()));
        } finally {
            server.stop(0);
        }
    }
}
