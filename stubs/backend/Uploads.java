// Stand-in for the app's backend: the Qiniu upload host. Mints upload tokens bound to one key, takes
// the SDK's form upload (POST / multipart: token, key, file, crc32, x:...) and its resumable upload
// (mkblk / bput / mkfile with "Authorization: UpToken ..."), and keeps the bytes under the key.
package backend;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;

class Uploads {

    static class Reply {
        final int code;
        final Map<String, Object> json = new LinkedHashMap<>();

        Reply(int code) {
            this.code = code;
        }

        Reply put(String k, Object v) {
            json.put(k, v);
            return this;
        }
    }

    private final Store store;
    /** ctx → the bytes of one block received so far. */
    private final Map<String, ByteArrayOutputStream> blocks = new HashMap<>();

    Uploads(Store store) {
        this.store = store;
    }

    /** A fresh key for the user and a token that allows uploading exactly that key for an hour. */
    static Map<String, String> mint(Store s, Store.User u) {
        Store.Upload up = new Store.Upload();
        up.key = "u/" + u.uid + "/" + Store.format("yyyyMMddHHmmss", System.currentTimeMillis()) + "-" + s.randomHex(6);
        up.uid = u.uid;
        up.deadline = System.currentTimeMillis() / 1000 + 3600;
        String policy = "{\"scope\":\"standin:" + up.key + "\",\"deadline\":" + up.deadline + "}";
        // Real upload tokens are the access key, an HMAC-SHA1 signature and the encoded policy,
        // and the service checks the signature; here the middle part is random hex, and a token is
        // valid only while it is a key in the store's upload map.
        String token = "standin:" + s.randomHex(16) + ":"
                + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        s.uploads.put(token, up);
        Map<String, String> m = new LinkedHashMap<>();
        m.put("key", up.key);
        m.put("token", token);
        return m;
    }

    Reply handle(String path, String contentType, String auth, byte[] body, String base) {
        if (path.equals("/") && contentType != null && contentType.startsWith("multipart/form-data")) {
            Map<String, byte[]> parts = multipart(contentType, body);
            Store.Upload up = valid(text(parts.get("token")));
            String key = parts.containsKey("key") ? text(parts.get("key")) : up == null ? null : up.key;
            if (up == null || !up.key.equals(key)) return new Reply(401).put("error", "invalid token or key");
            // A crc32 part is never checked here, unlike the real form upload, which rejects a
            // file whose CRC-32 does not match.
            if (!parts.containsKey("file")) return new Reply(400).put("error", "file is missing");
            return save(key, parts.get("file"));
        }
        Store.Upload up = valid(auth != null && auth.startsWith("UpToken ") ? auth.substring(8) : null);
        if (up == null) return new Reply(401).put("error", "invalid token");
        String[] seg = path.split("/");
        // The real mkblk path carries the block size, which the service checks; this stub ignores
        // that segment and keeps whatever body arrives.
        if (path.startsWith("/mkblk/")) {
            String ctx = "ctx" + store.randomHex(24);
            ByteArrayOutputStream block = new ByteArrayOutputStream();
            block.writeBytes(body);
            blocks.put(ctx, block);
            return chunk(ctx, block, body, base);
        }
        if (path.startsWith("/bput/") && seg.length >= 4 && blocks.containsKey(seg[2])) {
            ByteArrayOutputStream block = blocks.get(seg[2]);
            byte[] sofar = block.toByteArray();
            int offset = Integer.parseInt(seg[3]);
            block.reset();
            block.write(sofar, 0, Math.min(offset, sofar.length));
            block.writeBytes(body);
            return chunk(seg[2], block, body, base);
        }
        if (path.startsWith("/mkfile/")) {
            String key = up.key;
            for (int i = 3; i + 1 < seg.length; i += 2) {
                if (seg[i].equals("key")) key = new String(Base64.getUrlDecoder().decode(seg[i + 1]), StandardCharsets.UTF_8);
            }
            if (!up.key.equals(key)) return new Reply(401).put("error", "key does not match the token");
            ByteArrayOutputStream file = new ByteArrayOutputStream();
            for (String ctx : new String(body, StandardCharsets.UTF_8).split(",")) {
                ByteArrayOutputStream block = blocks.remove(ctx.trim());
                if (block == null) return new Reply(400).put("error", "unknown ctx");
                file.writeBytes(block.toByteArray());
            }
            return save(key, file.toByteArray());
        }
        return new Reply(404).put("error", "no such upload API");
    }

    private Reply chunk(String ctx, ByteArrayOutputStream block, byte[] body, String base) {
        CRC32 crc = new CRC32();
        crc.update(body);
        // The checksum is always empty here, while the real service returns one for the block.
        return new Reply(200).put("ctx", ctx).put("checksum", "").put("crc32", crc.getValue()).put("offset", block.size())
                .put("host", base);
    }

    private Store.Upload valid(String token) {
        Store.Upload up = token == null ? null : store.uploads.get(token);
        return up != null && up.deadline >= System.currentTimeMillis() / 1000 ? up : null;
    }

    /** Stores the bytes under the key with the content type their first bytes show. */
    private Reply save(String key, byte[] bytes) {
        String type = bytes.length > 3 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' ? "image/png"
                : bytes.length > 3 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8 ? "image/jpeg"
                : bytes.length > 3 && bytes[0] == 'G' && bytes[1] == 'I' ? "image/gif" : "application/octet-stream";
        store.blobs.put(key, new Store.Blob(bytes, type));
        String hash;
        try {
            // The hash is the bare SHA-1 in URL-safe Base64, not the service's own etag, which
            // adds a prefix byte and hashes large files block by block.
            hash = Base64.getUrlEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(bytes));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return new Reply(200).put("key", key).put("hash", hash);
    }

    private static String text(byte[] b) {
        return b == null ? null : new String(b, StandardCharsets.UTF_8);
    }

    /** The parts of a multipart/form-data body by field name. */
    static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd > 0 && headerEnd < next) {
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                int n = headers.indexOf("name=\"");
                if (n >= 0) {
                    String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
                    int end = next - 2;
                    byte[] value = new byte[Math.max(0, end - (headerEnd + 4))];
                    System.arraycopy(body, headerEnd + 4, value, 0, value.length);
                    parts.put(name, value);
                }
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }
}
