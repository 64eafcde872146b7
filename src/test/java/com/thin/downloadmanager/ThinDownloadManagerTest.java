package com.thin.downloadmanager;

import static cn.com.jalrenia.lockscreen.Fixtures.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThinDownloadManagerTest {

    /** The download writes the served bytes to the destination (its folder made) and reports 100%. */
    @Test
    public void downloadWritesTheFile() throws Exception {
        byte[] body = new byte[50_000];
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) i;
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/cwp/wallpaper/a.jpg", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            File dest = new File(RuntimeEnvironment.getApplication().getFilesDir(), "preview/a.jpg");
            List<String> events = new ArrayList<>();
            DownloadRequest request = new DownloadRequest(Uri.parse("http://127.0.0.1:" + server.getAddress().getPort() + "/cwp/wallpaper/a.jpg"))
                    .setRetryPolicy(new DefaultRetryPolicy())
                    .setDestinationURI(Uri.fromFile(dest))
                    .setPriority(DownloadRequest.Priority.HIGH)
                    .setDeleteDestinationFileOnFailure(true)
                    .setStatusListener(new DownloadStatusListenerV1() {
                        public void onDownloadComplete(DownloadRequest r) {
                            events.add("complete");
                        }
                        public void onDownloadFailed(DownloadRequest r, int code, String message) {
                            events.add("failed " + message);
                        }
                        public void onProgress(DownloadRequest r, long total, long done, int percent) {
                            events.add(percent + "%");
                        }
                    });
            new ThinDownloadManager().add(request);

            await(() -> events.contains("complete"));
            assertEquals(List.of("100%", "complete"), events.subList(events.size() - 2, events.size()));
            assertArrayEquals(body, Files.readAllBytes(dest.toPath()));
        } finally {
            server.stop(0);
        }
    }
}
