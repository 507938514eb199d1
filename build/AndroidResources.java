// Build step run by the pom at generate-sources (java build/AndroidResources.java <basedir> <target>):
// puts the AARs' classes on the class path, makes their resources readable by Debian's aapt,
// packages the app's and the libraries' resources into target/android/resources.ap_, writes the R
// classes and tells Robolectric where the resources are.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Every method is static and several read the paths below, so main sets them before any other
 * call.
 */
public class AndroidResources {
    static Path base, target, android;

    /**
     * Order matters: macros from all main AARs are gathered before any AAR is unpacked, the
     * supplement apk must exist before the main aapt call names it with -I, and the library R
     * classes need the symbols that call writes.
     */
    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = Paths.get(args[1]).toAbsolutePath();
        android = target.resolve("android");
        Path libRes = android.resolve("lib-res");
        delete(libRes);
        Files.createDirectories(libRes);
        Map<String, Path> libraries = new TreeMap<>(); // package -> R.txt
        List<Path> resDirs = new ArrayList<>();
        Map<String, String> macros = new HashMap<>();
        List<Path> aars = list(target.resolve("aar/main"));
        // A macro defined in one AAR may be used in another, hence this full first pass. For a
        // repeated name, the AAR later in sorted order wins.
        for (Path aar : aars) collectMacros(aar, macros);
        for (Path aar : aars) unpackAar(aar, target.resolve("classes"), libRes, libraries, resDirs, macros);
        // Test AARs pass null for everything except the class directory, so only their jars are
        // extracted, and unpackAar returns before it would use the nulls.
        for (Path aar : list(target.resolve("aar/test"))) unpackAar(aar, target.resolve("test-classes"), null, null, null, null);

