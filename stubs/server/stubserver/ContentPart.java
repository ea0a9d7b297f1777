/*
 * Stand-in for the content-pack file server (a small working replacement; Constants' pathLink*
 * prefixes under the system property smartkids.content = <base>/content/). Each zip is built on
 * its first request from the word lists in src/main/res/raw (<stem>_en, <stem>_vn, imagelistpuzzle,
 * wordlistpuzzle) and plain placeholder files (a solid PNG per word, on a white card for the word
 * cards, a short WAV tone per word),
 * then kept, so every answer for a path has the same bytes. Sent with Content-Length; "Range:
 * bytes=N-" answers 206 with the rest, as the download code resumes and compares byte counts.
 *   image/<Cat>/<Cat>.zip                     <Cat>/image.plist, <Cat>/sound.plist: arrays of
 *                                             {Word: English word, Data: PNG / WAV}
 *   sound/Vietnamese/plist/<Cat>.plist.zip    <Cat>.plist: array of {Word: Vietnamese word, Data: WAV}
 *   puzzlefun/Vietnamese/<Folder>.zip         <Folder>/ImageListFull.txt, WordListFull.txt,
 *                                             puzzle_<English word><IMAGE_TYPE>
 *   findshadow/Vietnamese/<Folder>.zip        <Folder>/<Folder>.txt (categories), and per category
 *                                             <Folder>/<Cat>/<Cat>.txt, <Cat>/<word>_puzzle<IMAGE_TYPE>
 * <Cat> is a category name of Utils (e.g. "Body Parts"), its word list stem the name in lower case
 * without spaces. <Folder> is the archive's file name without its extension (Global.folderPuzzleFun
 * / folderFindShadow), so the top folder follows Global.
 */
package stubserver;

