/*
 * Turns the AAR dependencies listed by Maven into plain class files and one aapt run. main reads
 * the two classpath lists and unpacks test-only AARs into test-classes without their resources. It
 * unpacks main AARs into classes and copies their resources, adding each copied res directory to
 * the aapt command. unpack records, in the static usesR set, each AAR package whose classes refer
 * to that package's own R. main reads the set right after each unpack and passes those packages to
 * aapt so it generates an R class under each of them too.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Makes AARs usable by a plain Maven build (run from the project root by exec-maven-plugin):
 * java build-tools/Aars.java TARGET_DIR
 * Reads TARGET/aar-main.txt and TARGET/aar-test.txt (written by dependency:build-classpath),
 * unpacks each AAR's classes.jar and libs/*.jar into TARGET/classes (test-only AARs into
 * TARGET/test-classes), copies each AAR's res/ to TARGET/aar-res with the rewrites aapt v1 needs,
 * and runs aapt: R.java into TARGET/generated-sources/r, resources into TARGET/resources.ap_.
 */
public class Aars {
    static final String APP_PACKAGE = "de.zallarex.video.tv.cast.browser.tivo";
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        Path target = Paths.get(args[0]);
        List<String> main = list(target.resolve("aar-main.txt")), test = list(target.resolve("aar-test.txt"));
        // An AAR on both lists is unpacked only once, into classes, with its resources.
        test.removeAll(main);
        Path resRoot = target.resolve("aar-res"), gen = target.resolve("generated-sources/r");
        // Output from AARs dropped since the last build must not linger; gen is recreated empty
        // for aapt's R.java.
        deleteTree(resRoot);
        deleteTree(gen);
        Files.createDirectories(gen);
        // The app's src/main/res comes first so it takes precedence over AAR res added later, and
        // --auto-add-overlay lets those later directories add resources the app lacks.
        List<String> aapt = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", "src/main/AndroidManifest.xml", "-I", FRAMEWORK, "-S", "src/main/res"));
        // Sorted, so the --extra-packages argument is the same on every run.
        Set<String> extra = new TreeSet<>();
        for (String aar : test) unpack(aar, target.resolve("test-classes"), null);
        for (String aar : main) {
            // Named after the AAR file, e.g. lib-1.2.aar gives aar-res/lib-1.2.
            Path res = resRoot.resolve(Paths.get(aar).getFileName().toString().replace(".aar", ""));
            String pkg = unpack(aar, target.resolve("classes"), res);
            // The directory exists only if copyRes wrote at least one file, since it creates
            // directories per file.
            if (Files.isDirectory(res)) {
                aapt.addAll(List.of("-S", res.toString()));
                if (pkg != null && usesR.contains(pkg)) extra.add(pkg);
            }
        }
        if (Files.isDirectory(Paths.get("src/main/assets"))) aapt.addAll(List.of("-A", "src/main/assets"));
        aapt.addAll(List.of("-J", gen.toString(), "-F", target.resolve("resources.ap_").toString()));
        // The app package already gets its R from the manifest given with -M.
        extra.remove(APP_PACKAGE);
        // Joined with colons, e.g. {a.b, c.d} gives "a.b:c.d".
        if (!extra.isEmpty()) aapt.addAll(List.of("--extra-packages", String.join(":", extra)));
        // inheritIO sends aapt's output to the Maven log; a non-zero exit fails the build with the
        // full command.
        int rc = new ProcessBuilder(aapt).inheritIO().start().waitFor();
        if (rc != 0) throw new RuntimeException("aapt failed (" + rc + "): " + String.join(" ", aapt));
    }

    /** Packages (from AAR manifests) whose classes name their own R. */
    static Set<String> usesR = new HashSet<>();

    /**
     * A missing file or one with only blanks gives an empty list; entries are split on the
     * platform path separator.
     */
    static List<String> list(Path file) throws IOException {
        List<String> out = new ArrayList<>();
        if (Files.exists(file))
            for (String s : Files.readString(file).trim().split(File.pathSeparator)) if (!s.isBlank()) out.add(s);
        return out;
    }

    /** Unpacks the jars of an AAR into classes; copies its res/ into res (if res != null); returns its package. */
    static String unpack(String aar, Path classes, Path res) throws IOException {
        // The whole AAR is read first because the manifest's package must be known before the
        // classes are scanned, whatever the zip entry order.
        String pkg = null;
        List<byte[]> jars = new ArrayList<>();
        Map<String, byte[]> resFiles = new TreeMap<>();
        try (ZipFile zip = new ZipFile(aar)) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                byte[] data;
                try (InputStream in = zip.getInputStream(e)) { data = in.readAllBytes(); }
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) jars.add(data);
                else if (n.equals("AndroidManifest.xml")) {
                    // Takes the first package="..." in the manifest text; with none, pkg stays
                    // null and no class is scanned for R.
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(data, "UTF-8"));
                    if (m.find()) pkg = m.group(1);
                } else if (n.startsWith("res/")) resFiles.put(n.substring(4), data);
            }
        }
        // For package a.b this is a/b/R$, the start of the internal name of every nested R class
        // such as a/b/R$string.
        byte[] rRef = pkg == null ? null : (pkg.replace('.', '/') + "/R$").getBytes("UTF-8");
        for (byte[] jar : jars) {
            try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(jar))) {
                for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                    if (e.isDirectory() || e.getName().endsWith("module-info.class")) continue;
                    byte[] data = in.readAllBytes();
                    // A raw byte search of the class file; one matching class is enough to mark
                    // the whole package.
                    if (rRef != null && e.getName().endsWith(".class") && indexOf(data, rRef) >= 0) usesR.add(pkg);
                    Path out = classes.resolve(e.getName());
                    Files.createDirectories(out.getParent());
                    Files.write(out, data);
                }
            }
        }
        if (res != null && !resFiles.isEmpty()) copyRes(resFiles, res);
        return pkg;
    }

    /**
     * Finds a -vN qualifier followed by another qualifier or the end, e.g. values-v31 gives 31.
     */
    static final Pattern API = Pattern.compile("-v(\\d+)(-|$)");
    static final Pattern MACRO = Pattern.compile("\\s*<macro name=\"([^\"]+)\">([^<]*)</macro>");

    /** Writes res files, rewritten for aapt v1 (API 29 framework). */
    static void copyRes(Map<String, byte[]> files, Path res) throws IOException {
        // Macros are gathered from all files first, so a reference resolves even when its
        // definition is in another file.
        Map<String, String> macros = new HashMap<>();
        for (Map.Entry<String, byte[]> f : files.entrySet())
            if (f.getKey().endsWith(".xml")) {
                Matcher m = MACRO.matcher(new String(f.getValue(), "UTF-8"));
                while (m.find()) macros.put(m.group(1), m.group(2).trim());
            }
        for (Map.Entry<String, byte[]> f : files.entrySet()) {
            String name = f.getKey(), dir = name.substring(0, name.indexOf('/'));
            Matcher api = API.matcher(dir);
            // Resources for API levels above 29 are dropped whole, e.g. values-v31, while
            // drawable-night-v29 is kept.
            if (api.find() && Integer.parseInt(api.group(1)) > 29) continue;
            byte[] data = f.getValue();
            if (name.endsWith(".xml")) {
                String s = new String(data, "UTF-8");
                s = MACRO.matcher(s).replaceAll("");
                // Up to five rounds resolve macros whose values name other macros; an unknown name
                // stays as written, and quoteReplacement keeps $ and \ in values literal.
                for (int i = 0; i < 5 && s.contains("@macro/"); i++) {
                    Matcher m = Pattern.compile("@macro/([\\w.]+)").matcher(s);
                    s = m.replaceAll(r -> Matcher.quoteReplacement(macros.getOrDefault(r.group(1), r.group())));
                }
                // Turns id tags into id items, drops lStar attributes and declarations, strips
                // format from redeclared android: attrs, and turns percent dimens into fractions,
                // e.g. <dimen name="x">50%</dimen> becomes <item type="dimen" format="fraction"
                // name="x">50%</item>.
                s = s.replaceAll("<id(\\s)", "<item type=\"id\"$1").replace("</id>", "</item>")
                     .replaceAll("\\s+android:lStar=\"[^\"]*\"", "")
                     .replaceAll("\\s*<attr name=\"android:lStar\"[^>]*/>", "")
                     .replaceAll("\\s*<item name=\"android:lStar\">[^<]*</item>", "")
                     .replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                     .replaceAll("<attr format=\"[^\"]*\"(\\s+name=\"android:)", "<attr$1")
                     .replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>",
                                 "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
                // In layouts, each @id reference is rewritten to @+id so that aapt creates any id
                // not declared elsewhere.
                if (dir.startsWith("layout")) s = s.replace("\"@id/", "\"@+id/");
                data = s.getBytes("UTF-8");
            }
            Path out = res.resolve(name);
            Files.createDirectories(out.getParent());
            Files.write(out, data);
        }
    }

    /**
     * Naive search returning the first match index or -1.
     */
    static int indexOf(byte[] hay, byte[] needle) {
        outer:
        for (int i = 0; i + needle.length <= hay.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (var walk = Files.walk(p)) {
            // Reverse order puts every child path before its parent, so each directory is empty
            // when it is deleted.
            for (Path q : walk.sorted(Comparator.reverseOrder()).toList()) Files.delete(q);
        }
    }
}
