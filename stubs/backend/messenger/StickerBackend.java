// Stand-in for the messenger backend's sticker store, answered from what it keeps in memory (changed by its operator, see change); routed by Server.
package backend.messenger;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * The sticker store (unsigned, plain JSON):
 * <ul>
 * <li>GET /ReengBackendBiz/sticker/getCollections: {"code":200,"collections":[{"id","name","number",
 * "icon","preview","lastUpdate","isNew"}]}, the paths on the file domain.</li>
 * <li>GET /ReengBackendBiz/sticker/getItems?id=..: {"code":200,"items":[{"packageid","itemid",
 * "item_image_url","item_type"}]}; 404 for an unknown collection.</li>
 * <li>GET /ReengBackendBiz/sticker/image/{collection}/{item|icon|preview}.png: a small solid picture,
 * one colour a collection, lighter for each further item.</li>
 * </ul>
 */
public class StickerBackend {
    /** Each collection: id to {name, number of stickers, colour, time of its last change}. */
    private static final Map<Integer, Object[]> collections = new LinkedHashMap<>();

    static {
        long updated = System.currentTimeMillis();
        collections.put(1, new Object[]{"Smiles", 4, 0xF9A825, updated});
        collections.put(2, new Object[]{"Animals", 6, 0x2E7D32, updated});
    }

    /** The operator changes a collection to hold its first number stickers; its time of change moves on. */
    public static synchronized void change(int id, int number) {
        Object[] c = collections.get(id);
        c[1] = number;
        c[3] = Math.max(System.currentTimeMillis(), (Long) c[3] + 1);
    }

    static boolean serve(HttpExchange ex, Map<String, String> p) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (!path.startsWith("/ReengBackendBiz/sticker/")) return false;
        answer(ex, path, p);
        return true;
    }

    /** One answer at a time: the operator's changes (change) fall between them. */
    private static synchronized void answer(HttpExchange ex, String path, Map<String, String> p) throws IOException {
        byte[] out;
        String type = "application/json";
        int status = 200;
        if (path.endsWith("/getCollections")) {
            StringBuilder sb = new StringBuilder("{\"code\":200,\"collections\":[");
            for (Map.Entry<Integer, Object[]> c : collections.entrySet()) {
                String base = "/ReengBackendBiz/sticker/image/" + c.getKey() + "/";
                if (sb.charAt(sb.length() - 1) == '}') sb.append(',');
                sb.append("{\"id\":").append(c.getKey()).append(",\"name\":\"").append(c.getValue()[0])
                        .append("\",\"number\":").append(c.getValue()[1]).append(",\"icon\":\"").append(base)
                        .append("icon.png\",\"preview\":\"").append(base).append("preview.png\",\"lastUpdate\":")
                        .append(c.getValue()[3]).append(",\"isNew\":1}");
            }
            out = sb.append("]}").toString().getBytes(StandardCharsets.UTF_8);
        } else if (path.endsWith("/getItems")) {
            Object[] c = collections.get(number(p.getOrDefault("id", "")));
            if (c == null) {
                status = 404;
                out = "{\"code\":404,\"desc\":\"no such collection\"}".getBytes(StandardCharsets.UTF_8);
            } else {
                int id = number(p.get("id"));
                StringBuilder sb = new StringBuilder("{\"code\":200,\"items\":[");
                for (int i = 1; i <= (Integer) c[1]; i++) {
                    sb.append(i > 1 ? "," : "").append("{\"packageid\":").append(id).append(",\"itemid\":").append(i)
                            .append(",\"item_image_url\":\"/ReengBackendBiz/sticker/image/").append(id).append('/')
                            .append(i).append(".png\",\"item_type\":\"image\"}");
                }
                out = sb.append("]}").toString().getBytes(StandardCharsets.UTF_8);
            }
        } else {
            String[] parts = path.substring("/ReengBackendBiz/sticker/image/".length()).replace(".png", "").split("/");
            Object[] c = parts.length == 2 ? collections.get(number(parts[0])) : null;
            if (c == null || !path.contains("/image/")) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            int shade = parts[1].matches("\\d+") ? Integer.parseInt(parts[1]) * 24 : 0;
            out = png(48, 48, (Integer) c[2], shade);
            type = "image/png";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** A PNG of one colour, each channel raised by shade. */
    static byte[] png(int w, int h, int rgb, int shade) throws IOException {
        int r = Math.min(255, (rgb >> 16 & 255) + shade), g = Math.min(255, (rgb >> 8 & 255) + shade),
                b = Math.min(255, (rgb & 255) + shade);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < h; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) {
                    z.write(r);
                    z.write(g);
                    z.write(b);
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", new byte[]{0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", raw.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(new byte[]{(byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length});
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }
}
