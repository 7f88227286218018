/*
 * The HTTP side of the school server stand-in (SchoolServer): reads one request from a socket,
 * its parameters, FileAsync's multipart form, and writes the reply. A plain socket, because the
 * app's "//assignments_listview.php" is no path to URI-based servers. Written for this project.
 */
package schoolserver;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Http {

    /** An 8x8 solid PNG for every image URL that holds no uploaded picture. */
    static final byte[] PLACEHOLDER = png();

    String path;
    String query;
    String contentType;
    byte[] body;

    private static String line(DataInputStream in) throws IOException {
        StringBuilder b = new StringBuilder();
        for (int c; (c = in.read()) != -1 && c != '\n'; ) {
            if (c != '\r') b.append((char) c);
        }
        return b.toString();
    }

    /** The request on in, or null when there is none. */
    static Http read(DataInputStream in, OutputStream out) throws IOException {
        String[] request = line(in).split(" ");
        if (request.length < 2) return null;
        Map<String, String> headers = new HashMap<>();
        for (String h = line(in); !h.isEmpty(); h = line(in)) {
            int c = h.indexOf(':');
            if (c > 0) headers.put(h.substring(0, c).trim().toLowerCase(), h.substring(c + 1).trim());
        }
        if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
            out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            for (int n; (n = Integer.parseInt(line(in).split(";")[0].trim(), 16)) > 0; line(in)) {
                byte[] chunk = new byte[n];
                in.readFully(chunk);
                body.write(chunk);
            }
            while (!line(in).isEmpty()) {
                // trailers
            }
        } else {
            byte[] all = new byte[Integer.parseInt(headers.containsKey("content-length") ? headers.get("content-length") : "0")];
            in.readFully(all);
            body.write(all);
        }
        Http r = new Http();
        int q = request[1].indexOf('?');
        r.path = (q < 0 ? request[1] : request[1].substring(0, q)).replaceAll("^/+", "");
        r.query = q < 0 ? null : request[1].substring(q + 1);
        r.contentType = String.valueOf(headers.get("content-type"));
        r.body = body.toByteArray();
        return r;
    }

    static void send(OutputStream out, int code, String type, byte[] bytes) throws IOException {
        String head = "HTTP/1.1 " + code + (code == 200 ? " OK" : code == 404 ? " Not Found" : " Error")
                + "\r\nContent-Type: " + type + "\r\nContent-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(bytes);
        out.flush();
    }

    /** The query string, then a JSON body or form fields. */
    JSONObject params() throws Exception {
        JSONObject p = new JSONObject();
        if (query != null) {
            for (String kv : query.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) p.put(unescape(kv.substring(0, i)), unescape(kv.substring(i + 1)));
            }
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            JSONObject j = new JSONObject(text);
            for (Iterator<String> it = j.keys(); it.hasNext(); ) {
                String k = it.next();
                p.put(k, j.get(k));
            }
        } else if (!text.isEmpty()) {
            for (String kv : text.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
        return p;
    }

    /** %XX escapes of the query ('+' is kept: a value may come unescaped). */
    private static String unescape(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /**
     * The parts of a multipart/form-data body by name: the bytes of each part as an ISO-8859-1
     * string, and for a file part also "<name>.filename".
     */
    Map<String, String> multipart() {
        String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\"");
        Pattern filename = Pattern.compile("filename=\"([^\"]*)\"");
        Map<String, String> parts = new HashMap<>();
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher n = name.matcher(h < 0 ? "" : part.substring(0, h));
            if (!n.find()) continue;
            String content = part.substring(h + 4);
            parts.put(n.group(1), content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content);
            Matcher f = filename.matcher(part.substring(0, h));
            if (f.find()) parts.put(n.group(1) + ".filename", f.group(1));
        }
        return parts;
    }

    private static byte[] png() {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < 8; y++) {
                raw.write(0);
                for (int x = 0; x < 8; x++) raw.write(new byte[]{(byte) 0x90, (byte) 0xa4, (byte) 0xae});
            }
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
                raw.writeTo(d);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(8).putInt(8).put(new byte[]{8, 2, 0, 0, 0}).array());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] bytes) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(bytes);
        out.write(ByteBuffer.allocate(4).putInt(bytes.length).array());
        out.write(t);
        out.write(bytes);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