        Path supplement = platformSupplement();
        Path rDir = target.resolve("generated-sources/r");
        Path symbols = android.resolve("symbols");
        delete(rDir);
        Files.createDirectories(rDir);
        Files.createDirectories(symbols);
        // aapt gives the leftmost -S directory precedence, so the app's res overrides the
        // libraries', which follow in sorted AAR order. --auto-add-overlay lets those later
        // directories add resources the app lacks.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", supplement.toString(), "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-J", rDir.toString(), "--output-text-symbols", symbols.toString(),
                "-F", android.resolve("resources.ap_").toString(), "-S", base.resolve("src/main/res").toString()));
        for (Path dir : resDirs) {
            cmd.add("-S");
            cmd.add(dir.toString());
        }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) {
            cmd.add("-A");
            cmd.add(assets.toString());
        }
        // Hides 'beyond type entryCount' lines, which the supplement call still prints.
        run(cmd, true);
        writeLibraryRClasses(libraries, symbols.resolve("R.txt"), rDir);

        Path testConfig = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(testConfig.getParent());
        Files.writeString(testConfig, "android_resource_apk=" + android.resolve("resources.ap_") + "\n"
                + "android_custom_package=dalvilin.scoresandodds\n"
                + "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + (Files.isDirectory(assets) ? "android_merged_assets=" + assets + "\n" : ""));
    }

    /**
     * Reads <macro> definitions from the AAR's res/values* XML into the shared map. The pattern
     * needs name as the only attribute, and [^<]* also spans line breaks.
     */
    static void collectMacros(Path aar, Map<String, String> macros) throws IOException {
        Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry entry : Collections.list(zip.entries())) {
                if (!entry.getName().startsWith("res/values") || !entry.getName().endsWith(".xml")) continue;
                Matcher m = macro.matcher(new String(zip.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8));
                while (m.find()) macros.put(m.group(1), m.group(2).trim());
            }
        }
    }

    static void unpackAar(Path aar, Path classes, Path libRes, Map<String, Path> libraries, List<Path> resDirs,
                          Map<String, String> macros) throws IOException {
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path res = libRes == null ? null : libRes.resolve(name);
        String manifest = null;
        byte[] rTxt = null;
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry entry : Collections.list(zip.entries())) {
                String path = entry.getName();
                if (entry.isDirectory()) continue;
                byte[] data = zip.getInputStream(entry).readAllBytes();
                if (path.equals("classes.jar") || (path.startsWith("libs/") && path.endsWith(".jar"))) {
                    unzip(data, classes);
                } else if (path.equals("AndroidManifest.xml")) {
                    manifest = new String(data, StandardCharsets.UTF_8);
                } else if (path.equals("R.txt")) {
                    rTxt = data;
                } else if (res != null && path.startsWith("res/")) {
                    Path out = res.resolve(path.substring(4));
                    Files.createDirectories(out.getParent());
                    if (path.endsWith(".xml")) {
                        String xml = new String(data, StandardCharsets.UTF_8);
                        // Outside values files, "@id/ becomes "@+id/, so aapt creates an id that
                        // is only referenced and never declared.
                        xml = path.startsWith("res/values") ? rewriteValues(xml) : xml.replace("\"@id/", "\"@+id/");
                        // The closing quote or < keeps @macro/ab from matching inside @macro/abc.
                        // With foo mapped to @dimen/x, "@macro/foo" becomes "@dimen/x".
                        // rewriteValues has already stripped the definitions.
                        for (Map.Entry<String, String> m : macros.entrySet())
                            xml = xml.replace("@macro/" + m.getKey() + "\"", m.getValue() + "\"")
                                    .replace("@macro/" + m.getKey() + "<", m.getValue() + "<");
                        Files.writeString(out, xml);
                    } else {
                        Files.write(out, data);
                    }
                }
            }
        }
        // Test AARs stop here, as does a library without a manifest, whose resources then never
        // reach aapt.
        if (res == null || manifest == null) return;
        Matcher pkg = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
        // An R class needs a non-empty R.txt and a package attribute; the copy under lib-r
        // outlives the closed zip.
        if (rTxt != null && rTxt.length > 0 && pkg.find()) {
            Path r = android.resolve("lib-r/" + name + ".txt");
            Files.createDirectories(r.getParent());
            Files.write(r, rTxt);
            libraries.put(pkg.group(1), r);
        }
        // The directory exists only if some res/ file was written; otherwise no -S is added.
        if (Files.isDirectory(res)) resDirs.add(res);
    }

    /**
     * Makes values XML acceptable to aapt. A self-closing <id name="x"/> becomes an id item, and
     * macro definitions are removed. android: attr declarations lose format, in either attribute
     * order, so they only refer to the platform attribute. <dimen name="w">50%</dimen> becomes
     * <item name="w" type="dimen">50%</item>.
     */
    static String rewriteValues(String xml) {
        xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        xml = xml.replaceAll("<macro name=\"[^\"]+\">[^<]*</macro>", "");
        xml = xml.replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                .replaceAll("<attr\\s+format=\"[^\"]*\"\\s+(name=\"android:[^\"]+\")", "<attr $1");
        xml = xml.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item name=\"$1\" type=\"dimen\">$2</item>");
        return xml;
    }

    /**
     * Packages an apk with package "android" from the "type name id" lines of
     * post29-android-public-ids.txt. Each attr or color gets a definition plus a <public> entry
     * pinning the listed id; other lines are skipped.
     */
    static Path platformSupplement() throws Exception {
        Path dir = android.resolve("platform-supplement");
        delete(dir);
        Files.createDirectories(dir.resolve("res/values"));
        Files.writeString(dir.resolve("AndroidManifest.xml"),
                "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
        StringBuilder values = new StringBuilder("<resources>\n");
        StringBuilder publics = new StringBuilder();
        for (String line : Files.readAllLines(base.resolve("build/post29-android-public-ids.txt"))) {
            String[] f = line.trim().split("\\s+");
            if (f.length < 3) continue;
            if (f[0].equals("attr")) values.append("  <attr name=\"").append(f[1]).append("\" format=\"float\"/>\n");
            else if (f[0].equals("color")) values.append("  <color name=\"").append(f[1]).append("\">#ff000000</color>\n");
            else continue;
            publics.append("  <public type=\"").append(f[0]).append("\" name=\"").append(f[1])
                    .append("\" id=\"").append(f[2]).append("\"/>\n");
        }
        values.append(publics).append("</resources>\n");
        Files.writeString(dir.resolve("res/values/values.xml"), values.toString());
        Path apk = android.resolve("platform-supplement.apk");
        // The apk is passed to the main call only with -I, so its entries serve as names and ids
        // to link against.
        run(List.of("aapt", "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
                "-S", dir.resolve("res").toString(), "-F", apk.toString()), false);
        return apk;
    }

    /**
     * R.txt lines read "kind type name value", e.g. "int[] styleable Bar { 0x7f010000 }"; the
     * split limit of 4 keeps the array whole. Each library R takes its ids from the merged file
     * and drops symbols the merged file lacks.
     */
    static void writeLibraryRClasses(Map<String, Path> libraries, Path merged, Path rDir) throws IOException {
        Map<String, String> values = new HashMap<>();
        for (String line : Files.readAllLines(merged)) {
            String[] f = line.split(" ", 4);
            if (f.length == 4) values.put(f[1] + " " + f[2], line);
        }
        for (Map.Entry<String, Path> lib : libraries.entrySet()) {
            // The app's own R.java already comes from aapt's -J.
            if (lib.getKey().equals("dalvilin.scoresandodds")) continue;
            Map<String, StringBuilder> types = new TreeMap<>();
            for (String line : Files.readAllLines(lib.getValue())) {
                String[] f = line.split(" ", 4);
                if (f.length < 4) continue;
                String mergedLine = values.get(f[1] + " " + f[2]);
                if (mergedLine == null) continue;
                String[] m = mergedLine.split(" ", 4);
                // E.g. library "int string title 0x7f0a0003" with merged "int string title
                // 0x7f0b0001" yields public static final int title = 0x7f0b0001; int[] values
                // become new int[] { ... }.
                types.computeIfAbsent(f[1], t -> new StringBuilder()).append("    public static ")
                        .append(m[0].equals("int[]") ? "final int[] " : "final int ").append(f[2]).append(" = ")
                        .append(m[0].equals("int[]") ? "new int[] " + m[3] : m[3]).append(";\n");
            }
            StringBuilder java = new StringBuilder("package " + lib.getKey() + ";\n\npublic final class R {\n");
            for (Map.Entry<String, StringBuilder> type : types.entrySet())
                java.append("  public static final class ").append(type.getKey()).append(" {\n")
                        .append(type.getValue()).append("  }\n");
            java.append("}\n");
            Path file = rDir.resolve(lib.getKey().replace('.', '/') + "/R.java");
            Files.createDirectories(file.getParent());
            Files.writeString(file, java.toString());
        }
    }

    /**
     * Skips META-INF except .kotlin_module files, which Kotlin reads to find top-level
     * declarations. A later jar replaces files an earlier one wrote.
     */
    static void unzip(byte[] jar, Path into) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory() || (e.getName().startsWith("META-INF/") && !e.getName().endsWith(".kotlin_module")))
                    continue;
                Path out = into.resolve(e.getName()).normalize();
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * stderr is merged into stdout and read to the end before waitFor, so the child cannot stall
     * on a full pipe. A non-zero exit throws with the whole command line.
     */
    static void run(List<String> cmd, boolean quietWarnings) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        for (String line : out.split("\n"))
            if (!line.isBlank() && !(quietWarnings && line.contains("beyond type entryCount"))) System.out.println(line);
        if (p.waitFor() != 0) throw new IllegalStateException("failed: " + String.join(" ", cmd));
    }

    /**
     * A missing directory gives an empty list; sorting fixes the AAR order that decides overrides.
     */
    static List<Path> list(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
    }

    /**
     * Reverse path order deletes children before their directory; a missing path is a no-op.
     */
    static void delete(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