import com.dd.plist.BinaryPropertyListWriter;
import com.dd.plist.NSArray;
import com.dd.plist.NSData;
import com.dd.plist.NSDictionary;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class ContentPart {
    /** Extension of the pack pictures; must equal Global.imageType. */
    static final String IMAGE_TYPE = ".img";
    /** Categories in the find-shadow pack (their word lists are <name lower case>_en). */
    static final List<String> FIND_SHADOW_CATEGORIES = List.of("Fruits", "Animals", "Vegetables", "Transportation");

    private final Map<String, byte[]> packs = new ConcurrentHashMap<>();

    void handle(HttpExchange ex, String path) throws IOException {
        byte[] body = packs.computeIfAbsent(path, this::build);
        if (body == null) {
            StubServer.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/zip");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        int start = 0;
        if (range != null && range.startsWith("bytes=")) {
            start = Integer.parseInt(range.substring(6).split("-")[0].trim());
            if (start >= body.length) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (body.length - 1) + "/" + body.length);
        }
        ex.sendResponseHeaders(start > 0 ? 206 : 200, body.length - start);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body, start, body.length - start);
        }
    }

    /** The zip for a path, or null if the path names no pack. */
    private byte[] build(String path) {
        try {
            // The JDK's URLConnection (used under Robolectric) sends the space of "Body Parts" as
            // it stands, and HttpServer ends the path at the first space.
            if (path.equals("image/Body")) return imagePack("Body Parts");
            if (path.equals("sound/Vietnamese/plist/Body")) return soundPack("Body Parts");
            String[] p = path.split("/");
            if (p.length == 3 && p[0].equals("image") && p[2].startsWith(p[1] + ".")) {
                return imagePack(p[1]);
            }
            if (p.length == 4 && path.startsWith("sound/Vietnamese/plist/") && p[3].endsWith(".plist.zip")) {
                return soundPack(p[3].substring(0, p[3].length() - ".plist.zip".length()));
            }
            if (p.length == 3 && p[1].equals("Vietnamese") && p[2].contains(".")) {
                String folder = p[2].substring(0, p[2].lastIndexOf('.'));
                if (p[0].equals("puzzlefun")) return puzzleFunPack(folder);
                if (p[0].equals("findshadow")) return findShadowPack(folder);
            }
            return null;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private byte[] imagePack(String cat) throws IOException {
        List<String> words = words(stem(cat) + "_en");
        if (words == null) return null;
        NSArray images = new NSArray(words.size());
        NSArray sounds = new NSArray(words.size());
        for (int i = 0; i < words.size(); i++) {
            images.setValue(i, entry(words.get(i), StubServer.png(words.get(i), 96, true, true)));
            sounds.setValue(i, entry(words.get(i), wav(words.get(i))));
        }
        Map<String, byte[]> zip = new LinkedHashMap<>();
        zip.put(cat + "/", null);
        zip.put(cat + "/image.plist", BinaryPropertyListWriter.writeToArray(images));
        zip.put(cat + "/sound.plist", BinaryPropertyListWriter.writeToArray(sounds));
        return zip(zip);
    }

    private byte[] soundPack(String cat) throws IOException {
        List<String> words = words(stem(cat) + "_vn");
        if (words == null) return null;
        NSArray sounds = new NSArray(words.size());
        for (int i = 0; i < words.size(); i++) {
            sounds.setValue(i, entry(words.get(i), wav(words.get(i))));
        }
        return zip(Map.of(cat + ".plist", BinaryPropertyListWriter.writeToArray(sounds)));
    }

    private byte[] puzzleFunPack(String folder) throws IOException {
        List<String> english = words("imagelistpuzzle");
        List<String> second = words("wordlistpuzzle");
        if (english == null || second == null) return null;
        Map<String, byte[]> zip = new LinkedHashMap<>();
        zip.put(folder + "/", null);
        zip.put(folder + "/ImageListFull.txt", lines(english));
        zip.put(folder + "/WordListFull.txt", lines(second));
        for (String word : english) {
            zip.put(folder + "/puzzle_" + word + IMAGE_TYPE, StubServer.png(word, 120, false));
        }
        return zip(zip);
    }

    private byte[] findShadowPack(String folder) throws IOException {
        Map<String, byte[]> zip = new LinkedHashMap<>();
        zip.put(folder + "/", null);
        zip.put(folder + "/" + folder + ".txt", lines(FIND_SHADOW_CATEGORIES));
        for (String cat : FIND_SHADOW_CATEGORIES) {
            List<String> words = words(stem(cat) + "_en");
            if (words == null) return null;
            zip.put(folder + "/" + cat + "/", null);
            zip.put(folder + "/" + cat + "/" + cat + ".txt", lines(words));
            for (String word : words) {
                zip.put(folder + "/" + cat + "/" + word + "_puzzle" + IMAGE_TYPE, StubServer.png(word, 96, true));
            }
        }
        return zip(zip);
    }

    private static String stem(String cat) {
        return cat.toLowerCase().replace(" ", "");
    }

    /** The non-empty lines of res/raw/<name> (any extension), or null if there is no such file. */
    private static List<String> words(String name) throws IOException {
        File[] files = StubServer.RAW.toFile().listFiles((dir, f) -> f.equals(name) || f.startsWith(name + "."));
        if (files == null || files.length == 0) return null;
        List<String> out = new ArrayList<>();
        for (String line : Files.readAllLines(files[0].toPath(), StandardCharsets.UTF_8)) {
            line = line.replace("\uFEFF", "").trim();
            if (!line.isEmpty()) out.add(line);
        }
        return out;
    }

    private static NSDictionary entry(String word, byte[] data) {
        NSDictionary d = new NSDictionary();
        d.put("Word", word);
        d.put("Data", new NSData(data));
        return d;
    }

    private static byte[] lines(List<String> lines) {
        return (String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8);
    }

    /** Entries in order; a null value is a directory entry (the pack unzip code needs them). */
    private static byte[] zip(Map<String, byte[]> entries) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                zip.putNextEntry(new ZipEntry(e.getKey()));
                if (e.getValue() != null) zip.write(e.getValue());
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** A short 8 kHz 8-bit mono WAV tone, its pitch set by the word. */
    private static byte[] wav(String word) {
        int n = 1200;
        int period = 8 + (word.hashCode() & 0xf);
        byte[] pcm = new byte[n];
        for (int i = 0; i < n; i++) {
            pcm[i] = (byte) ((i / (period / 2)) % 2 == 0 ? 0xa0 : 0x60);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("RIFF".getBytes(StandardCharsets.US_ASCII));
        int32(out, 36 + n);
        out.writeBytes("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        int32(out, 16);
        int16(out, 1);      // PCM
        int16(out, 1);      // mono
        int32(out, 8000);   // sample rate
        int32(out, 8000);   // byte rate
        int16(out, 1);      // block align
        int16(out, 8);      // bits per sample
        out.writeBytes("data".getBytes(StandardCharsets.US_ASCII));
        int32(out, n);
        out.writeBytes(pcm);
        return out.toByteArray();
    }

    private static void int32(ByteArrayOutputStream out, int v) {
        int16(out, v & 0xffff);
        int16(out, v >>> 16);
    }

    private static void int16(ByteArrayOutputStream out, int v) {
        out.write(v & 0xff);
        out.write((v >>> 8) & 0xff);
    }
}
