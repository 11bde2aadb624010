// The Android steps of the Maven build, run by exec-maven-plugin as a single-file program:
// unzips the AARs, puts their classes on the class paths, makes their resources readable by
// Debian's aapt (aapt1), links the app's resources into R and a resources apk, writes one R
// class per library package, and writes Robolectric's test_config.properties.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AndroidPrep {
    static Map<String, String> arg = new HashMap<>();
    static Path target;

    public static void main(String[] args) throws Exception {
        for (String a : args) { int i = a.indexOf('='); arg.put(a.substring(0, i), a.substring(i + 1)); }
        Path base = Paths.get(arg.get("basedir"));
        target = base.resolve("target");
        List<Path> mainAars = readList(target.resolve("aars-main.list"));
        List<Path> testAars = new ArrayList<>(readList(target.resolve("aars-test.list")));
        testAars.removeAll(mainAars);
        Path res = base.resolve("src/main/res"), manifest = base.resolve("src/main/AndroidManifest.xml");
        Path assets = base.resolve("src/main/assets");
        Path framework = target.resolve("aapt-framework/android-all.jar");
        Path genR = target.resolve("generated-sources/r");
        Path apk = target.resolve("app-resources.ap_");
        Path stamp = target.resolve("aars/stamp");
        String digest = digest(mainAars, testAars, res, manifest, assets, framework,
                base.resolve("tools/AndroidPrep.java"));
        if (Files.exists(stamp) && Files.readString(stamp).equals(digest) && Files.exists(apk)) {
            System.out.println("[android-prep] up to date");
            return;
        }
        List<Path> libRes = new ArrayList<>();
        Map<Path, String> libPackage = new LinkedHashMap<>();
        unpack(mainAars, "main", target.resolve("classes"), libRes, libPackage);
        unpack(testAars, "test", target.resolve("test-classes"), new ArrayList<>(), new HashMap<>());
        // ids referenced anywhere: aapt1 wants each declared before an @id/ use
        Set<String> ids = new TreeSet<>();
        List<Path> allRes = new ArrayList<>(libRes);
        if (Files.isDirectory(res)) allRes.add(0, res);
        Pattern idRef = Pattern.compile("@\\+?id/([A-Za-z0-9_.]+)");
        for (Path r : allRes) for (Path f : walk(r)) if (f.toString().endsWith(".xml")) {
            Matcher m = idRef.matcher(Files.readString(f));
            while (m.find()) ids.add(m.group(1));
        }
        Path idsDir = target.resolve("aars/ids-res");
        deleteTree(idsDir);
        Files.createDirectories(idsDir.resolve("values"));
        StringBuilder sb = new StringBuilder("<resources>\n");
        for (String id : ids) sb.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
        Files.writeString(idsDir.resolve("values/ids.xml"), sb.append("</resources>\n"));

        deleteTree(genR);
        Files.createDirectories(genR);
        Path symbols = target.resolve("aars/symbols");
        Files.createDirectories(symbols);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "--min-sdk-version", "21", "-M", manifest.toString()));
        for (Path r : allRes) { cmd.add("-S"); cmd.add(r.toString()); if (r == res) { cmd.add("-S"); cmd.add(idsDir.toString()); } }
        if (!Files.isDirectory(res)) { cmd.add("-S"); cmd.add(idsDir.toString()); }
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        cmd.addAll(List.of("-I", framework.toString(), "-J", genR.toString(),
                "--output-text-symbols", symbols.toString(), "-F", apk.toString()));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed: " + String.join(" ", cmd));

        writeLibraryR(symbols.resolve("R.txt"), libPackage, genR);
        Path cfg = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.writeString(cfg, "android_resource_apk=" + apk + "\nandroid_merged_manifest=" + manifest
                + "\nandroid_custom_package=com.dornevan\n");
        Files.writeString(stamp, digest);
        System.out.println("[android-prep] done: " + mainAars.size() + " main AARs, " + testAars.size() + " test AARs");
    }

    static List<Path> readList(Path f) throws IOException {
        if (!Files.exists(f)) return List.of();
        return Arrays.stream(Files.readString(f).trim().split(File.pathSeparator))
                .filter(s -> !s.isBlank()).map(Paths::get).collect(Collectors.toList());
    }

    static String digest(List<Path> a, List<Path> b, Path... more) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        List<Path> all = new ArrayList<>(a); all.add(null); all.addAll(b); all.addAll(Arrays.asList(more));
        for (Path p : all) {
            if (p == null) { md.update((byte) 0); continue; }
            md.update(p.toString().getBytes(StandardCharsets.UTF_8));
            if (Files.isDirectory(p)) {
                for (Path f : walk(p)) md.update((f + ":" + Files.size(f) + ":" + Files.getLastModifiedTime(f).toMillis()).getBytes(StandardCharsets.UTF_8));
            } else if (Files.exists(p)) {
                md.update((Files.size(p) + ":" + Files.getLastModifiedTime(p).toMillis()).getBytes(StandardCharsets.UTF_8));
            }
        }
        return HexFormat.of().formatHex(md.digest());
    }

    static void unpack(List<Path> aars, String kind, Path classes, List<Path> libRes, Map<Path, String> libPackage) throws Exception {
        Path out = target.resolve("aars/" + kind);
        Path record = target.resolve("aars/extracted-" + kind + ".txt");
        if (Files.exists(record)) for (String f : Files.readAllLines(record)) Files.deleteIfExists(classes.resolve(f));
        deleteTree(out);
        List<String> extracted = new ArrayList<>();
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = out.resolve(name);
            unzip(aar, dir);
            List<Path> jars = new ArrayList<>();
            if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
            if (Files.isDirectory(dir.resolve("libs"))) jars.addAll(walk(dir.resolve("libs")));
            for (Path jar : jars) {
                try (ZipInputStream z = new ZipInputStream(Files.newInputStream(jar))) {
                    for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                        // Kotlin finds top-level functions (remember, Column, ...) through the libraries' .kotlin_module files
                        boolean module = e.getName().startsWith("META-INF/") && e.getName().endsWith(".kotlin_module");
                        if (e.isDirectory() || !module && (!e.getName().endsWith(".class") || e.getName().startsWith("META-INF/"))) continue;
                        Path f = classes.resolve(e.getName());
                        Files.createDirectories(f.getParent());
                        byte[] b = z.readAllBytes();
                        // AAR class files compiled for a Java newer than 17, the JDK here (today only the backdrop
                        // library, which uses nothing newer than 17): mark them as Java 17 (major 61) so the JDK 17
                        // test JVM loads them
                        if (!module && ((b[6] & 0xff) << 8 | (b[7] & 0xff)) > 61) { b[6] = 0; b[7] = 61; }
                        Files.write(f, b);
                        extracted.add(e.getName());
                    }
                }
            }
            Path m = dir.resolve("AndroidManifest.xml");
            if (Files.exists(m)) {
                Matcher pm = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(m));
                if (pm.find() && Files.exists(dir.resolve("R.txt"))) libPackage.put(dir.resolve("R.txt"), pm.group(1));
            }
            if (Files.isDirectory(dir.resolve("res")) && !walk(dir.resolve("res")).isEmpty()) {
                fixResources(dir.resolve("res"));
                libRes.add(dir.resolve("res"));
            }
        }
        Files.createDirectories(record.getParent());
        Files.write(record, extracted);
    }

    /** Rewrites aapt2-era syntax that aapt1 rejects. */
    static void fixResources(Path res) throws IOException {
        Map<String, String> macros = new HashMap<>();
        Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>\\s*");
        List<Path> files = walk(res).stream().filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList());
        for (Path f : files) {
            Matcher m = macro.matcher(Files.readString(f));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        Pattern macroRef = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
        for (Path f : files) {
            String s = Files.readString(f), t = s;
            if (f.getParent().getFileName().toString().startsWith("values")) {
                t = macro.matcher(t).replaceAll("");
                t = t.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                t = t.replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
                t = t.replaceAll("<attr format=\"[^\"]*\" name=\"(android:[^\"]+)\"", "<attr name=\"$1\"");
                t = t.replaceAll("<attr name=\"(android:[^\"]+)\" format=\"[^\"]*\"", "<attr name=\"$1\"");
                t = t.replaceAll("<dimen name=\"([^\"]+)\">([0-9.]+%)</dimen>", "<item type=\"dimen\" name=\"$1\">$2</item>");
            }
            for (int i = 0; i < 5 && t.contains("@macro/"); i++) {
                Matcher m = macroRef.matcher(t);
                StringBuilder b = new StringBuilder();
                while (m.find()) m.appendReplacement(b, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group(0))));
                m.appendTail(b);
                t = b.toString();
            }
            if (!t.equals(s)) Files.writeString(f, t);
        }
    }

    /** One R class per library package, holding the symbols of that library's R.txt with the app's final values. */
    static void writeLibraryR(Path appSymbols, Map<Path, String> libPackage, Path genR) throws IOException {
        Map<String, String> values = new HashMap<>();
        for (String l : Files.readAllLines(appSymbols)) {
            String[] p = l.split(" ", 4);
            if (p.length == 4) values.put(p[1] + " " + p[2], l);
        }
        Map<String, Set<String>> byPackage = new TreeMap<>();
        for (Map.Entry<Path, String> e : libPackage.entrySet()) {
            if (e.getValue().equals("com.dornevan")) continue;
            Set<String> keys = byPackage.computeIfAbsent(e.getValue(), k -> new TreeSet<>());
            for (String l : Files.readAllLines(e.getKey())) {
                String[] p = l.split(" ", 4);
                if (p.length == 4) keys.add(p[1] + " " + p[2]);
            }
        }
        for (Map.Entry<String, Set<String>> e : byPackage.entrySet()) {
            Map<String, StringBuilder> types = new TreeMap<>();
            for (String key : e.getValue()) {
                String line = values.get(key);
                if (line == null) { System.out.println("[android-prep] warning: " + e.getKey() + " " + key + " not linked"); continue; }
                String[] p = line.split(" ", 4);
                String v = p[0].equals("int[]") ? "{ " + p[3].replaceAll("[{}]", "").trim() + " }" : p[3];
                types.computeIfAbsent(p[1], k -> new StringBuilder())
                        .append("    public static ").append(p[0]).append(' ').append(p[2]).append(" = ").append(v).append(";\n");
            }
            StringBuilder src = new StringBuilder("package " + e.getKey() + ";\n\npublic final class R {\n");
            for (Map.Entry<String, StringBuilder> t : types.entrySet())
                src.append("  public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("  }\n");
            Path f = genR.resolve(e.getKey().replace('.', '/') + "/R.java");
            Files.createDirectories(f.getParent());
            Files.writeString(f, src.append("}\n"));
        }
    }

    static void unzip(Path zip, Path dir) throws IOException {
        try (ZipInputStream z = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                Path f = dir.resolve(e.getName()).normalize();
                if (!f.startsWith(dir)) continue;
                if (e.isDirectory()) { Files.createDirectories(f); continue; }
                Files.createDirectories(f.getParent());
                Files.copy(z, f, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static List<Path> walk(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.walk(dir)) { return s.filter(Files::isRegularFile).sorted().collect(Collectors.toList()); }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
