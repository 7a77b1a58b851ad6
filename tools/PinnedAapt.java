/*
 * Builds the resource apk and R.java with aapt while keeping the ids pinned at type byte 0x01.
 * main first finds the highest pinned type byte across every public.xml and sets free one above
 * it. It then runs aapt on a copy of res in which the 0x01 pins sit at free. Every R.java id and
 * every id in the apk then passes through swap, which trades 1 and free. free must be set before
 * any swap or fix method runs, and all edits are made in place, so no file changes length.
 */
import java.io.*;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step: runs Debian's aapt (v1) on src/main and writes R.java and the resource apk, keeping
 * the ids pinned in res/values/public.xml. aapt v1 insists that type 0x01 is attr, so a pin of
 * another type at 0x7f01xxxx (anim/loading_anim = 0x7f01002c) cannot be given to it directly: the
 * pins are moved to a free type byte in a copy of res/, aapt runs on the copy, and the two type
 * bytes are swapped back in resources.arsc, in every binary XML of the apk and in the R.java files.
 * Usage: java tools/PinnedAapt.java SRC_MAIN FRAMEWORK_RES GEN_DIR APK_OUT [EXTRA_PACKAGES]
 */
public class PinnedAapt {
    static int free; // the type byte the pins of type 0x01 stand at while aapt runs

    public static void main(String[] args) throws Exception {
        Path main = Paths.get(args[0]), gen = Paths.get(args[2]), apk = Paths.get(args[3]);
        Path res = Files.createTempDirectory("res");
        List<Path> files;
        try (Stream<Path> s = Files.walk(main.resolve("res"))) { files = s.filter(Files::isRegularFile).collect(Collectors.toList()); }
        Pattern pin = Pattern.compile("0x7f([0-9a-fA-F]{2})([0-9a-fA-F]{4})");
        // Starting at 1 keeps free at 2 or more even when there are no pins; every pin of every
        // type counts, from any public.xml under res.
        int max = 1;
        for (Path f : files) {
            if (!f.getFileName().toString().equals("public.xml")) continue;
            Matcher m = pin.matcher(Files.readString(f));
            while (m.find()) max = Math.max(max, Integer.parseInt(m.group(1), 16));
        }
        free = max + 1;
        for (Path f : files) {
            Path to = res.resolve(main.resolve("res").relativize(f));
            Files.createDirectories(to.getParent());
            if (f.getFileName().toString().equals("public.xml"))
                Files.writeString(to, Files.readString(f).replaceAll("0x7f01([0-9a-fA-F]{4})", String.format("0x7f%02x$1", free)));
            else Files.copy(f, to);
        }
        Files.createDirectories(gen);
        Files.createDirectories(apk.getParent());
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "-J", gen.toString(),
                "-M", main.resolve("AndroidManifest.xml").toString(), "-S", res.toString(), "-I", args[1], "-F", apk.toString()));
        if (Files.isDirectory(main.resolve("assets"))) cmd.addAll(List.of("-A", main.resolve("assets").toString()));
        if (args.length > 4) cmd.addAll(List.of("--extra-packages", args[4]));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // R.java files: swap the type bytes in every id
        try (Stream<Path> s = Files.walk(gen)) {
            // The same swap runs over every R.java under gen, extra packages included: aapt's attr
            // ids 0x7f01xxxx move to free, and the moved pins return, 0x7f0f002c to 0x7f01002c;
            // other types keep their byte.
            for (Path f : s.filter(x -> x.toString().endsWith("R.java")).collect(Collectors.toList())) {
                Matcher m = pin.matcher(Files.readString(f));
                StringBuilder sb = new StringBuilder();
                while (m.find()) m.appendReplacement(sb, String.format("0x7f%02x%s", swap(Integer.parseInt(m.group(1), 16)), m.group(2)));
                m.appendTail(sb);
                Files.writeString(f, sb.toString());
            }
        }
        // the apk: resources.arsc and the binary XML files
        Path out = Files.createTempFile("apk", ".zip");
        // A new ZipEntry for each entry keeps the compression method but drops the old entry's
        // compressed size, which a fresh deflate need not reproduce.
        try (ZipFile in = new ZipFile(apk.toFile()); ZipOutputStream zo = new ZipOutputStream(Files.newOutputStream(out))) {
            for (ZipEntry e : Collections.list(in.entries())) {
                byte[] data = in.getInputStream(e).readAllBytes();
                ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
                if (e.getName().equals("resources.arsc")) fixTable(b);
                else if (e.getName().endsWith(".xml") && data.length > 8 && b.getShort(0) == 0x0003) fixXml(b);
                ZipEntry n = new ZipEntry(e.getName());
                n.setMethod(e.getMethod());
                // ZipOutputStream needs the size and CRC before a STORED entry; the length is as
                // read, since the edits are in place.
                if (e.getMethod() == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    n.setSize(data.length);
                    n.setCompressedSize(data.length);
                    n.setCrc(crc.getValue());
                }
                zo.putNextEntry(n);
                zo.write(data);
                zo.closeEntry();
            }
        }
        Files.move(out, apk, StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Applied twice it restores the value; with free = 0x0f, swap(1) = 0x0f, swap(0x0f) = 1 and
     * swap(3) = 3.
     */
    static int swap(int type) {
        return type == 1 ? free : type == free ? 1 : type;
    }

    static void swapId(ByteBuffer b, int at) {
        int v = b.getInt(at);
        // Only app ids (top byte 0x7f) change, so framework ids stay; byte 2, the type, is cleared
        // and refilled, e.g. 0x7f01002c to 0x7f0f002c.
        if ((v >>> 24) == 0x7f) b.putInt(at, (v & 0xff00ffff) | swap((v >> 16) & 0xff) << 16);
    }

    /** A Res_value at {@code at}: references and attribute references carry resource ids. */
    static void swapValue(ByteBuffer b, int at) {
        // A Res_value is size (2 bytes), a zero byte, dataType, then 4 bytes of data; 0x07 is a
        // dynamic reference, which also holds an id.
        int dataType = b.get(at + 3) & 0xff;
        if (dataType == 0x01 || dataType == 0x02 || dataType == 0x07) swapId(b, at + 4);
    }

    static void fixTable(ByteBuffer b) {
        // Top-level chunks start after the table header and each gives its size at offset 4; only
        // packages (0x0200) hold ids to change.
        int pos = b.getShort(2) & 0xffff;
        while (pos < b.limit()) {
            int type = b.getShort(pos) & 0xffff, size = b.getInt(pos + 4);
            if (type == 0x0200) fixPackage(b, pos);
            pos += size;
        }
    }

    static void fixPackage(ByteBuffer b, int pkg) {
        int headerSize = b.getShort(pkg + 2) & 0xffff, end = pkg + b.getInt(pkg + 4);
        // the type-name string pool: the name of type id N is string N-1
        int pool = pkg + b.getInt(pkg + 8 + 4 + 256);
        int offsets = pool + (b.getShort(pool + 2) & 0xffff);
        // Trading the offsets of strings 0 and free-1 makes each type name follow its swapped id;
        // with free = 0x0f, entries 0 and 14 change places.
        int first = b.getInt(offsets), other = b.getInt(offsets + 4 * (free - 1));
        b.putInt(offsets, other);
        b.putInt(offsets + 4 * (free - 1), first);
        int pos = pkg + headerSize;
        while (pos < end) {
            int type = b.getShort(pos) & 0xffff, hs = b.getShort(pos + 2) & 0xffff, size = b.getInt(pos + 4);
            if (type == 0x0202 || type == 0x0201) b.put(pos + 8, (byte) swap(b.get(pos + 8) & 0xff));
            if (type == 0x0201) {
                // entryCount and entriesStart follow the type id; the offsets array comes right
                // after the chunk header, and -1 marks an entry this configuration lacks.
                int count = b.getInt(pos + 12), entries = pos + b.getInt(pos + 16);
                for (int i = 0; i < count; i++) {
                    int off = b.getInt(pos + hs + 4 * i);
                    if (off == -1) continue;
                    int e = entries + off, flags = b.getShort(e + 2) & 0xffff;
                    // After the 8-byte entry header (size, flags, key), a simple entry holds one
                    // Res_value.
                    if ((flags & 0x0001) == 0) {
                        swapValue(b, e + 8);
                        continue;
                    }
                    swapId(b, e + 8); // parent
                    // A complex entry holds its parent id and map count, then 12-byte maps: an
                    // attribute id, then its Res_value.
                    int n = b.getInt(e + 12);
                    for (int j = 0; j < n; j++) {
                        int map = e + 16 + 12 * j;
                        swapId(b, map);
                        swapValue(b, map + 4);
                    }
                }
            }
            pos += size;
        }
    }

    static void fixXml(ByteBuffer b) {
        int pos = b.getShort(2) & 0xffff;
        while (pos < b.limit()) {
            int type = b.getShort(pos) & 0xffff, hs = b.getShort(pos + 2) & 0xffff, size = b.getInt(pos + 4);
            if (type == 0x0180) {
                // The resource map is one attribute id per uint32, matched to the attribute names
                // in the string pool.
                for (int at = pos + hs; at < pos + size; at += 4) swapId(b, at);
            } else if (type == 0x0102) {
                // attributeStart and attributeSize place each attribute of a start element; its
                // Res_value sits 12 bytes in, after namespace, name and raw value.
                int ext = pos + hs, start = b.getShort(ext + 8) & 0xffff, each = b.getShort(ext + 10) & 0xffff;
                int count = b.getShort(ext + 12) & 0xffff;
                for (int i = 0; i < count; i++) swapValue(b, ext + start + each * i + 12);
            } else if (type == 0x0104) {
                // A CDATA chunk keeps its Res_value after a 4-byte string index.
                swapValue(b, pos + hs + 4);
            }
            pos += size;
        }
    }
}
